/*
 * Routes incoming platform method calls by the kind byte fixed at construction: kind 0 serves two
 * device calls (a volume-key flag and battery level), kind 1 goes to handleCall for the general
 * app calls, and any other kind drives the player controller obtained from the activity. Each
 * handler reads named arguments from the MethodCall, replaces null or blank values with defaults,
 * and answers through the MethodResult with success, an error carrying a fixed code, or
 * notImplemented. Diagnostics and file encryption work go to new threads that receive the result
 * object and answer later. A player release stops the controller on the calling thread and posts
 * the rest to a shared executor.
 */
package unnamed;

import android.os.Build;

import com.synerio.player.MainActivity;
import com.tencent.rtmp.TXVodPlayer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.Result;

/**
 * Answers platform method calls for one channel. The kind chosen at construction decides which set
 * of method names is recognised; the others are left to result.notImplemented().
 */
public final class MethodCallRouter implements MethodCallHandler {
    /**
     * The activity whose preferences, window, system services and player controller the handlers
     * read or change; apart from kind, the router keeps no other state.
     */
    public final MainActivity activity;
    // Selects which channel's calls this handler serves.
    public final byte kind;

    /**
     * Both values stay fixed for the router's lifetime; kind is not checked, so any value other
     * than 0 or 1 selects the player calls.
     */
    public MethodCallRouter(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Handles the general app calls for kind 1. Each case answers through result exactly once,
     * except the threaded cases, which hand result to a background task. Names that match no case
     * fall through to result.notImplemented().
     */
    private void handleCall(MethodCall call, MethodResult result) {
        // Shared false default for two optional boolean arguments, the navigation bar flag and
        // keep-screen-on; only one case runs per call, so the cases never see each other's value.
        boolean flag = false;
        MainActivity activity = this.activity;
        // Default for isEncryptedDownloadFile when its path argument is missing; the empty string
        // is passed on unchanged.
        String path = "";
        switch (call.method) {
            case "getEnvironmentDiagnostics":
                // Returning without answering is required here: the thread now owns result, and
                // leaving the switch would also send notImplemented.
                new Thread(new NetworkDiagnosticsTask(activity, result, (byte) 0)).start();
                return;
            case "getNetworkDiagnosticsEnvironment":
                // Same task class with mode byte 1; what each mode collects is decided inside
                // NetworkDiagnosticsTask.
                new Thread(new NetworkDiagnosticsTask(activity, result, (byte) 1)).start();
                return;
            case "getLegacyLocalLibrary":
                try {
                    // Three legacy preference files are opened in private mode (0); any exception
                    // while reading, such as a stored value of another type, becomes
                    // LEGACY_LIBRARY_ERROR and no partial map is sent.
                    android.content.SharedPreferences drama = activity.getSharedPreferences("synerio_local_drama_library", 0);
                    android.content.SharedPreferences book = activity.getSharedPreferences("synerio_local_book_library", 0);
                    android.content.SharedPreferences comicPrefs = activity.getSharedPreferences("synerio_comic_history", 0);
                    String dramaFav = drama.getString("favorites_json", "[]");
                    // The getString default already covers a missing key; the extra null checks
                    // keep every JSON field at least "[]" even if null comes back anyway.
                    if (dramaFav == null) {
                        dramaFav = "[]";
                    }
                    Pair dramaFavPair = new Pair("dramaFavoritesJson", dramaFav);
                    String dramaPlay = drama.getString("playback_json", "[]");
                    if (dramaPlay == null) {
                        dramaPlay = "[]";
                    }
                    Pair dramaPlayPair = new Pair("dramaPlaybackJson", dramaPlay);
                    String bookFav = book.getString("favorites_json", "[]");
                    if (bookFav == null) {
                        bookFav = "[]";
                    }
                    Pair bookFavPair = new Pair("bookFavoritesJson", bookFav);
                    String bookHistory = book.getString("read_history_json", "[]");
                    if (bookHistory == null) {
                        bookHistory = "[]";
                    }
                    Pair bookHistoryPair = new Pair("bookReadHistoryJson", bookHistory);
                    String comicRecords = comicPrefs.getString("records", "[]");
                    if (comicRecords == null) {
                        comicRecords = "[]";
                    }
                    Pair comicRecordsPair = new Pair("comicReadHistoryJson", comicRecords);
                    // Comic favourites are stored as a string set, copied into an ArrayList so the
                    // result carries a list; the order of the entries follows the set's iteration
                    // order.
                    java.util.Set<String> favoriteIds = comicPrefs.getStringSet("favorite_ids", java.util.Collections.emptySet());
                    if (favoriteIds == null) {
                        favoriteIds = java.util.Collections.emptySet();
                    }
                    java.util.List favoriteIdsList = new java.util.ArrayList(favoriteIds);
                    // Six keys in total: five JSON strings passed through without parsing and one
                    // list of IDs.
                    Map libraryMap = MapUtils.toMap(dramaFavPair, dramaPlayPair, bookFavPair, bookHistoryPair, comicRecordsPair, new Pair("comicFavoriteIds", favoriteIdsList));
                    result.success(libraryMap);
                } catch (Exception e) {
                    String message = e.getMessage();
                    result.error("LEGACY_LIBRARY_ERROR", message, null);
                }
                return;
            case "getLegacySettings":
                // Settings come from three separate preference files; for missing keys the theme
                // mode falls back to a fixed string, the colour to classic_red, old-device login
                // to true and VIP splash skip to false.
                android.content.SharedPreferences appSettings = activity.getSharedPreferences("miaowu_settings", 0);
                android.content.SharedPreferences deviceIdSettings = activity.getSharedPreferences("miaowu_device_id_feature", 0);
                android.content.SharedPreferences cloudSettings = activity.getSharedPreferences("synerio_cloud_account", 0);
                String themeMode = appSettings.getString("theme_mode", "\u6d45\u8272");
                if (themeMode == null) {
                    themeMode = "\u6d45\u8272";
                }
                Pair themeModePair = new Pair("themeMode", themeMode);
                String themeColorId = appSettings.getString("theme_color_id", "classic_red");
                if (themeColorId == null) {
                    themeColorId = "classic_red";
                }
                Map settingsMap = MapUtils.toMap(themeModePair, new Pair("themeColorId", themeColorId), new Pair("oldDeviceLoginEnabled", deviceIdSettings.getBoolean("old_device_login_enabled", true)), new Pair("vipSplashSkipEnabled", cloudSettings.getBoolean("vip_splash_skip_enabled", false)));
                result.success(settingsMap);
                return;
            case "getIdentity":
                try {
                    // The device details map comes from the activity; any exception thrown while
                    // building it becomes IDENTITY_ERROR with the exception message.
                    LinkedHashMap identityInfo = activity.buildDeviceInfo();
                    result.success(identityInfo);
                } catch (Exception e) {
                    String message = e.getMessage();
                    result.error("IDENTITY_ERROR", message, null);
                }
                return;
            case "getBuildInfo":
                activity.getBridge();
                // Identity and version fields are constants; only sdkInt and the license flag are
                // read at run time.
                Map buildInfo = MapUtils.toMap(new Pair("applicationId", "com.synerio.player"), new Pair("versionCode", Integer.valueOf(201)), new Pair("versionName", "2.0.1"), new Pair("sdkInt", Integer.valueOf(Build.VERSION.SDK_INT)), new Pair("buildType", "release"), new Pair("flavor", "full"), new Pair("hasTencentPlayer", Boolean.TRUE), new Pair("tencentLicenseConfigured", TencentPlayerController.isLicenseConfigured()));
                result.success(buildInfo);
                return;
            case "installApk":
                // The path is trimmed, so a missing or whitespace-only path answers INVALID_ARGS
                // before the file system is touched.
                String rawPath = (String) call.argument("path");
                String filePath = "";
                if (rawPath != null) {
                    filePath = StringUtil.trim(rawPath).toString();
                }
                if (filePath.length() == 0) {
                    result.error("INVALID_ARGS", "APK path is required", null);
                    return;
                }
                java.io.File file = new java.io.File(filePath);
                // Missing paths and directories are both rejected as FILE_NOT_FOUND.
                if (!file.exists() || !file.isFile()) {
                    result.error("FILE_NOT_FOUND", "APK file does not exist", null);
                    return;
                }
                // Without the unknown-sources permission, this opens the system settings page
                // and answers "permission_required". No install is started, so the caller has to
                // call again after the user grants it.
                if (!activity.getPackageManager().canRequestPackageInstalls()) {
                    android.content.Intent permissionIntent = new android.content.Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", android.net.Uri.parse("package:" + activity.getPackageName()));
                    permissionIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(permissionIntent);
                    result.success("permission_required");
                    return;
                }
                try {
                    // The authority is the package name plus ".fileprovider" and must match the
                    // provider declared for the app; getUriForFile throws for a file outside that
                    // provider's configured paths, which lands in INSTALL_ERROR.
                    android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                    android.content.Intent intent = new android.content.Intent("android.intent.action.VIEW");
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // The read grant lets the installer read the content URI.
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(intent);
                    // "started" only means the installer screen was launched; the outcome of the
                    // install is never reported back.
                    result.success("started");
                } catch (Exception e) {
                    String message = e.getMessage();
                    result.error("INSTALL_ERROR", message, null);
                }
                return;
            case "saveImageToGallery":
                // The bytes argument may be absent; null and zero-length arrays both answer
                // EMPTY_IMAGE below.
                byte[] imageBytes = (byte[]) call.argument("bytes");
                String rawFileName = (String) call.argument("fileName");
                String filename = null;
                if (rawFileName != null) {
                    filename = StringUtil.trim(rawFileName).toString();
                    // A whitespace-only name trims to empty and is treated like a missing one.
                    if (filename.length() <= 0) {
                        filename = null;
                    }
                }
                // A missing or empty name becomes synerio_image_<current millis>.png. This name
                // is chosen before the bytes are checked.
                if (filename == null) {
                    filename = "synerio_image_" + System.currentTimeMillis() + ".png";
                }
                if (imageBytes == null || imageBytes.length == 0) {
                    result.error("EMPTY_IMAGE", "Image bytes are empty.", null);
                    return;
                }
                try {
                    // The activity's boolean is passed back unchanged, so a save that returns
                    // false still answers success(false), not an error.
                    Boolean saved = Boolean.valueOf(activity.saveImageToGallery(filename, imageBytes));
                    result.success(saved);
                } catch (Exception e) {
                    String message = e.getMessage();
                    result.error("SAVE_IMAGE_ERROR", message, null);
                }
                return;
            case "decodeText":
                byte[] textBytes = (byte[]) call.argument("bytes");
                String rawCharset = (String) call.argument("charset");
                // GB18030 is used both when the argument is missing and when it is blank; for
                // example " utf-8 " trims to "utf-8" and is used as given.
                String charsetName = "GB18030";
                if (rawCharset != null) {
                    String trimmed = StringUtil.trim(rawCharset).toString();
                    if (trimmed.length() <= 0) {
                        charsetName = "GB18030";
                    } else {
                        charsetName = trimmed;
                    }
                }

                // Unlike saveImageToGallery, an empty array is accepted here and decodes to an
                // empty string; only null is an error.
                if (textBytes == null) {
                    result.error("EMPTY_TEXT_BYTES", "Text bytes are missing.", null);
                    return;
                }
                try {
                    // Charset.forName throws for an unknown or malformed name, which becomes
                    // TEXT_DECODE_ERROR; invalid byte sequences do not throw, because new String
                    // replaces them.
                    java.nio.charset.Charset charset = java.nio.charset.Charset.forName(charsetName);
                    String text = new String(textBytes, charset);
                    result.success(text);
                } catch (Exception e) {
                    String message = e.getMessage();
                    result.error("TEXT_DECODE_ERROR", message, null);
                }
                return;
            case "setSystemBarsAppearance":
                Boolean statusArg = (Boolean) call.argument("statusDarkBackground");
                // Each flag defaults to false when its argument is missing.
                boolean statusDark = false;
                if (statusArg != null) {
                    statusDark = statusArg.booleanValue();
                }
                Boolean navigationArg = (Boolean) call.argument("navigationDarkBackground");
                if (navigationArg != null) {
                    flag = navigationArg.booleanValue();
                }
                activity.applySystemBarStyle(statusDark, flag);
                result.success(null);
                return;
            case "syncApplicationNightMode":
                // Here the whole arguments object is the mode rather than a named argument;
                // anything that is not a String, null included, falls back to the mode the
                // activity reads.
                Object nightModeArg = call.arguments;
                String mode = null;
                if (nightModeArg instanceof String) {
                    mode = (String) nightModeArg;
                }
                if (mode == null) {
                    mode = activity.readThemeMode();
                }
                activity.applyNightMode(mode);
                result.success(null);
                return;
            case "setReaderKeepScreenOn":
                Boolean keepOnArg = (Boolean) call.argument("enabled");
                if (keepOnArg != null) {
                    flag = keepOnArg.booleanValue();
                }
                // The window flag persists until a later call with enabled false or missing clears
                // it.
                if (flag) {
                    activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                result.success(null);
                return;
            case "setReaderVolumeKeysEnabled":
                Boolean volumeKeysArg = (Boolean) call.argument("enabled");
                // Only an explicit true enables volume-key handling; a missing or false argument
                // turns it off.
                activity.volumeKeysEnabled = volumeKeysArg != null && volumeKeysArg.booleanValue();
                result.success(null);
                return;
            case "setReaderBrightness":
                Number brightnessArg = (Number) call.argument("brightness");
                // A missing value becomes -1, the window value for following the system brightness
                // instead of overriding it.
                float brightness = brightnessArg != null ? brightnessArg.floatValue() : -1.0f;
                android.view.Window window = activity.getWindow();
                // The attributes are edited and then set back on the window, because changing the
                // returned object alone does not update the window.
                android.view.WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                // Any negative input resets to -1; other values go through MathUtil.clamp with
                // bounds 0.05 and 1.0.
                float screenBrightness = (brightness < 0.0f) ? -1.0f : MathUtil.clamp(brightness, 0.05f, 1.0f);
                attributes.screenBrightness = screenBrightness;
                window.setAttributes(attributes);
                result.success(null);
                return;
            case "shareText":
                String textArg = (String) call.argument("text");
                String titleArg = (String) call.argument("title");
                String shareText = null;
                if (textArg != null) {
                    shareText = StringUtil.trim(textArg).toString();
                }
                if (shareText == null) {
                    shareText = "";
                }
                // A missing title and a blank one both end as the empty string, which selects the
                // fixed default chooser title below.
                String shareTitle = titleArg != null ? StringUtil.trim(titleArg).toString() : null;

                if (shareTitle == null) {
                    shareTitle = "";
                }
                // Text is checked after trimming, so whitespace-only text answers
                // EMPTY_SHARE_TEXT.
                if (shareText.length() == 0) {
                    result.error("EMPTY_SHARE_TEXT", "Share text is empty.", null);
                    return;
                }
                try {
                    android.content.Intent shareIntent = new android.content.Intent("android.intent.action.SEND");
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra("android.intent.extra.TEXT", shareText);
                    activity.startActivity(android.content.Intent.createChooser(shareIntent, shareTitle.length() == 0 ? "分享" : shareTitle));
                    // true means the chooser was opened, not that anything was actually shared.
                    result.success(Boolean.TRUE);
                } catch (Exception e) {
                    String message = e.getMessage();
                    result.error("SHARE_ERROR", message, null);
                }
                return;
            case "isEncryptedDownloadFile":
                String pathArg = (String) call.argument("path");
                if (pathArg != null) {
                    path = pathArg;
                }
                try {
                    // The activity turns the path into a File and hasEncryptedHeader inspects it;
                    // a missing path arrives as the empty string, and any failure in either step
                    // becomes DOWNLOAD_FILE_CHECK_ERROR.
                    java.io.File downloadFile = activity.resolveAppPrivateFile(path);
                    Boolean downloadEncrypted = MainActivity.hasEncryptedHeader(downloadFile);
                    result.success(downloadEncrypted);
                } catch (Exception e) {
                    String message = e.getMessage();
                    result.error("DOWNLOAD_FILE_CHECK_ERROR", message, null);
                }
                return;
            case "encryptDownloadFile":
                String encryptSource = (String) call.argument("sourcePath");
                String encryptTarget = (String) call.argument("targetPath");
                // Missing paths reach the task as empty strings; checking them and answering
                // result both belong to FileCryptoTask on its own thread.
                String sourceString = encryptSource != null ? encryptSource : "";
                String targetString = encryptTarget != null ? encryptTarget : "";
                new Thread(new FileCryptoTask(activity, sourceString, targetString, result, (byte) 0)).start();
                return;
            case "decryptDownloadFile":
                String decryptSource = (String) call.argument("sourcePath");
                String decryptTarget = (String) call.argument("targetPath");
                // Reuses the two String variables declared in the encrypt case; mode byte 1 is the
                // only difference from that case.
                sourceString = decryptSource != null ? decryptSource : "";
                targetString = decryptTarget != null ? decryptTarget : "";
                new Thread(new FileCryptoTask(activity, sourceString, targetString, result, (byte) 1)).start();
                return;
        }
        // Reached only by names that match no case, since every matched case returns before this.
        result.notImplemented();
    }

    /**
     * Dispatches on kind first and then on the method name; unlike handleCall, the player branch
     * wraps every case in one try, so any exception there answers with a single player error code.
     */
    @Override
    public final void onMethodCall(MethodCall call, MethodResult result) {
        MainActivity activity = this.activity;
        String method = call.method;
        switch (this.kind) {
            case 0:
                switch (method) {
                    case "setVolumePage":
                        Object volumePageArg = call.arguments;
                        // Only a Boolean TRUE argument enables it; null, false or any other value
                        // disables it.
                        activity.mediaKeysEnabled = Objects.equals(volumePageArg, Boolean.TRUE);
                        result.success(null);
                        return;
                    case "batteryPercent":
                        android.os.BatteryManager batteryManager = (android.os.BatteryManager) activity.getSystemService(android.os.BatteryManager.class);
                        // A missing service reports -1.
                        int level = (batteryManager != null) ? batteryManager.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY) : -1;
                        // Valid capacity is 0 to 100; anything outside becomes -1, so 57 passes
                        // through while 120 or a negative error value reports -1.
                        Integer percent = (level < 0 || level >= 101) ? -1 : level;
                        result.success(percent);
                        return;
                }
                // Unknown names on kind 0 end here; the outer case returns, so they are never
                // tried against the other kinds.
                result.notImplemented();
                return;
            case 1:
                // Kind 1 has its own handler with per-case error codes and no shared try.
                this.handleCall(call, result);
                return;
            default:
                try {
                    switch (method) {
                        case "getCapabilities":
                            activity.getBridge();
                            // Availability comes from the license check, while included and flavor
                            // are constants.
                            Map capabilities = MapUtils.toMap(new Pair("available", TencentPlayerController.isLicenseConfigured()), new Pair("included", Boolean.TRUE), new Pair("flavor", "full"));
                            result.success(capabilities);
                            return;
                        case "getState":
                            TencentPlayerController stateController = activity.getBridge();
                            TXVodPlayer vodPlayer = stateController.player;
                            // Each state flag is derived from controller fields: playing needs a
                            // live player that reports playing, hasMedia holds once a source is
                            // set or a request is pending, and buffering holds while a request is
                            // pending or a set source is not yet prepared.
                            Boolean isPlaying = vodPlayer != null && vodPlayer.isPlaying();
                            Pair playingPair = new Pair("isPlaying", isPlaying);
                            Boolean hasMedia = stateController.sourceSet || stateController.pendingMedia != null;
                            Pair hasMediaPair = new Pair("hasMedia", hasMedia);
                            Boolean isBuffering = stateController.pendingMedia != null || (stateController.sourceSet && !stateController.prepared);
                            Pair bufferingPair = new Pair("isBuffering", isBuffering);
                            Long positionMs = stateController.currentPositionMs();
                            Pair positionPair = new Pair("positionMs", positionMs);
                            Object durationResult;
                            try {
                                TXVodPlayer durationPlayer = stateController.player;
                                // The player's duration is multiplied by 1000 to give
                                // milliseconds, and is 0 without a player; any Throwable is
                                // wrapped in Result.Failure instead of propagating.
                                durationResult = Float.valueOf(((durationPlayer != null) ? durationPlayer.getDuration() : 0.0f) * 1000.0f);
                            } catch (Throwable error) {
                                durationResult = new Result.Failure(error);
                            }
                            long knownDurationMs = stateController.knownDurationMs;

                            // A failure is replaced by the known duration, then the larger of the
                            // two is reported; for example a player value of 0 before loading and
                            // a known 90000 ms gives 90000.
                            long durationMs = (long) ((Number) (durationResult instanceof Result.Failure ? (float) knownDurationMs : durationResult)).floatValue();
                            Pair durationPair = new Pair("durationMs", (durationMs >= knownDurationMs) ? durationMs : knownDurationMs);
                            boolean resume;
                            // shouldResumeAfterSeek is true when play was requested, or otherwise
                            // when the player is currently playing.
                            if (!stateController.playWhenReady) {
                                TXVodPlayer resumePlayer = stateController.player;
                                resume = resumePlayer != null && resumePlayer.isPlaying();
                            } else {
                                resume = true;
                            }
                            Pair resumePair = new Pair("shouldResumeAfterSeek", Boolean.valueOf(resume));
                            Map stateMap = MapUtils.toMap(playingPair, hasMediaPair, bufferingPair, positionPair, durationPair, resumePair);
                            result.success(stateMap);
                            return;
                        case "prepare":
                            String urlArg = (String) call.argument("url");
                            // A missing url is passed on as the empty string; prepare decides how
                            // to treat it.
                            String url = "";
                            if (urlArg != null) {
                                url = urlArg;
                            }
                            Map headers = (Map) call.argument("headers");
                            if (headers == null) {
                                headers = java.util.Collections.emptyMap();
                            }
                            // Values are converted with toString so the controller gets strings;
                            // null values become empty strings, and keys are copied as given in
                            // the map's iteration order.
                            LinkedHashMap convertedHeaders = new LinkedHashMap(headers.size());
                            for (Object item : headers.entrySet()) {
                                Map.Entry entry = (Map.Entry) item;
                                Object value = entry.getValue();
                                convertedHeaders.put(entry.getKey(), value != null ? value.toString() : "");
                            }
                            Boolean autoPlayArg = (Boolean) call.argument("autoPlay");
                            // Defaults are autoPlay false, start 0 ms and speed 1.0; unlike
                            // setSpeed, the speed is not clamped here.
                            boolean autoPlay = autoPlayArg != null && autoPlayArg.booleanValue();
                            Number startArg = (Number) call.argument("startPositionMs");
                            long startPositionMs = (startArg != null) ? startArg.longValue() : 0L;
                            Number speedNumber = (Number) call.argument("speed");
                            float speed = (speedNumber != null) ? speedNumber.floatValue() : 1.0f;
                            // The Boolean returned by prepare is sent back unchanged.
                            Boolean prepared = activity.getBridge().prepare(url, convertedHeaders, autoPlay, startPositionMs, speed);
                            result.success(prepared);
                            return;
                        case "play":
                            activity.getBridge().play();
                            result.success(null);
                            return;
                        case "pause":
                            TencentPlayerController pauseController = activity.getBridge();
                            // With playWhenReady cleared, getState reports shouldResumeAfterSeek
                            // only if the player is still playing.
                            pauseController.playWhenReady = false;
                            long currentMs = pauseController.currentPositionMs();
                            long pendingMs = pauseController.pendingPositionMs;
                            // Keeps the later of the live and pending positions; for example live
                            // 12000 ms with pending 15000 ms keeps 15000, so pausing during a
                            // queued seek keeps its target.
                            pauseController.pendingPositionMs = currentMs < pendingMs ? pendingMs : currentMs;
                            TXVodPlayer pausePlayer = pauseController.player;
                            if (pausePlayer != null) {
                                pausePlayer.pause();
                            }
                            // The listener is told playback stopped even when there is no player
                            // to pause.
                            pauseController.listener.onPlayingChanged(false);
                            result.success(null);
                            return;
                        case "seekTo":
                            TencentPlayerController seekController = activity.getBridge();
                            Number seekArg = (Number) call.argument("positionMs");
                            long requestedMs = (seekArg != null) ? seekArg.longValue() : 0L;
                            // Negative positions clamp to 0, and the value is stored as pending
                            // even when the player cannot seek yet.
                            long seekPositionMs = requestedMs >= 0L ? requestedMs : 0L;
                            seekController.pendingPositionMs = seekPositionMs;
                            // Only seek the player once it has been prepared.
                            if (seekController.prepared) {
                                TXVodPlayer seekPlayer = seekController.player;
                                if (seekPlayer != null) {
                                    // Milliseconds are divided by 1000 for the player, so 90500
                                    // becomes 90.5.
                                    seekPlayer.seek(seekPositionMs / 1000.0f, false);
                                }
                            }
                            result.success(null);
                            return;
                        case "setSpeed":
                            TencentPlayerController speedController = activity.getBridge();
                            Number speedArg = (Number) call.argument("speed");
                            // A missing speed becomes 1.0 before MathUtil.clamp is applied with
                            // bounds 0.5 and 3.0.
                            float clampedSpeed = MathUtil.clamp((speedArg != null) ? speedArg.floatValue() : 1.0f, 0.5f, 3.0f);
                            MediaRequest pending = speedController.pendingMedia;
                            // A pending request is rebuilt with the new speed so that media loads
                            // at it; with no pending request the field stays null.
                            speedController.pendingMedia = pending != null ? new MediaRequest(pending.headers, pending.url, clampedSpeed) : null;
                            TXVodPlayer speedPlayer = speedController.player;
                            if (speedPlayer != null) {
                                speedPlayer.setRate(clampedSpeed);
                            }
                            result.success(null);
                            return;
                        case "stop":
                            TencentPlayerController stopController = activity.getBridge();
                            Boolean clearMedia = (Boolean) call.argument("clearMedia");
                            // clearMedia defaults to true when absent.
                            stopController.stop((clearMedia != null) ? clearMedia.booleanValue() : true);
                            result.success(null);
                            return;
                        case "release":
                            // The field is read directly instead of through getBridge, so a
                            // release with no controller only clears the field.
                            TencentPlayerController controller = activity.bridge;
                            if (controller != null) {
                                controller.stop(true);
                                // The controller is stopped and its media cleared on this thread;
                                // the rest of the release runs as a task posted to the shared
                                // release executor.
                                PlayerReleaseTask releaseTask = new PlayerReleaseTask(controller, (byte) 0);
                                ThreadUtils.post(TencentPlayerController.RELEASE_EXECUTOR, releaseTask);
                            }
                            // The field is cleared at once, before the posted task has run, and
                            // the call answers success in both paths.
                            activity.bridge = null;
                            result.success(null);
                            return;
                        default:
                            result.notImplemented();
                            return;
                    }
                } catch (Exception error) {
                    // Only Exception is caught here, sent back with its message; getState's
                    // duration read catches Throwable on its own.
                    String message = error.getMessage();
                    result.error("TENCENT_PLAYER_ERROR", message, null);
                    return;
                }
        }
    }
}
