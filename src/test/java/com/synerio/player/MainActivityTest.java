/*
 * Starts the activity as the device would and sends one probe call to each of the five channels.
 * It then covers reader volume paging, the battery range check, WebP decoding and the dark launch
 * background. Each test launches its own activity through Dart.start. Dart.listen replaces the
 * Dart handler so that outgoing calls can be counted.
 */
package com.synerio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.MethodCall;

/**
 * Starts the app as the host does and calls each channel once, the way Dart calls it; then the
 * reader channel, the volume page, image decoding and the launch theme.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndEachChannelAnswers() {
        MainActivity activity = Dart.start();

        // Exactly five channels must be registered. The decoder still answers, with null, when
        // given no bytes.
        assertEquals(5, activity.channels.size());
        Object battery = Dart.call(activity, Dart.READER, "batteryPercent", null).value;
        assertTrue(battery instanceof Integer);
        Map settings = (Map) Dart.call(activity, Dart.APP, "getLegacySettings", null).value;
        assertEquals("浅色", settings.get("themeMode"));
        Map capabilities = (Map) Dart.call(activity, Dart.PLAYER, "getCapabilities", null).value;
        assertEquals(false, capabilities.get("available"));
        Dart.Reply decoded = Dart.call(activity, Dart.DECODER, "decode", null);
        assertTrue(decoded.answered && decoded.value == null);
        assertEquals(false, Dart.call(activity, Dart.SUBTITLE, "desktopSubtitleCanDraw", null).value);
    }

    /**
     * True only when both the down event and the up event are consumed.
     */
    private static boolean press(MainActivity activity, int keyCode) {
        boolean down = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        boolean up = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return down && up;
    }

    @Test
    public void volumePageTurnsPagesOncePerPress() {
        MainActivity activity = Dart.start();
        List<MethodCall> sent = Dart.listen(activity, Dart.READER);

        // With paging on, each press sends one call: up sends previous and down sends next. With
        // paging off, the key is not consumed and nothing is sent.
        Dart.call(activity, Dart.READER, "setVolumePage", true);
        assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(2, sent.size());
        assertEquals("previous", sent.get(0).method);
        assertEquals("next", sent.get(1).method);

        Dart.call(activity, Dart.READER, "setVolumePage", false);
        assertFalse(press(activity, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(2, sent.size());
    }

    @Test
    public void batteryPercentIsMinusOneOutOfRange() {
        MainActivity activity = Dart.start();
        BatteryManager battery = activity.getSystemService(BatteryManager.class);
        // 64 passes through unchanged; 101 is outside 0 to 100 and comes back as -1.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 64);
        assertEquals(64, Dart.call(activity, Dart.READER, "batteryPercent", null).value);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 101);
        assertEquals(-1, Dart.call(activity, Dart.READER, "batteryPercent", null).value);
    }

    /** Native graphics, from android-all's own runtime on x86 and Arm, samples and encodes WebP. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void decodeTurnsAPictureIntoWebpAndAnswersNullForJunkOrNoBytes() {
        MainActivity activity = Dart.start();
        // A 40 by 30 PNG must come back as a RIFF/WEBP file of the same size. Junk bytes, empty
        // bytes and a string all answer null rather than an error.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] webp = (byte[]) Dart.call(activity, Dart.DECODER, "decode", png.toByteArray()).value;
        assertEquals("RIFF", new String(webp, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WEBP", new String(webp, 8, 4, StandardCharsets.US_ASCII));
        Bitmap back = BitmapFactory.decodeByteArray(webp, 0, webp.length);
        assertEquals(40, back.getWidth());
        assertEquals(30, back.getHeight());
        Dart.Reply junk = Dart.call(activity, Dart.DECODER, "decode", new byte[]{1, 2, 3, 4});
        assertTrue(junk.answered);
        assertNull(junk.value);
        Dart.Reply empty = Dart.call(activity, Dart.DECODER, "decode", new byte[0]);
        assertTrue(empty.answered);
        assertNull(empty.value);
        Dart.Reply text = Dart.call(activity, Dart.DECODER, "decode", "not bytes");
        assertTrue(text.answered);
        assertNull(text.value);
        assertTrue(Dart.call(activity, Dart.DECODER, "decodeFile", new byte[]{1}).notImplemented);
    }

    @Test
    public void storedDarkThemePicksTheDarkLaunchBackground() {
        // The value is written before Dart.start so that launch sees it. Even with the surrounding
        // spaces it must select the dark background 0xFF121212.
        RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", 0)
                .edit().putString("flutter.miaowu_settings.theme_mode", " 深色 ").commit();
        MainActivity activity = Dart.start();
        GradientDrawable background =
                (GradientDrawable) shadowOf(activity.getWindow()).getBackgroundDrawable();
        assertEquals(0xFF121212, background.getColor().getDefaultColor());
    }
}
