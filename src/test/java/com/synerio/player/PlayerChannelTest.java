/*
 * Drives the player method channel the way Dart would: a helper sends each call with a map of
 * arguments to a MainActivity, and the tests check the answers, the map from getState and fields
 * of the activity's bridge controller. Each test starts with the activity from the @Before hook,
 * but the last two launch their own through an ActivityController so they can rotate or destroy
 * it. The stubbed player posts its events to the main looper, so tests call Dart.idle() before
 * checking state that depends on those events.
 */
package com.synerio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.MethodCall;
import unnamed.TencentPlayerController;

/**
 * The player channel, called as Dart calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerChannelTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Dart.start();
    }

    /**
     * Pairs the varargs as key, value, key, value, so an odd count throws
     * ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException; the assertion
     * fails the test if the reply has an error code, using the error message as the failure text,
     * and otherwise returns the reply's value.
     */
    private Object call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int index = 0; index < keysAndValues.length; index += 2) {
            arguments.put((String) keysAndValues[index], keysAndValues[index + 1]);
        }
        Dart.Reply reply = Dart.call(activity, Dart.PLAYER, method, arguments);
        assertNull(reply.errorMessage, reply.errorCode);
        return reply.value;
    }

    /**
     * Each call asks the channel again, so a map read before Dart.idle() is not updated
     * afterwards.
     */
    private Map state() {
        return (Map) call("getState");
    }

    @Test
    public void prepareLoadsOnTheMainThreadAndPlaysOncePrepared() {
        List<MethodCall> events = Dart.listen(activity, Dart.APP);

        // An empty URL is refused with false, and a real one with headers is accepted with true.
        assertEquals(false, call("prepare", "url", ""));
        assertEquals(true, call("prepare", "url", "https://media.test/a.m3u8",
                "headers", Map.of("Referer", "https://media.test/")));
        call("play");
        // Before Dart.idle() the media is loaded but still buffering, so play has not yet made it
        // play.
        assertEquals(true, state().get("hasMedia"));
        assertEquals(true, state().get("isBuffering"));
        assertEquals(false, state().get("isPlaying"));

        Dart.idle();
        Map state = state();
        assertEquals(true, state.get("hasMedia"));
        assertEquals(false, state.get("isBuffering"));
        assertEquals(true, state.get("isPlaying"));
        // The order matches the stub player, which posts the prepared event before the auto-play
        // resume that reports playing.
        assertEquals("onPrepared", events.get(0).method);
        assertEquals("onPlayingChanged", events.get(1).method);
        assertEquals(true, events.get(1).argument("isPlaying"));
    }

    @Test
    public void seekBeforePreparedIsKeptAndPauseKeepsTheLargerPosition() {
        call("prepare", "url", "https://media.test/a.mp4", "autoPlay", false);
        // Runs only one queued main-looper task, so the seek and pause below arrive before the
        // media is prepared and the bridge keeps 30000 as pendingPositionMs.
        shadowOf(Looper.getMainLooper()).runOneTask();
        call("seekTo", "positionMs", 30000);
        call("pause");
        assertEquals(30000L, activity.bridge.pendingPositionMs);

        Dart.idle();
        assertEquals(30000L, state().get("positionMs"));
        assertEquals(false, state().get("isPlaying"));
        // A seek to -5 ms reads back as 0, so negative positions are clamped to zero.
        call("seekTo", "positionMs", -5);
        assertEquals(0L, state().get("positionMs"));
    }

    @Test
    public void setSpeedIsClampedAndRebuildsThePendingRequest() {
        call("prepare", "url", "https://media.test/a.mp4", "speed", 1.5);
        // Speeds are clamped to 0.5 to 3.0: 5 becomes 3.0 and 0.1 becomes 0.5, and the rebuilt
        // pending request keeps the URL.
        call("setSpeed", "speed", 5);
        assertEquals(3.0f, activity.bridge.pendingMedia.speed, 0.0f);
        call("setSpeed", "speed", 0.1);
        assertEquals(0.5f, activity.bridge.pendingMedia.speed, 0.0f);
        assertEquals("https://media.test/a.mp4", activity.bridge.pendingMedia.url);
    }

    @Test
    public void stopKeepsThePositionUnlessMediaIsCleared() {
        call("prepare", "url", "https://media.test/a.mp4", "startPositionMs", 12000);
        Dart.idle();
        // Stopping with clearMedia false keeps the 12000 ms start position although hasMedia turns
        // false; a plain stop resets it to 0.
        call("stop", "clearMedia", false);
        assertEquals(12000L, state().get("positionMs"));
        assertEquals(false, state().get("hasMedia"));

        call("stop");
        assertEquals(0L, state().get("positionMs"));
    }

    @Test
    public void releaseAndDestroyDropTheController() {
        call("prepare", "url", "https://media.test/a.mp4", "autoPlay", true);
        Dart.idle();
        TencentPlayerController released = activity.bridge;
        call("release");
        assertNull(activity.bridge);
        assertFalse(released.prepared);
        assertNull(released.pendingMedia);

        // getState still answers after release, and assertNotSame only shows that bridge no longer
        // holds the released controller.
        assertEquals(false, state().get("hasMedia"));
        assertNotSame(released, activity.bridge);
    }

    @Test
    public void turningThePhoneKeepsPlaying() {
        ActivityController<MainActivity> controller = Dart.launch();
        activity = controller.get();
        call("prepare", "url", "https://media.test/a.mp4", "autoPlay", true);
        Dart.idle();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // assertSame shows the rotation did not recreate the activity, so the same bridge keeps
        // playing.
        assertSame(activity, controller.get());
        assertEquals(true, state().get("isPlaying"));
    }

    @Test
    public void destroyReleasesTheController() {
        ActivityController<MainActivity> controller = Dart.launch();
        activity = controller.get();
        call("prepare", "url", "https://media.test/a.mp4", "autoPlay", true);
        Dart.idle();
        TencentPlayerController released = activity.bridge;
        // Destroying the activity clears bridge and leaves the old controller unprepared, as
        // release does.
        controller.destroy();
        assertNull(activity.bridge);
        assertFalse(released.prepared);
    }
}
