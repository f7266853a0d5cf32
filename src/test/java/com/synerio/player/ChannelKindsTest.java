/*
 * Builds DesktopSubtitleChannel around different targets and kind bytes, plus one ResultForwarder.
 * It then calls the matching interface method on each and checks that the call reaches the object
 * passed to the constructor. The nested classes give createInstance one constructor that works and
 * one that throws.
 */
package com.synerio.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BufferHolder;
import unnamed.ConfigEntry;
import unnamed.DataPacket;
import unnamed.DesktopSubtitleChannel;
import unnamed.ErrorInfo;
import unnamed.EventSource;
import unnamed.ImgView;
import unnamed.LayoutHolder;
import unnamed.ListItem;
import unnamed.MainView;
import unnamed.OffsetPair;
import unnamed.ResultForwarder;
import unnamed.Sample;
import unnamed.SessionGroup;
import unnamed.SubtitleEvent;
import unnamed.Timeline;
import unnamed.VideoFrame;

/**
 * The other kinds of DesktopSubtitleChannel and ResultForwarder, with objects a caller hands in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelKindsTest {

    /**
     * Sets a field at construction, so a created instance can be recognised.
     */
    public static final class Plain {
        public final String made = "made";
    }

    /**
     * Throws from its constructor. Creating it through the Constructor must fail, while kind 3,
     * given the class, must still produce an instance.
     */
    public static final class Failing {
        public Failing() {
            throw new IllegalStateException("no");
        }
    }

    @Test
    public void eachKindReachesWhatTheCallerHandsIn() throws Exception {
        ImgView view = new ImgView();
        OffsetPair pair = new OffsetPair();
        pair.primaryCount = 2;
        pair.secondaryCount = 3;
        // Kind 5 adds the pair's counts on every apply: 2+2=4 and 3+3=6, so the totals accumulate
        // rather than being overwritten.
        new DesktopSubtitleChannel(pair, (byte) 5).applyValue(view);
        new DesktopSubtitleChannel(pair, (byte) 5).applyValue(view);
        assertEquals(4, view.primaryTotal);
        assertEquals(6, view.secondaryTotal);
        List<Object> shown = new ArrayList<>();
        MainView mainView = new MainView() {
            public void onVideoFrame(VideoFrame frame) {
                shown.add(frame);
            }

            public void onError(ErrorInfo error) {
                shown.add(error);
            }

            public void onSubtitleEvent(SubtitleEvent event) {
                shown.add(event);
            }

            public void onConfigChanged(ConfigEntry config) {
                shown.add(config);
            }

            public void onListItem(ListItem item) {
                shown.add(item);
            }
        };
        VideoFrame frame = new VideoFrame();
        // Every callback appends to shown, so a list holding only the frame proves that kind 9
        // reaches onVideoFrame alone.
        new DesktopSubtitleChannel(frame, (byte) 9).applyValue(mainView);
        assertEquals(List.of(frame), shown);

        List<Sample> written = new ArrayList<>();
        SessionGroup group = new SessionGroup() {
            public void writeSample(Sample sample) {
                written.add(sample);
            }
        };
        // With the seek time at 5000, both packets land in samples. Only the late packet, spanning
        // 4500 to 5000, is written; the early one ends at 4000 and is only stored.
        group.seekTime = 5000L;
        DataPacket early = new DataPacket();
        early.endTime = 4000L;
        early.items = List.of("a");
        DataPacket late = new DataPacket();
        late.startTime = 4500L;
        late.endTime = 5000L;
        late.items = List.of("b");
        new DesktopSubtitleChannel(group, (byte) 23).accept(early);
        new DesktopSubtitleChannel(group, (byte) 23).accept(late);
        assertEquals(2, group.samples.size());
        assertEquals(List.of(group.samples.get(1)), written);
        assertEquals(4500L, written.get(0).startTime);
        assertTrue(written.get(0).data.length > 0);

        // Kind 2 invokes the Constructor. A throwing constructor surfaces as a RuntimeException
        // whose cause carries the original message.
        Object plain = new DesktopSubtitleChannel(Plain.class.getConstructor(), (byte) 2).createInstance();
        assertEquals("made", ((Plain) plain).made);
        try {
            new DesktopSubtitleChannel(Failing.class.getConstructor(), (byte) 2).createInstance();
            fail();
        } catch (RuntimeException error) {
            assertEquals("no", error.getCause().getMessage());
        }
        Object allocated = new DesktopSubtitleChannel(Failing.class, (byte) 3).createInstance();
        assertTrue(allocated instanceof Failing);

        boolean[] handled = {false, true};
        // A channel wrapping a BoolReply is wrapped again. JSON with handled true passes true, and
        // null passes false.
        DesktopSubtitleChannel reply = new DesktopSubtitleChannel(
                (unnamed.BoolReply) value -> handled[0] = value, (byte) 0);
        new DesktopSubtitleChannel(reply, (byte) 0).onKeyHandled(new JSONObject("{\"handled\":true}"));
        assertTrue(handled[0]);
        new DesktopSubtitleChannel(reply, (byte) 0).onKeyHandled(null);
        assertFalse(handled[0]);

        Timeline timeline = new Timeline();
        timeline.sampleRate = 44100L;
        timeline.sampleCount = 1000L;
        DesktopSubtitleChannel samples = new DesktopSubtitleChannel(timeline, (byte) 0);
        // At 44100 per second, 10000 µs gives 441. 1500000 µs would give 66150 but is capped at
        // the last index, 999, and a negative time gives 0.
        assertEquals(441L, samples.toSampleIndex(10000L));
        assertEquals(999L, samples.toSampleIndex(1500000L));
        assertEquals(0L, samples.toSampleIndex(-5L));

        Class[] textViews = {TextView.class};
        // Matching follows subclassing, so a Button counts as a TextView and a plain View does
        // not.
        assertTrue(new DesktopSubtitleChannel(textViews, (byte) 0)
                .matchesAnyClass(new Button(RuntimeEnvironment.getApplication())));
        assertFalse(new DesktopSubtitleChannel(textViews, (byte) 0)
                .matchesAnyClass(new View(RuntimeEnvironment.getApplication())));

        List<byte[]> fields = new ArrayList<>();
        LayoutHolder layout = new LayoutHolder();
        layout.data = new byte[]{1, 2};
        BufferHolder buffer = new BufferHolder();
        buffer.buffer = new byte[]{9};
        // Kind 17 puts a four-byte big-endian length (0,0,0,2) before the layout bytes, while the
        // buffer kind passes its byte unchanged.
        new DesktopSubtitleChannel(layout, (byte) 17).writeValue(3L, (number, bytes) -> fields.add(bytes));
        new DesktopSubtitleChannel(buffer, (byte) 0).writeValue(4L, (number, bytes) -> fields.add(bytes));
        assertArrayEquals(new byte[]{0, 0, 0, 2, 1, 2}, fields.get(0));
        assertArrayEquals(new byte[]{9}, fields.get(1));

        EventSource source = new EventSource();
        source.event = "ready";
        List<Object> events = new ArrayList<>();
        new ResultForwarder(source).accept((unnamed.EventSink) events::add);
        // The sink receives the source's event object itself, not a copy.
        assertSame("ready", events.get(0));
    }
}
