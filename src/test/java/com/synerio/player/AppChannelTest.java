/*
 * Calls the app channel through Dart.call as the Dart side would and checks the replies. It also
 * checks side effects: window flags, started intents, stored preferences and files. Each test gets
 * a fresh activity from Dart.start, and the call helper builds the argument map from alternating
 * keys and values. A success fills Dart.Reply's value, and an error fills errorCode and
 * errorMessage, so each assertion reads whichever field the case produces.
 */
package com.synerio.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.MethodCall;

/**
 * The app channel, called as Dart calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppChannelTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Dart.start();
    }

    /**
     * Reads keysAndValues as key, value, key, value; an odd count throws on the last key. With no
     * pairs the map is empty, not null, so call("decodeText") reaches the handler with no bytes at
     * all.
     */
    private Dart.Reply call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int index = 0; index < keysAndValues.length; index += 2) {
            arguments.put((String) keysAndValues[index], keysAndValues[index + 1]);
        }
        return Dart.call(activity, Dart.APP, method, arguments);
    }

    @Test
    public void identityAndDiagnosticsKeepTheVisitorId() {
        // The id must be "vid-" plus ten digits with no leading zero. A second call must return
        // the same id, so it stays stable across calls.
        Map identity = (Map) call("getIdentity").value;
        assertTrue(((String) identity.get("visitorId")).matches("vid-[1-9][0-9]{9}"));
        assertEquals(identity.get("visitorId"), ((Map) call("getIdentity").value).get("visitorId"));

        // Diagnostics repeat that id, and the network environment map must hold exactly seven
        // entries.
        Map diagnostics = (Map) call("getEnvironmentDiagnostics").value;
        assertEquals(identity.get("visitorId"), diagnostics.get("visitorId"));
        Map headers = (Map) call("getNetworkDiagnosticsEnvironment").value;
        assertEquals(7, headers.size());
        assertEquals("0", headers.get("X-MW-ENV-ROOT"));
        assertEquals(false, ((Map) call("getBuildInfo").value).get("tencentLicenseConfigured"));
    }

    @Test
    public void legacyStoresAreReadWithTheirDefaults() {
        // Preference files are seeded directly. Keys not written come back as defaults, such as
        // dramaPlaybackJson as "[]", and a stored string set comes back as a list.
        activity.getSharedPreferences("synerio_local_book_library", 0).edit()
                .putString("favorites_json", "[{\"id\":1}]").apply();
        activity.getSharedPreferences("synerio_comic_history", 0).edit()
                .putStringSet("favorite_ids", Set.of("c7")).apply();
        Map library = (Map) call("getLegacyLocalLibrary").value;
        assertEquals("[{\"id\":1}]", library.get("bookFavoritesJson"));
        assertEquals("[]", library.get("dramaPlaybackJson"));
        assertEquals(List.of("c7"), library.get("comicFavoriteIds"));

        // Only the theme colour is written, so the two booleans below show the defaults: true and
        // false.
        activity.getSharedPreferences("miaowu_settings", 0).edit()
                .putString("theme_color_id", "ocean").apply();
        Map settings = (Map) call("getLegacySettings").value;
        assertEquals("ocean", settings.get("themeColorId"));
        assertEquals(true, settings.get("oldDeviceLoginEnabled"));
        assertEquals(false, settings.get("vipSplashSkipEnabled"));
    }

    @Test
    public void installApkAsksForPermissionThenStartsTheInstaller() throws Exception {
        // A blank path fails before the file check, and the missing file fails next. The two bytes
        // are written only after both checks, so the order of these calls matters.
        assertEquals("INVALID_ARGS", call("installApk", "path", "  ").errorCode);
        File apk = new File(activity.getCacheDir(), "update.apk");
        assertEquals("FILE_NOT_FOUND", call("installApk", "path", apk.getPath()).errorCode);
        Files.write(apk.toPath(), new byte[]{1, 2});

        // Without install permission the reply is permission_required and the unknown-sources
        // settings screen opens. Once the shadow grants permission, the installer starts with a
        // content URI and read permission.
        assertEquals("permission_required", call("installApk", "path", apk.getPath()).value);
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals("started", call("installApk", "path", apk.getPath()).value);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.synerio.player.fileprovider/cache/update.apk",
                install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void galleryTextAndShareCheckTheirInput() {
        assertEquals("EMPTY_IMAGE", call("saveImageToGallery", "bytes", new byte[0]).errorCode);
        assertEquals(true, call("saveImageToGallery", "bytes", new byte[]{1, 2, 3},
                "fileName", "my photo!").value);

        // With no charset given, GB18030 bytes still decode to the original text. A named charset
        // is used as given, and an unknown name answers TEXT_DECODE_ERROR instead of throwing.
        byte[] gbk = "喵呜".getBytes(Charset.forName("GB18030"));
        assertEquals("喵呜", call("decodeText", "bytes", gbk).value);
        assertEquals("ab", call("decodeText", "bytes", new byte[]{'a', 'b'}, "charset", "UTF-8").value);
        assertEquals("TEXT_DECODE_ERROR", call("decodeText", "bytes", gbk, "charset", "no-such").errorCode);
        assertEquals("EMPTY_TEXT_BYTES", call("decodeText").errorCode);

        // Whitespace-only text counts as empty. Real text opens a chooser with a fixed title.
        assertEquals("EMPTY_SHARE_TEXT", call("shareText", "text", " ").errorCode);
        assertEquals(true, call("shareText", "text", "hello").value);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享", chooser.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void readerWindowSettingsApply() {
        call("setReaderKeepScreenOn", "enabled", true);
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Leaving out enabled clears the flag, so a missing argument acts as false.
        call("setReaderKeepScreenOn");
        assertFalse((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // 0.01 is raised to 0.05, but -3 becomes -1.0, the no-override value. Negative input is
        // therefore not clamped to 0.05.
        call("setReaderBrightness", "brightness", 0.01);
        assertEquals(0.05f, activity.getWindow().getAttributes().screenBrightness, 0.0f);
        call("setReaderBrightness", "brightness", -3);
        assertEquals(-1.0f, activity.getWindow().getAttributes().screenBrightness, 0.0f);

        // A dark status background clears the light status bar flag and keeps the light navigation
        // bar flag. The night mode call passes a bare string, not a map, and must not error.
        call("setSystemBarsAppearance", "statusDarkBackground", true);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(0, flags & android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertTrue((flags & android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) != 0);
        assertNull(Dart.call(activity, Dart.APP, "syncApplicationNightMode", "深色").errorCode);
    }

    @Test
    public void volumeKeysGoToDartAndLeaveTheVolume() {
        // Listening replaces the Dart-side handler. One down/up press must be consumed twice yet
        // produce a single volumeKey call that carries the key code.
        List<MethodCall> sent = Dart.listen(activity, Dart.APP);
        call("setReaderVolumeKeysEnabled", "enabled", true);
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(1, sent.size());
        assertEquals("volumeKey", sent.get(0).method);
        assertEquals(KeyEvent.KEYCODE_VOLUME_DOWN, sent.get(0).arguments);
    }

    @Test
    public void downloadsAreEncryptedAndDecryptedInsideTheAppFolders() throws Exception {
        File plain = new File(activity.getFilesDir(), "song.mp3");
        byte[] audio = new byte[20000];
        new java.util.Random(7).nextBytes(audio);
        Files.write(plain.toPath(), audio);
        File encrypted = new File(activity.getFilesDir(), "downloads/song.enc");
        File decrypted = new File(activity.getCacheDir(), "song.mp3");

        assertEquals(true, call("encryptDownloadFile", "sourcePath", plain.getPath(),
                "targetPath", encrypted.getPath()).value);
        // Encryption adds a fixed 8 + 1 + 12 + 16 = 37 bytes, so the 20000 random bytes become a
        // 20037-byte file.
        assertEquals(8 + 1 + 12 + audio.length + 16, encrypted.length());
        assertEquals(true, call("isEncryptedDownloadFile", "path", encrypted.getPath()).value);
        assertEquals(false, call("isEncryptedDownloadFile", "path", plain.getPath()).value);
        assertEquals(true, call("decryptDownloadFile", "sourcePath", encrypted.getPath(),
                "targetPath", decrypted.getPath()).value);
        assertArrayEquals(audio, Files.readAllBytes(decrypted.toPath()));

        // A plain file fails decryption with a fixed message. A source outside the app folders,
        // such as /etc/hosts, fails encryption.
        Dart.Reply other = call("decryptDownloadFile", "sourcePath", plain.getPath(),
                "targetPath", decrypted.getPath());
        assertEquals("DOWNLOAD_FILE_DECRYPT_ERROR", other.errorCode);
        assertEquals("本地音频文件不是当前版本下载格式", other.errorMessage);
        Dart.Reply outside = call("encryptDownloadFile", "sourcePath", "/etc/hosts",
                "targetPath", encrypted.getPath());
        assertEquals("DOWNLOAD_FILE_ENCRYPT_ERROR", outside.errorCode);
        assertEquals("只允许访问应用私有目录", outside.errorMessage);
        // A missing path and an absent source file each get their own message.
        assertEquals("文件路径不能为空", call("isEncryptedDownloadFile").errorMessage);
        assertEquals("待加密音频文件不存在或为空", call("encryptDownloadFile", "sourcePath",
                new File(activity.getFilesDir(), "none").getPath(), "targetPath", encrypted.getPath()).errorMessage);
    }
}
