/*
 * Calls the desktop subtitle channel through Dart.call, then drives the floating overlay's buttons
 * and touches directly. Before each test, the plugin is taken from the channel's handler and the
 * plugin's state preferences are opened, so stored values can be checked. The show helper grants
 * overlay permission, enables subtitles and sends a playing update. It then drains the main looper
 * before reading plugin.overlay.
 */
package com.synerio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import unnamed.DesktopSubtitleChannel;
import unnamed.DesktopSubtitleOverlay;
import unnamed.DesktopSubtitlePlugin;
import unnamed.MethodCall;

/**
 * The desktop subtitle channel, called as Dart calls it, and the overlay's controls.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopSubtitleTest {
    private MainActivity activity;
    private DesktopSubtitlePlugin plugin;
    private SharedPreferences state;

    @Before
    public void start() {
        activity = Dart.start();
        // Assumes the handler is a DesktopSubtitleChannel wrapping the plugin; any other wiring
        // fails here with ClassCastException.
        plugin = (DesktopSubtitlePlugin)
                ((DesktopSubtitleChannel) activity.channels.get(Dart.SUBTITLE).handler).target;
        state = activity.getSharedPreferences("synerio_desktop_subtitle_state", 0);
    }

    /**
     * Returns only the value, so errors and notImplemented both read as null here.
     */
    private Object call(String method, Object arguments) {
        return Dart.call(activity, Dart.SUBTITLE, method, arguments).value;
    }

    private DesktopSubtitleOverlay show(String text) {
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(true, call("desktopSubtitleSetEnabled", Map.of("enabled", true)));
        assertEquals(true, call("desktopSubtitleUpdate", Map.of("text", text, "isPlaying", true)));
        Dart.idle();
        return plugin.overlay;
    }

    @Test
    public void enablingAndUpdatingNeedTheOverlayPermission() {
        // Without permission, enabling answers false and stores false; the true default in
        // getBoolean would expose a missing write. Even with enabled forced true, an update
        // answers false, no overlay appears and getEnabled is false, so permission is checked as
        // well as the flag.
        assertEquals(false, call("desktopSubtitleSetEnabled", Map.of("enabled", true)));
        assertFalse(state.getBoolean("enabled", true));
        state.edit().putBoolean("enabled", true).commit();
        assertEquals(false, call("desktopSubtitleUpdate", Map.of("text", "hello")));
        assertNull(plugin.overlay);
        assertEquals(false, call("desktopSubtitleGetEnabled", null));

        // The text is trimmed before display. The palette has two children, and the second is a
        // row of five swatches.
        DesktopSubtitleOverlay overlay = show(" hello ");
        assertEquals(true, call("desktopSubtitleGetEnabled", null));
        assertEquals("hello", overlay.subtitleText.getText().toString());
        assertEquals(View.VISIBLE, overlay.overlayRoot.getVisibility());
        assertTrue(overlay.overlayRoot.isAttachedToWindow());
        assertEquals(2, overlay.colorPalette.getChildCount());
        assertEquals(5, ((LinearLayout) overlay.colorPalette.getChildAt(1)).getChildCount());

        // Whitespace-only text shows the fixed placeholder instead of a blank line.
        call("desktopSubtitleUpdate", Map.of("text", "  "));
        assertEquals("暂无字幕", overlay.subtitleText.getText().toString());

        // Once permission is lost, the next update answers false and removes the overlay, leaving
        // overlayRoot null.
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(false, call("desktopSubtitleUpdate", Map.of("text", "later")));
        assertNull(overlay.overlayRoot);
    }

    @Test
    public void permissionScreenAndPrompt() {
        // The permission screen is started from the application with NEW_TASK and points at this
        // package.
        assertEquals(true, call("desktopSubtitleRequestPermission", null));
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.synerio.player", settings.getDataString());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // When allowed, offering permission posts notification 1125. With its channel muted, the
        // offer answers false and shows a toast instead, and an unknown method answers
        // notImplemented.
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertEquals(true, call("desktopSubtitleOfferPermission", null));
        assertNotNull(shadowOf(notifications).getNotification(1125));

        notifications.cancel(1125);
        notifications.getNotificationChannel("desktop_subtitle_permission")
                .setImportance(NotificationManager.IMPORTANCE_NONE);
        assertEquals(false, call("desktopSubtitleOfferPermission", null));
        assertEquals("请打开喵呜FM，开启桌面字幕并授予悬浮窗权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(notifications).getNotification(1125));
        assertTrue(Dart.call(activity, Dart.SUBTITLE, "desktopSubtitleHide", null).notImplemented);
    }

    /**
     * One pointer at x 10 and the given y, with both timestamps set to now.
     */
    private static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), action, 10.0f, y, 0));
    }

    @Test
    public void controlsAreStoredAndSentToDart() {
        List<MethodCall> actions = Dart.listen(activity, Dart.SUBTITLE);
        DesktopSubtitleOverlay overlay = show("hello");
        SharedPreferences prefs = overlay.prefs;

        // While locked, a 60-pixel upward drag leaves y unchanged. Unlocked, the same drag moves
        // the window to y - 60, which is stored after the up event, and it does not count as a
        // tap.
        overlay.lockButton.performClick();
        assertTrue(overlay.locked);
        assertTrue(prefs.getBoolean("locked", false));
        int y = overlay.windowParams.y;
        touch(overlay.subtitleText, MotionEvent.ACTION_DOWN, 100.0f);
        touch(overlay.subtitleText, MotionEvent.ACTION_MOVE, 40.0f);
        assertEquals(y, overlay.windowParams.y);
        overlay.lockButton.performClick();
        touch(overlay.subtitleText, MotionEvent.ACTION_DOWN, 100.0f);
        touch(overlay.subtitleText, MotionEvent.ACTION_MOVE, 40.0f);
        touch(overlay.subtitleText, MotionEvent.ACTION_UP, 40.0f);
        assertEquals(y - 60, overlay.windowParams.y);
        assertEquals(y - 60, prefs.getInt("y", 0));
        assertFalse(overlay.compactMode);

        // The third swatch in the second row is preset 7. Picking it stores the colour and hides
        // the palette.
        overlay.colorButton.performClick();
        assertEquals(View.VISIBLE, overlay.colorPalette.getVisibility());
        View swatch = ((LinearLayout) overlay.colorPalette.getChildAt(1)).getChildAt(2);
        swatch.performClick();
        assertEquals(DesktopSubtitleOverlay.PRESET_COLORS[7], overlay.colorValue);
        assertEquals(DesktopSubtitleOverlay.PRESET_COLORS[7], prefs.getInt("color_value", 0));
        assertEquals(View.GONE, overlay.colorPalette.getVisibility());

        // Tapping the text turns compact mode on, which hides the title bar.
        overlay.subtitleText.performClick();
        assertTrue(prefs.getBoolean("compact_mode", false));
        assertEquals(View.GONE, overlay.titleBar.getVisibility());

        // The first three controls and the close button send previous, playPause, next and close
        // in that order. Closing also removes the overlay and stores enabled as false.
        for (int index = 0; index < 3; index++) {
            overlay.controls.getChildAt(index).performClick();
        }
        overlay.closeButton.performClick();
        assertEquals(4, actions.size());
        String[] sent = {"previous", "playPause", "next", "close"};
        for (int index = 0; index < 4; index++) {
            assertEquals("desktopSubtitleAction", actions.get(index).method);
            assertEquals(sent[index], actions.get(index).arguments);
        }
        assertNull(overlay.overlayRoot);
        assertFalse(state.getBoolean("enabled", true));
    }
}
