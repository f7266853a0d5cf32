/*
 * Hosts the Flutter screen and the native services it calls. onCreate reads the saved theme first,
 * then uses it to set the app night mode, window background and system bars;
 * configureFlutterEngine registers the method channels, each handler receiving this activity.
 * dispatchKeyEvent sends the volume keys to Dart while one of two volatile flags is set, and the
 * player controller is built lazily by getBridge and released in onDestroy. buildDeviceInfo
 * gathers identifiers and environment flags into one map. Static helpers encrypt and decrypt
 * downloaded audio with a single AES-GCM keystore key, decode images to WebP and save images to
 * the gallery.
 */
package com.synerio.player;

import android.app.UiModeManager;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import unnamed.ArrayUtil;
import unnamed.BaseActivity;
import unnamed.ByteFormatter;
import unnamed.CharUtil;
import unnamed.ControllerCallback;
import unnamed.DesktopSubtitleChannel;
import unnamed.DesktopSubtitlePlugin;
import unnamed.FileUtil;
import unnamed.HeaderDecodedListener;
import unnamed.IoUtil;
import unnamed.KeyCommandHandler;
import unnamed.LineSequence;
import unnamed.LineSource;
import unnamed.ListUtil;
import unnamed.MapUtils;
import unnamed.Messages;
import unnamed.MethodCall;
import unnamed.MethodCallRouter;
import unnamed.MethodChannel;
import unnamed.MethodResult;
import unnamed.Notifier;
import unnamed.Pair;
import unnamed.PatternHolder;
import unnamed.PlayerReleaseTask;
import unnamed.StringSuffixUtil;
import unnamed.StringUtil;
import unnamed.TencentPlayerController;
import unnamed.ThreadUtils;
import unnamed.UiNotifyTask;

/**
 * The instance state (player controller, app channel, key handlers and key flags) is set by
 * configureFlutterEngine or getBridge; onDestroy releases the controller and clears the controller
 * and key-handler fields.
 */
public final class MainActivity extends BaseActivity {
    // Header written in front of every encrypted download.
    public static final byte[] magicHeader =
            new byte[]{'M', 'W', 'F', 'M', 'E', 'N', 'C', '1'};

    /**
     * Null until getBridge first runs. onDestroy releases it and sets it back to null, so a later
     * getBridge call builds a fresh controller.
     */
    public TencentPlayerController bridge;
    /**
     * The app channel; it is set in configureFlutterEngine and stays null before that, which is
     * why dispatchKeyEvent checks it before sending.
     */
    public MethodChannel volumeKeyChannel;
    /**
     * No code in this class assigns it; onDestroy clears it together with the media key handler.
     */
    public KeyCommandHandler channelKeyHandler;
    /**
     * Wraps the reader channel. While media keys are enabled, it receives "previous" for volume up
     * and "next" for volume down.
     */
    public KeyCommandHandler mediaKeyHandler;
    /**
     * Volatile so that a write made on another thread is seen by dispatchKeyEvent on the UI thread
     * without locking. It is tested before mediaKeysEnabled, so when both are true the volume keys
     * go only to the app channel.
     */
    public volatile boolean volumeKeysEnabled;
    /**
     * Only takes effect while volumeKeysEnabled is false, because dispatchKeyEvent returns from
     * the volume-key branch first.
     */
    public volatile boolean mediaKeysEnabled;

    /**
     * Encodes the environment flags for the X-MW-ENV headers as "1" or "0".
     */
    public static String booleanToFlag(final boolean value) {
        return value ? "1" : "0";
    }

    /**
     * Handler for the image_decoder channel. Only "decode" is answered; any other method gets
     * notImplemented. Every decode answers success, with either lossless WebP bytes or null, so
     * the Dart side must treat null as "could not decode" rather than expect an error.
     */
    public static final void handleDecodeCall(final MethodCall call, final MethodResult result) {
        if (!call.method.equals("decode")) {
            result.notImplemented();
            return;
        }
        // Arguments that are not a byte array are treated like missing data and end in a null
        // result.
        final byte[] bytes = call.arguments instanceof byte[] ? (byte[]) call.arguments : null;
        // On API levels below S, and for empty input, the code skips decoding and answers null at
        // the end of the method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && bytes != null && bytes.length != 0) {
            try {
                final ImageDecoder.Source source = ImageDecoder.createSource(ByteBuffer.wrap(bytes));
                // The listener receives the image header before any pixel memory is allocated,
                // which is the point where the sample size and allocator can still be chosen.
                final Bitmap bitmap = ImageDecoder.decodeBitmap(source, new HeaderDecodedListener());
                try {
                    final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // A false return from compress also becomes a null result rather than an empty
                    // array.
                    result.success(bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 75, stream)
                            ? stream.toByteArray() : null);
                } finally {
                    // Recycling in finally frees the pixel memory whether compression succeeds or
                    // throws; the bitmap is not used after this.
                    bitmap.recycle();
                }
                return;
            } catch (final Exception error) {
                // Any exception from decoding or compressing, such as an unsupported format, is
                // reported to Dart as a null success, not as an error.
                result.success(null);
                return;
            }
        }
        result.success(null);
    }

    /**
     * Header callback for the decode path. It uses only power-of-two sample sizes, so the decoder
     * shrinks each side by 1, 2, 4 and so on. For example, 10000×8000 is 80 million pixels: at
     * size 2 that is 20 million, still too many, and at size 4 it is 5 million, so the decoder
     * uses 4.
     */
    public static final void onHeaderDecoded(final ImageDecoder decoder,
                                             final ImageDecoder.ImageInfo info,
                                             final ImageDecoder.Source source) {
        int sampleSize = 1;
        // The software allocator keeps the pixels in ordinary memory rather than in a hardware
        // bitmap.
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        // The long cast keeps the product from overflowing int for very large headers; 50000×50000
        // is 2.5 billion, which is more than Integer.MAX_VALUE.
        final long pixels = (long) info.getSize().getWidth() * info.getSize().getHeight();
        // Halve the resolution until the decoded image stays under 12 million pixels.
        while (pixels / ((long) sampleSize * sampleSize) > 12000000L) {
            sampleSize <<= 1;
        }
        decoder.setTargetSampleSize(sampleSize);
    }

    /**
     * The theme is read before super.onCreate. Only "深色", or "跟随系统" while the system is in night
     * mode, counts as dark; "浅色" and any unknown value give the light window.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        final String themeMode = readThemeMode();
        super.onCreate(savedInstanceState);
        applyNightMode(themeMode);

        final boolean darkTheme = Objects.equals(themeMode, "深色")
                || (Objects.equals(themeMode, "跟随系统")
                && (getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES);
        // Picks the launch-window background that matches the chosen theme, so the first frame is
        // not the wrong colour.
        getWindow().setBackgroundDrawableResource(
                darkTheme ? R.drawable.launch_window_first_layer_dark
                        : R.drawable.launch_window_first_layer_light);
        // Passing the same flag for both bars keeps the status and navigation icons consistent
        // with each other.
        applySystemBarStyle(darkTheme, darkTheme);
    }

    /**
     * Creates the method channels that Dart calls and hands each its handler. The app channel
     * also carries the volume keys and the player events to Dart.
     */
    @Override
    public final void configureFlutterEngine() {
        // The reader channel has two jobs: its router handles Dart calls, and the same channel is
        // wrapped by mediaKeyHandler for page-turn commands.
        final MethodChannel readerChannel = new MethodChannel(this, "com.synerio.player/reader");
        readerChannel.setMethodCallHandler(new MethodCallRouter(this, (byte) 0));
        mediaKeyHandler = new KeyCommandHandler(readerChannel);
        // Stored in a field because dispatchKeyEvent sends volume key codes on it.
        volumeKeyChannel = new MethodChannel(this, "com.synerio.player/app");
        volumeKeyChannel.setMethodCallHandler(new MethodCallRouter(this, (byte) 1));
        // Each router gets this activity and a different tag byte, so one router class serves all
        // three channels.
        new MethodChannel(this, "com.synerio.player/tencent_player")
                .setMethodCallHandler(new MethodCallRouter(this, (byte) 2));
        // Uses the static handler, so image decoding needs no activity state.
        new MethodChannel(this, "com.synerio.player/image_decoder")
                .setMethodCallHandler(MainActivity::handleDecodeCall);
        // The plugin gets the application context rather than the activity, and its handler is
        // attached through the plugin's own channel field.
        final DesktopSubtitlePlugin plugin = new DesktopSubtitlePlugin(getApplicationContext(),
                new MethodChannel(this, "com.synerio.player/desktop_subtitle"));
        plugin.channel.setMethodCallHandler(new DesktopSubtitleChannel(plugin, (byte) 0));
    }

    /**
     * Maps the stored theme string to the app-level night mode that the system uses for its splash
     * screen. "深色" gives YES, "跟随系统" gives AUTO, and anything else, including null, gives NO.
     */
    public final void applyNightMode(final String themeMode) {
        // setApplicationNightMode only exists from API 31 (S), so older devices skip this step
        // entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        final int nightMode;
        if (Objects.equals(themeMode, "深色")) {
            nightMode = UiModeManager.MODE_NIGHT_YES;
        } else if (Objects.equals(themeMode, "跟随系统")) {
            nightMode = UiModeManager.MODE_NIGHT_AUTO;
        } else {
            nightMode = UiModeManager.MODE_NIGHT_NO;
        }
        // A SecurityException is logged and swallowed, so a refusal from the system never stops
        // onCreate.
        try {
            final UiModeManager uiModeManager = getSystemService(UiModeManager.class);
            if (uiModeManager != null) {
                uiModeManager.setApplicationNightMode(nightMode);
            }
        } catch (SecurityException error) {
            Log.w("MiaoWuLaunchTheme", "Unable to sync the system splash theme", error);
        }
    }

    /**
     * Draws both bars transparent over the content. A true argument clears the matching LIGHT
     * flag, which gives light icons for a dark background; false sets it, which gives dark icons.
     */
    public final void applySystemBarStyle(final boolean darkStatus, final boolean darkNavigation) {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q on, the system may draw a contrast scrim behind a transparent navigation bar;
            // turning enforcement off keeps the bar fully see-through.
            getWindow().setNavigationBarContrastEnforced(false);
        }

        // Read-modify-write, so that any other visibility flags already set on the decor view stay
        // as they are.
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        flags = darkStatus
                ? (flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                : (flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        flags = darkNavigation
                ? (flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
                : (flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * While either flag is set, volume keys return true for both down and up events, so the system
     * volume never changes. Only ACTION_DOWN is forwarded, so one press sends one command;
     * auto-repeat down events from a held key are each forwarded.
     */
    @Override
    public final boolean dispatchKeyEvent(final KeyEvent event) {
        if (volumeKeysEnabled
                && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && volumeKeyChannel != null) {
                // Sends the raw key code (24 for up, 25 for down) and asks for no reply.
                volumeKeyChannel.send("volumeKey", event.getKeyCode(), null);
            }
            return true;
        }
        if (mediaKeysEnabled
                && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && mediaKeyHandler != null) {
                // Volume up turns back ("previous") and volume down turns forward ("next").
                mediaKeyHandler.dispatch(
                        event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                                ? "previous" : "next");
            }
            return true;
        }
        // Any other key, or volume keys while both flags are false, follows the normal activity
        // handling.
        return super.dispatchKeyEvent(event);
    }

    /**
     * The controller is released twice in order: synchronously with release(true), then through
     * PlayerReleaseTask on the controller's release executor. The field is cleared afterwards, so
     * later code cannot use the released instance.
     */
    @Override
    public final void onDestroy() {
        if (bridge != null) {
            bridge.release(true);
            ThreadUtils.post(TencentPlayerController.RELEASE_EXECUTOR,
                    new PlayerReleaseTask(bridge, (byte) 0));
        }
        // These fields are cleared before super.onDestroy; volumeKeyChannel is not cleared here.
        bridge = null;
        channelKeyHandler = null;
        mediaKeyHandler = null;
        super.onDestroy();
    }

    /**
     * Lazily creates the controller. There is no locking, so the method relies on being called
     * from a single thread.
     */
    public final TencentPlayerController getBridge() {
        if (bridge != null) {
            return bridge;
        }
        // The application context is passed, not the activity. The callback receives this activity
        // and the tag byte 2.
        bridge = new TencentPlayerController(
                Objects.requireNonNull(getApplicationContext()),
                new ControllerCallback(this, (byte) 2));
        return bridge;
    }

    /**
     * Hands the method name and arguments to UiNotifyTask on the UI thread. runOnUiThread runs the
     * task at once when the caller is already on that thread.
     */
    public final void notifyOnUiThread(final String method, final Map arguments) {
        runOnUiThread(new UiNotifyTask(this, method, arguments, (byte) 2));
    }

    /**
     * Synchronized so that two concurrent first calls do not each create and save a visitor id.
     * The result always has eleven entries in a fixed order. deviceId and firstInstallAt may be
     * null, androidSdk is an Integer, and the two nested maps hold Booleans and "1"/"0" strings.
     */
    public final synchronized LinkedHashMap buildDeviceInfo()
            throws IOException, NoSuchAlgorithmException {
        final String rawAndroidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID becomes an empty string, which the blank check below turns into a
        // null deviceId.
        String androidId = rawAndroidId != null ? StringUtil.trim(rawAndroidId).toString() : null;
        if (androidId == null) {
            androidId = "";
        }
        String deviceId = null;
        // A blank id, or the one listed constant value, leaves deviceId null instead of hashing
        // it.
        if (!StringUtil.isBlank(androidId)
                && !androidId.equals("9774d56d682e549c")) {
            // The package name is part of the hashed text, so the same ANDROID_ID gives a
            // different deviceId under a different package name.
            final String fingerprint = "SyneRio.DeviceId.AndroidIdOnly.V1|"
                    + "android_id:" + getPackageName() + ":" + androidId;
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final byte[] hash = digest.digest(fingerprint.getBytes(StandardCharsets.UTF_8));
            // The SHA-256 digest is formatted by joinToString with the given formatter and
            // shortened by truncate before the "mw-" prefix is added.
            deviceId = "mw-" + StringUtil.truncate(12,
                    ArrayUtil.joinToString(hash, "", new ByteFormatter((byte) 4), 30));
        }

        // The visitor id lives in its own preferences file, so it survives until the app's data is
        // cleared.
        final SharedPreferences visitorPreferences = getSharedPreferences(
                "miaowu_visitor_id_feature", MODE_PRIVATE);
        String visitorId = visitorPreferences.getString("visitor_id", null);
        if (visitorId != null) {
            visitorId = StringUtil.trim(visitorId).toString();
        }
        if (visitorId != null) {
            visitorId = visitorId.toLowerCase(Locale.ROOT);
        }
        // A stored value is trimmed and lower-cased before the check. Anything not exactly "vid-"
        // plus ten digits is replaced and saved; the method is synchronized, so two first calls at
        // once save one id. The first digit is 1–9, so the id always has ten significant digits,
        // for example vid-4821093375.
        if (visitorId == null
                || !Pattern.compile("^vid-[0-9]{10}$").matcher(visitorId).matches()) {
            final Random random = new SecureRandom();
            final StringBuilder digits = new StringBuilder(10);
            digits.append(random.nextInt(9) + 1);
            for (int index = 0; index < 9; index++) {
                digits.append(random.nextInt(10));
            }
            visitorId = "vid-" + digits;
            // apply writes to disk in the background, but the in-memory preferences update
            // immediately, so a later call in the same process reads the new id.
            visitorPreferences.edit().putString("visitor_id", visitorId).apply();
        }

        // Null Build values become empty strings before trimming, so the blank checks below never
        // see null.
        final String manufacturer = Build.MANUFACTURER;
        final String deviceBrand = StringUtil.trim(manufacturer == null ? "" : manufacturer).toString();
        final String model = Build.MODEL;
        String deviceModel = StringUtil.trim(model == null ? "" : model).toString();
        // Both blank gives "Android 设备". Otherwise the brand is joined in front unless the model
        // already starts with it, ignoring case. For example, model "Pixel 7" from manufacturer
        // "Google" becomes "Google Pixel 7", while model "Xiaomi 12" with brand "Xiaomi" stays as
        // it is. A blank model with a non-blank brand also goes through the join.
        if (StringUtil.isBlank(deviceBrand) && StringUtil.isBlank(deviceModel)) {
            deviceModel = "Android 设备";
        } else if (!StringUtil.isBlank(deviceBrand)
                && !deviceModel.regionMatches(true, 0, deviceBrand, 0,
                deviceBrand.length())) {
            deviceModel = StringUtil.join(deviceBrand, " ", deviceModel);
        }
        // deviceName keeps any non-ASCII characters. headerDeviceName below is derived from it and
        // holds only printable ASCII.
        final String deviceName = StringUtil.truncate(128,
                deviceModel + " · Android " + Build.VERSION.RELEASE);
        // Printable ASCII (0x20 to 0x7E) is kept. Characters that CharUtil treats as spaces become
        // a space, and every other character becomes '-'.
        final StringBuilder sanitized = new StringBuilder();
        final String trimmedName = StringUtil.trim(deviceName).toString();
        for (int index = 0; index < trimmedName.length(); index++) {
            final char character = trimmedName.charAt(index);
            if (character >= ' ' && character < 0x7F) {
                sanitized.append(character);
            } else if (CharUtil.isUnicodeSpace(character)) {
                sanitized.append(' ');
            } else {
                sanitized.append('-');
            }
        }
        // Whitespace runs collapse to one space, then dash runs collapse to one dash; "a  --  b"
        // becomes "a - b".
        String collapsedName = Pattern.compile("\\s+")
                .matcher(sanitized.toString())
                .replaceAll(" ");
        collapsedName = Pattern.compile("-{2,}")
                .matcher(collapsedName)
                .replaceAll("-");
        // Strip leading and trailing spaces and dashes.
        int start = 0;
        int end = collapsedName.length();
        while (start < end && (collapsedName.charAt(start) == ' ' || collapsedName.charAt(start) == '-')) {
            start++;
        }
        while (end > start && (collapsedName.charAt(end - 1) == ' ' || collapsedName.charAt(end - 1) == '-')) {
            end--;
        }
        // Truncation happens again after cleaning. If nothing is left, for example because the
        // name was only dashes and spaces, the fallback "Android Device" is used.
        String headerDeviceName = StringUtil.truncate(128, collapsedName.substring(start, end));
        if (StringUtil.isBlank(headerDeviceName)) {
            headerDeviceName = "Android Device";
        }

        // Milliseconds become whole seconds, so 1700000000123 becomes 1700000000. A zero time or
        // any lookup failure gives null.
        Long firstInstallAt;
        try {
            final long firstInstallTime = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).firstInstallTime;
            firstInstallAt = firstInstallTime > 0L ? Long.valueOf(firstInstallTime / 1000L) : null;
        } catch (final Throwable error) {
            firstInstallAt = null;
        }

        final boolean vpnActive;
        // The null chain means a missing ConnectivityManager or active network skips the
        // capability query instead of throwing.
        final ConnectivityManager connectivityManager = getSystemService(
                ConnectivityManager.class);
        final Network activeNetwork = connectivityManager != null
                ? connectivityManager.getActiveNetwork() : null;
        final NetworkCapabilities capabilities = activeNetwork != null
                ? connectivityManager.getNetworkCapabilities(activeNetwork) : null;
        // The platform's VPN transport flag decides first; the interface scan below runs only when
        // it is absent.
        if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            vpnActive = true;
        } else {
            boolean vpnInterfaceUp = false;
            try {
                final Enumeration<NetworkInterface> interfaces =
                        NetworkInterface.getNetworkInterfaces();
                if (interfaces != null) {
                    // The label lets the first matching marker leave both loops. Only interfaces
                    // that are up count, and names are matched by substring after lower-casing, so
                    // "tun0" matches "tun".
                    search:
                    for (final NetworkInterface networkInterface : Collections.list(interfaces)) {
                        final String rawName = networkInterface.getName();
                        final String name = (rawName == null ? "" : rawName).toLowerCase(Locale.ROOT);
                        if (networkInterface.isUp()) {
                            final List<String> markers = ListUtil.of(new String[]{"tun", "tap", "ppp",
                                    "pptp", "ipsec", "wg", "utun", "vpn"});
                            for (final String marker : markers) {
                                if (StringUtil.contains(name, marker, false)) {
                                    vpnInterfaceUp = true;
                                    break search;
                                }
                            }
                        }
                    }
                }
            } catch (final Throwable error) {
                // Any failure while listing or querying interfaces counts as no VPN.
                vpnInterfaceUp = false;
            }
            vpnActive = vpnInterfaceUp;
        }

        // Looks only at JVM system proxy properties; a non-blank value for any of the four keys
        // sets the flag.
        boolean proxyActive = false;
        try {
            final List<String> proxyKeys = ListUtil.of(new String[]{"http.proxyHost",
                    "http.proxyPort", "https.proxyHost", "https.proxyPort"});
            for (final String proxyKey : proxyKeys) {
                final String value = System.getProperty(proxyKey);
                if (!StringUtil.isBlank(value == null ? "" : value)) {
                    proxyActive = true;
                    break;
                }
            }
        } catch (final Throwable error) {
            proxyActive = false;
        }

        // Build-field heuristics only. This value alone feeds X-MW-ENV-EMULATOR, while the file
        // and property signals below only affect isEmulatorForDiagnostics.
        final String fingerprint = Build.FINGERPRINT;
        final boolean emulator = fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || StringUtil.contains(Build.MODEL, "google_sdk", true)
                || StringUtil.contains(Build.MODEL, "Emulator", true)
                || StringUtil.contains(Build.MODEL, "Android SDK built for", true)
                || StringUtil.contains(Build.MANUFACTURER, "Genymotion", true)
                || StringUtil.contains(Build.HARDWARE, "goldfish", true)
                || StringUtil.contains(Build.HARDWARE, "ranchu", true)
                || StringUtil.contains(Build.PRODUCT, "sdk", true);
        // Matches a whole qemu=1 token, case-insensitively, optionally prefixed by androidboot. or
        // ro.boot., optionally quoted, and bounded by start, end, whitespace or a quote.
        // "console=ttyS0 androidboot.qemu=1 quiet" matches, but "myqemu=1" does not, because "y"
        // is not a boundary.
        final PatternHolder qemuPattern = new PatternHolder(
                "(?i)(?:^|[\\s\"])(?:(?:androidboot|ro\\.boot)\\.)?qemu\\s*=\\s*\"?1\"?(?:$|[\\s\"])");
        final List<String> qemuFiles = ListUtil.of(new String[]{"/dev/qemu_pipe", "/dev/qemu_trace",
                "/sys/qemu_trace", "/system/lib/libc_malloc_debug_qemu.so"});
        // Existence of any one listed device file is enough.
        final boolean qemuDevices = qemuFiles
                .stream()
                .anyMatch(path -> new File(path).exists());
        // Insertion order is kept, so Dart sees the five signals in this order. getSystemProperty
        // returns null on a timeout or failure, which compares unequal to "1" and gives false.
        final LinkedHashMap emulatorSignals = MapUtils.toMap(new Pair[]{
                new Pair("ro.boot.qemu", Objects.equals(
                        getSystemProperty("ro.boot.qemu"), "1")),
                new Pair("ro.kernel.qemu", Objects.equals(
                        getSystemProperty("ro.kernel.qemu"), "1")),
                new Pair("/proc/bootconfig", fileMatchesPattern(qemuPattern,
                        "/proc/bootconfig")),
                new Pair("/proc/cmdline", fileMatchesPattern(qemuPattern, "/proc/cmdline")),
                new Pair("qemu device files", qemuDevices)
        });
        // True if the Build heuristics fired or any single signal is true. The cast is valid
        // because every signal value is a boxed boolean.
        boolean isEmulatorForDiagnostics = emulator;
        if (!isEmulatorForDiagnostics) {
            for (final Object signal : emulatorSignals.values()) {
                if ((Boolean) signal) {
                    isEmulatorForDiagnostics = true;
                    break;
                }
            }
        }
        // Root detection checks only whether one of these paths exists.
        final List<String> rootFiles = ListUtil.of(new String[]{"/system/bin/su", "/system/xbin/su",
                "/sbin/su", "/system/app/Superuser.apk", "/data/adb/magisk",
                "/system/bin/.ext/.su"});
        final boolean rootPresent = rootFiles
                .stream()
                .anyMatch(path -> new File(path).exists());

        // An active VPN or proxy sets the capture flag directly, so the package and certificate
        // checks run only when both are false.
        boolean captureEnvironment = false;
        if (vpnActive || proxyActive) {
            captureEnvironment = true;
        } else {
            final List<String> capturePackages = ListUtil.of(new String[]{"app.greyshirts.sslcapture",
                    "com.guoshi.httpcanary", "com.guoshi.httpcanary.premium",
                    "com.minhui.networkcapture", "com.reqable.android",
                    "com.emanuelef.remote_capture", "com.charlesproxy.android",
                    "com.fiddler.android", "org.proxydroid",
                    "com.github.megatronking.netbare", "com.evbadroid.proxymon"});
            for (final String capturePackage : capturePackages) {
                boolean installed;
                try {
                    // A lookup that throws, as it does for a package that is not installed or not
                    // visible, counts as not installed.
                    getPackageManager().getPackageInfo(capturePackage, PackageManager.GET_META_DATA);
                    installed = true;
                } catch (final Throwable error) {
                    installed = false;
                }
                if (installed) {
                    captureEnvironment = true;
                    break;
                }
            }
            // Checked only when no capture package was found. A directory counts only if it exists
            // and lists at least one entry; listFiles returns null for an unreadable directory,
            // which counts as empty.
            if (!captureEnvironment) {
                final List<String> certificateDirectories = ListUtil.of(new String[]{
                        "/data/misc/user/0/cacerts-added",
                        "/data/misc/keychain/certs-added",
                        "/data/misc/keystore/user_0"});
                for (final String path : certificateDirectories) {
                    boolean hasEntries;
                    try {
                        final File directory = new File(path);
                        final File[] files;
                        hasEntries = directory.exists() && (files = directory.listFiles()) != null
                                && files.length != 0;
                    } catch (final Throwable error) {
                        hasEntries = false;
                    }
                    if (hasEntries) {
                        captureEnvironment = true;
                        break;
                    }
                }
            }
        }

        // Two rules, each enough on its own. The lower-cased data directory contains a clone
        // marker, or both strings are non-blank and the directory does not contain the package
        // name. For example, "/data/user/0/com.synerio.player" passes both rules, while
        // "/data/user/999/com.synerio.player" contains "/999/" and is flagged.
        final String dataDir = getApplicationInfo().dataDir;
        final String nativeDataDir = (dataDir == null ? "" : dataDir).toLowerCase(Locale.ROOT);
        final String nativePackageName = getPackageName().toLowerCase(Locale.ROOT);
        final List<String> cloneMarkers = ListUtil.of(new String[]{"/parallel", "/virtual", "/dual",
                "/clone", "/island", "/xspace", "/999/", "/user/999/",
                "com.lody.virtual", "parallelspace", "dualspace", "cloneapp",
                "virtualxposed", "taichi"});
        final boolean cloneEnvironment = cloneMarkers
                .stream()
                .anyMatch(marker -> StringUtil.contains(nativeDataDir, marker, false))
                || (!StringUtil.isBlank(nativeDataDir)
                && !StringUtil.isBlank(nativePackageName)
                && !StringUtil.contains(nativeDataDir, nativePackageName, false));

        // The first check scans this process's memory map line by line for the hook terms and
        // stops at the first hit. The reader is closed by try-with-resources, and any error,
        // including an unreadable maps file, counts as no hook.
        boolean tamperEnvironment;
        try {
            final List<String> terms = ListUtil.of(new String[]{"frida", "xposed", "substrate", "lsposed"});
            final File maps = new File("/proc/self/maps");
            boolean hookFound = false;
            if (maps.canRead()) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(maps), StandardCharsets.UTF_8), 8192)) {
                    final Iterator lines = new LineSequence(new LineSource(reader, (byte) 1)).iterator();
                    search:
                    while (lines.hasNext()) {
                        final String lowerCase = ((String) lines.next()).toLowerCase(Locale.ROOT);
                        for (final String term : terms) {
                            if (StringUtil.contains(lowerCase, term, false)) {
                                hookFound = true;
                                break search;
                            }
                        }
                    }
                }
            }
            tamperEnvironment = hookFound;
        } catch (final Throwable error) {
            tamperEnvironment = false;
        }
        // Only when no hook was found: enabled ADB counts as tampering unless the app itself is
        // debuggable, so a debug build with ADB on is not flagged.
        if (!tamperEnvironment) {
            boolean adbEnabled;
            try {
                adbEnabled = Settings.Global.getInt(getContentResolver(),
                        Settings.Global.ADB_ENABLED, 0) == 1;
            } catch (final Throwable error) {
                adbEnabled = false;
            }
            tamperEnvironment = adbEnabled
                    && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
        }

        // Every value here is the string "1" or "0" from booleanToFlag, ready to be used as a
        // header value.
        final LinkedHashMap environmentHeaders = MapUtils.toMap(new Pair[]{
                new Pair("X-MW-ENV-VPN", booleanToFlag(vpnActive)),
                new Pair("X-MW-ENV-PROXY", booleanToFlag(proxyActive)),
                new Pair("X-MW-ENV-CAPTURE", booleanToFlag(captureEnvironment)),
                new Pair("X-MW-ENV-EMULATOR", booleanToFlag(emulator)),
                new Pair("X-MW-ENV-MULTI-OPEN", booleanToFlag(cloneEnvironment)),
                new Pair("X-MW-ENV-ROOT", booleanToFlag(rootPresent)),
                new Pair("X-MW-ENV-TAMPER", booleanToFlag(tamperEnvironment))
        });
        final String release = Build.VERSION.RELEASE;
        final String brand = Build.BRAND;
        // Null Build strings become empty strings, but deviceId and firstInstallAt are passed
        // through even when null.
        return MapUtils.toMap(new Pair[]{
                new Pair("deviceId", deviceId),
                new Pair("visitorId", visitorId),
                new Pair("deviceName", deviceName),
                new Pair("headerDeviceName", headerDeviceName),
                new Pair("androidVersion", release == null ? "" : release),
                new Pair("androidSdk", Build.VERSION.SDK_INT),
                new Pair("deviceBrand", brand == null ? "" : brand),
                new Pair("firstInstallAt", firstInstallAt),
                new Pair("isEmulatorForDiagnostics", isEmulatorForDiagnostics),
                new Pair("emulatorDiagnosticsSignals", emulatorSignals),
                new Pair("environmentHeaders", environmentHeaders)
        });
    }

    /**
     * Precedence: the Dart theme string (trimmed); then, if legacy settings are marked as
     * migrated, "浅色"; then the legacy "theme_mode" string; and finally "浅色". A stored value that
     * is not a String counts as absent at each step.
     */
    public final String readThemeMode() {
        final Map<String, ?> dartSettings = getSharedPreferences(
                "FlutterSharedPreferences", MODE_PRIVATE).getAll();
        // The keys carry the "flutter." prefix that Flutter's shared_preferences plugin adds to
        // Dart keys in this file.
        final String dartThemeMode = dartSettings.get("flutter.miaowu_settings.theme_mode")
                instanceof String ? (String) dartSettings.get("flutter.miaowu_settings.theme_mode")
                : null;
        if (dartThemeMode != null) {
            return StringUtil.trim(dartThemeMode).toString();
        }
        // Once migration is recorded, the old preferences file is no longer consulted, even if it
        // still holds a theme.
        if (Objects.equals(
                dartSettings.get("flutter.miaowu_settings.legacy_settings_migrated"),
                Boolean.TRUE)) {
            return "浅色";
        }

        final Map<String, ?> legacySettings = getSharedPreferences(
                "miaowu_settings", MODE_PRIVATE).getAll();
        final String legacyThemeMode = legacySettings.get("theme_mode")
                instanceof String ? (String) legacySettings.get("theme_mode")
                : null;
        return legacyThemeMode != null
                ? StringUtil.trim(legacyThemeMode).toString()
                : "浅色";
    }

    /**
     * Returns the canonical file only if it is one of, or inside, the files, cache or no-backup
     * directories; blank or outside paths throw their message through Messages.fail.
     * Canonicalising first resolves ".." and symbolic links before the prefix test.
     */
    public final File resolveAppPrivateFile(final String path) throws IOException {
        if (StringUtil.isBlank(path)) {
            Messages.fail("文件路径不能为空");
            return null;
        }
        final File file = new File(path).getCanonicalFile();
        final List<File> allowedDirectories = ListUtil.of(new File[]{
                getFilesDir().getCanonicalFile(),
                getCacheDir().getCanonicalFile(),
                getNoBackupFilesDir().getCanonicalFile()});
        final boolean allowed = allowedDirectories.stream()
                .anyMatch(directory -> Objects.equals(
                        file.getPath(), directory.getPath())
                        || file.getPath().startsWith(directory.getPath() + File.separator));
        if (!allowed) {
            Messages.fail("只允许访问应用私有目录");
            return null;
        }
        return file;
    }

    /**
     * Runs getprop with a 500 ms limit; on a timeout the process is killed and null is returned.
     * Standard error is merged into the output, and the text is trimmed, so a missing property
     * yields "" rather than null. Any exception also gives null.
     */
    public static String getSystemProperty(final String name) {
        try {
            final Process process = new ProcessBuilder("/system/bin/getprop", name)
                    .redirectErrorStream(true)
                    .start();
            if (!process.waitFor(500L, TimeUnit.MILLISECONDS)) {
                process.destroyForcibly();
                return null;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream(), StandardCharsets.UTF_8), 8192)) {
                return StringUtil.trim(IoUtil.readText(reader)).toString();
            }
        } catch (final Throwable error) {
            return null;
        }
    }

    /**
     * Reads the whole file into memory and uses find, so a match anywhere in the text counts. A
     * path that is not a readable regular file, or any read error, gives false.
     */
    public static final boolean fileMatchesPattern(final PatternHolder regex,
                                                   final String path) {
        try {
            final File file = new File(path);
            if (!file.isFile() || !file.canRead()) {
                return false;
            }
            final String content;
            try (InputStreamReader reader = new InputStreamReader(
                    new FileInputStream(file), StandardCharsets.UTF_8)) {
                content = IoUtil.readText(reader);
            }
            return regex.nativePattern.matcher(content).find();
        } catch (final Throwable error) {
            return false;
        }
    }

    /**
     * Writes target + ".tmp" next to the target and only replaces the target once the temporary
     * file is complete. A source that already has the header is copied or moved over unchanged, so
     * a second call never encrypts twice. On any failure the temporary file is deleted and the
     * exception is rethrown, leaving the target untouched.
     */
    public static void encryptAudioFile(final File sourceFile, final File targetFile)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableEntryException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        if (!sourceFile.exists() || !sourceFile.isFile() || sourceFile.length() <= 0) {
            Messages.fail("待加密音频文件不存在或为空");
            return;
        }
        if (hasEncryptedHeader(sourceFile)) {
            final File parent = targetFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // When source and target resolve to the same file, nothing is done; the file is
            // already in its final form.
            if (!Objects.equals(
                    sourceFile.getCanonicalPath(), targetFile.getCanonicalPath())) {
                FileUtil.copyOrMove(sourceFile, targetFile);
            }
            return;
        }

        final File parent = targetFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        final File temporaryFile = new File(targetFile.getParentFile(),
                targetFile.getName() + ".tmp");
        if (temporaryFile.exists()) {
            temporaryFile.delete();
        }
        try {
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed: the key requires randomized encryption, so the keystore picks a
            // fresh IV and getIV below reads it back.
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey());
            try (final FileInputStream input = new FileInputStream(sourceFile);
                 final FileOutputStream output = new FileOutputStream(temporaryFile)) {
                // Layout: magic header, IV length, IV, ciphertext.
                output.write(magicHeader);
                final byte[] iv = cipher.getIV();
                // write(int) stores one byte, so the IV length must fit in 0–255; decryptAudioFile
                // accepts only 1–32.
                output.write(iv.length);
                output.write(iv);
                final byte[] buffer = new byte[8192];
                // update may hold data back and return null or an empty array, so only non-empty
                // chunks are written. The GCM tag comes out of doFinal.
                for (int count; (count = input.read(buffer)) != -1; ) {
                    final byte[] encrypted = cipher.update(buffer, 0, count);
                    if (encrypted != null && encrypted.length != 0) {
                        output.write(encrypted);
                    }
                }
                final byte[] finalBlock = cipher.doFinal();
                if (finalBlock.length != 0) {
                    output.write(finalBlock);
                }
                output.flush();
            }
            // A file no longer than the 8-byte header means nothing beyond the header was written.
            if (!temporaryFile.exists() || temporaryFile.length() <= magicHeader.length) {
                throw new IllegalArgumentException("加密后的音频文件为空");
            }
            if (targetFile.exists()) {
                targetFile.delete();
            }
            // If renaming fails, copyOrMove is tried instead and the temporary file is deleted
            // afterwards.
            if (!temporaryFile.renameTo(targetFile)) {
                FileUtil.copyOrMove(temporaryFile, targetFile);
                temporaryFile.delete();
            }
        } catch (final Exception error) {
            temporaryFile.delete();
            throw error;
        }
    }

    /**
     * Reverses encryptAudioFile's layout through a temporary file in the same way. A wrong header,
     * an IV length outside 1–32, or failed GCM authentication all throw, and the temporary file is
     * deleted. The existing target is only removed after a complete, non-empty result exists.
     */
    public static void decryptAudioFile(final File sourceFile, final File targetFile)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableEntryException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        if (!sourceFile.exists() || !sourceFile.isFile() || sourceFile.length() <= 0) {
            Messages.fail("加密音频文件不存在或为空");
            return;
        }
        final File parent = targetFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        final File temporaryFile = new File(targetFile.getParentFile(),
                targetFile.getName() + ".tmp");
        if (temporaryFile.exists()) {
            temporaryFile.delete();
        }
        try {
            try (final FileInputStream input = new FileInputStream(sourceFile)) {
                final byte[] header = new byte[magicHeader.length];
                readFully(input, header);
                if (!Arrays.equals(header, magicHeader)) {
                    throw new IllegalArgumentException("本地音频文件不是当前版本下载格式");
                }
                // read returns -1 at end of file, which fails the range check as data corruption.
                final int ivLength = input.read();
                if (ivLength <= 0 || ivLength >= 33) {
                    throw new IllegalArgumentException("本地音频文件数据损坏");
                }
                final byte[] iv = new byte[ivLength];
                readFully(input, iv);
                final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // The 128-bit tag length must match what encryption produced. doFinal checks the
                // tag and throws a BadPaddingException subclass when the data or the key does not
                // match.
                cipher.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(),
                        new GCMParameterSpec(128, iv));
                try (final FileOutputStream output =
                             new FileOutputStream(temporaryFile)) {
                    final byte[] buffer = new byte[8192];
                    for (int count;
                         (count = input.read(buffer)) != -1; ) {
                        final byte[] plainPart = cipher.update(buffer, 0, count);
                        if (plainPart != null && plainPart.length != 0) {
                            output.write(plainPart);
                        }
                    }
                    final byte[] finalBlock = cipher.doFinal();
                    if (finalBlock.length != 0) {
                        output.write(finalBlock);
                    }
                    output.flush();
                }
            }
            // A file that decrypts to zero bytes is rejected rather than saved as an empty audio
            // file.
            if (!temporaryFile.exists() || temporaryFile.length() <= 0) {
                throw new IllegalArgumentException("本地音频解密后为空");
            }
            if (targetFile.exists()) {
                targetFile.delete();
            }
            if (!temporaryFile.renameTo(targetFile)) {
                FileUtil.copyOrMove(temporaryFile, targetFile);
                temporaryFile.delete();
            }
        } catch (final Exception error) {
            temporaryFile.delete();
            throw error;
        }
    }

    /**
     * Only a regular file longer than the header can qualify, so a file holding just the eight
     * header bytes returns false. Read errors also give false.
     */
    public static boolean hasEncryptedHeader(final File file) {
        if (!file.exists() || !file.isFile()
                || file.length() <= magicHeader.length) {
            return false;
        }
        try (FileInputStream input = new FileInputStream(file)) {
            final byte[] header = new byte[magicHeader.length];
            readFully(input, header);
            return Arrays.equals(header, magicHeader);
        } catch (final Throwable error) {
            return false;
        }
    }

    /**
     * Loops because a single read may return fewer bytes than asked for. At an early end of stream
     * it warns through Notifier and returns without throwing, leaving the rest of the buffer as it
     * was (zeros for a new array), so the header comparison in the callers then rejects it.
     */
    public static void readFully(final FileInputStream input, final byte[] buffer)
            throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            final int count = input.read(buffer, offset, buffer.length - offset);
            if (count == -1) {
                Notifier.warn("下载文件数据不完整");
                break;
            }
            offset += count;
        }
    }

    /**
     * Loads the fixed-alias AES key from the Android keystore, or creates it on first use. Every
     * encrypted download depends on this one key, so changing the alias or losing the entry makes
     * earlier files undecryptable. Synchronized, so that two first uses at once make one key.
     */
    public static synchronized SecretKey getOrCreateSecretKey()
            throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableEntryException, CertificateException {
        final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android keystore has to be loaded, with no stream, before entries can be read.
        keyStore.load(null);
        final KeyStore.Entry entry = keyStore.getEntry(
                "synerio_download_audio_key_v1", null);
        // A missing entry, or an entry that is not a secret key, leads to generating a new key
        // under the same alias.
        if (entry instanceof KeyStore.SecretKeyEntry) {
            return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        }

        final KeyGenerator generator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                "AndroidKeyStore");
        final KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
                "synerio_download_audio_key_v1",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setRandomizedEncryptionRequired(true)
                .build();
        generator.init(spec);
        return generator.generateKey();
    }

    /**
     * Returns false when the gallery entry or stream cannot be created, or, before Q, when the
     * bytes do not decode. On Q and later, write errors delete the new entry and are rethrown.
     */
    public final boolean saveImageToGallery(final String filename, final byte[] bytes)
            throws IOException {
        // Every character outside letters, digits, dot, underscore and dash becomes '_', so "a
        // b.jpg" becomes "a_b.jpg" and then "a_b.jpg.png" below.
        final String safeFilename = Pattern.compile("[^A-Za-z0-9._-]")
                .matcher(filename)
                .replaceAll("_");
        final String displayName = StringSuffixUtil.endsWith(safeFilename, ".png", true)
                ? safeFilename : safeFilename + ".png";
        // From Q on, the bytes are written as-is under Pictures/SyneRio with MIME type image/png;
        // they are not decoded or checked first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/SyneRio");
            // The pending flag keeps the entry hidden from other apps until the bytes are written
            // and the flag is reset to 0 below.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            final Uri uri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            if (uri == null) {
                return false;
            }
            try {
                try (OutputStream output = getContentResolver().openOutputStream(uri)) {
                    if (output == null) {
                        return false;
                    }
                    output.write(bytes);
                    output.flush();
                }
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                getContentResolver().update(uri, values, null, null);
                return true;
            } catch (final Exception error) {
                // Removes the half-written entry so that a failed save leaves nothing in the
                // gallery.
                getContentResolver().delete(uri, null, null);
                throw error;
            }
        }
        // Before Q, the bytes must decode to a bitmap. insertImage re-encodes it with the name
        // minus ".png" as title and "SyneRio" as description, and success means a non-blank URI
        // came back.
        final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return false;
        }
        try {
            final String savedUri = MediaStore.Images.Media.insertImage(
                    getContentResolver(),
                    bitmap,
                    StringUtil.removeSuffix(displayName, ".png"),
                    "SyneRio");
            return savedUri != null && !StringUtil.isBlank(savedUri);
        } finally {
            bitmap.recycle();
        }
    }
}
