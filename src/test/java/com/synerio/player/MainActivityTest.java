package com.synerio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the host does and calls each channel once, the way Dart calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndEachChannelAnswers() {
        MainActivity activity = Dart.start();

        assertEquals(5, activity.channels.size());
        Object battery = Dart.call(activity, Dart.READER, "batteryPercent", null).value;
        assertTrue(battery instanceof Integer);
        Map settings = (Map) Dart.call(activity, Dart.APP, "getLegacySettings", null).value;
        assertEquals("浅色", settings.get("themeMode"));
        Map capabilities = (Map) Dart.call(activity, Dart.PLAYER, "getCapabilities", null).value;
        assertEquals(false, capabilities.get("available"));
        assertTrue(Dart.call(activity, Dart.DECODER, "encode", null).notImplemented);
        assertEquals(false, Dart.call(activity, Dart.SUBTITLE, "desktopSubtitleCanDraw", null).value);
    }
}
