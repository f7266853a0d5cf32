package unnamed;

import android.os.Build;

import com.synerio.player.MainActivity;
import com.tencent.rtmp.TXVodPlayer;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Result;

/**
 * Answers platform method calls for one channel. The kind chosen at construction decides which set
 * of method names is recognised; the others are left to result.a().
 */
public final class MethodCallRouter implements tp0 {
    public final MainActivity activity;
    // Selects which channel's calls this handler serves.
    public final byte kind;

    public MethodCallRouter(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Handles the general app calls for kind 1. Each case answers through result exactly once,
     * except the threaded cases, which hand result to a background task. Names that match no case
     * fall through to result.a().
     */
    private void handleCall(pp0 call, up0 result) {
        boolean flag = false;
        MainActivity activity = this.activity;
        String path = "";
        switch (call.a) {
            case "getEnvironmentDiagnostics":
                // The reply is left to the task on the new thread; this method returns without
                // answering. The byte picks the variant, 0 here and 1 for the next method.
                new Thread(new NetworkDiagnosticsTask(activity, (sp0) result, (byte) 0)).start();
                return;
            case "getNetworkDiagnosticsEnvironment":
                new Thread(new NetworkDiagnosticsTask(activity, (sp0) result, (byte) 1)).start();
                return;
            case "getLegacyLocalLibrary":
                try {
                    // Each stored value falls back to "[]", so the caller always receives a JSON
                    // array string, even when nothing was ever saved.
                    android.content.SharedPreferences drama = activity.getSharedPreferences("synerio_local_drama_library", 0);
                    android.content.SharedPreferences book = activity.getSharedPreferences("synerio_local_book_library", 0);
                    android.content.SharedPreferences comicPrefs = activity.getSharedPreferences("synerio_comic_history", 0);
                    String dramaFav = drama.getString("favorites_json", "[]");
                    if (dramaFav == null) {
                        dramaFav = "[]";
                    }
                    du0 dramaFavPair = new du0("dramaFavoritesJson", dramaFav);
                    String dramaPlay = drama.getString("playback_json", "[]");
                    if (dramaPlay == null) {
                        dramaPlay = "[]";
                    }
                    du0 dramaPlayPair = new du0("dramaPlaybackJson", dramaPlay);
                    String bookFav = book.getString("favorites_json", "[]");
                    if (bookFav == null) {
                        bookFav = "[]";
                    }
                    du0 bookFavPair = new du0("bookFavoritesJson", bookFav);
                    String bookHistory = book.getString("read_history_json", "[]");
                    if (bookHistory == null) {
                        bookHistory = "[]";
                    }
                    du0 bookHistoryPair = new du0("bookReadHistoryJson", bookHistory);
                    String comicRecords = comicPrefs.getString("records", "[]");
                    if (comicRecords == null) {
                        comicRecords = "[]";
                    }
                    du0 comicRecordsPair = new du0("comicReadHistoryJson", comicRecords);
                    // The comic favourites are a string set, so they are passed on as a list
                    // rather than as JSON text.
                    java.util.Set<String> favoriteIds = comicPrefs.getStringSet("favorite_ids", ku.a);
                    if (favoriteIds == null) {
                        favoriteIds = ku.a;
                    }
                    java.util.List favoriteIdsList = mh.g0(favoriteIds);
                    Map libraryMap = vj0.u0(dramaFavPair, dramaPlayPair, bookFavPair, bookHistoryPair, comicRecordsPair, new du0("comicFavoriteIds", favoriteIdsList));
                    result.c(libraryMap);
                } catch (Exception e) {
                    String message = e.getMessage();
                    result.b("LEGACY_LIBRARY_ERROR", message, null);
                }
                return;
            case "getLegacySettings":
                // This case has no try block. The boolean defaults are true for old device login
                // and false for the VIP splash skip.
                android.content.SharedPreferences appSettings = activity.getSharedPreferences("miaowu_settings", 0);
                android.content.SharedPreferences deviceIdSettings = activity.getSharedPreferences("miaowu_device_id_feature", 0);
                android.content.SharedPreferences cloudSettings = activity.getSharedPreferences("synerio_cloud_account", 0);
                String themeMode = appSettings.getString("theme_mode", "\u6d45\u8272");
                if (themeMode == null) {
                    themeMode = "\u6d45\u8272";
                }
                du0 themeModePair = new du0("themeMode", themeMode);
                String themeColorId = appSettings.getString("theme_color_id", "classic_red");
                if (themeColorId == null) {
                    themeColorId = "classic_red";
                }
                Map settingsMap = vj0.u0(themeModePair, new du0("themeColorId", themeColorId), new du0("oldDeviceLoginEnabled", deviceIdSettings.getBoolean("old_device_login_enabled", true)), new du0("vipSplashSkipEnabled", cloudSettings.getBoolean("vip_splash_skip_enabled", false)));
                result.c(settingsMap);
                return;
            case "getIdentity":
                try {
                    LinkedHashMap identityInfo = activity.buildDeviceInfo();
                    result.c(identityInfo);
                } catch (Exception e) {
                    String message = e.getMessage();
                    result.b("IDENTITY_ERROR", message, null);
                }
                return;
            case "getBuildInfo":
                activity.getBridge();
                // These are fixed literals, not values read from the installed package. Only the
                // licence flag is computed at run time.
                Map buildInfo = vj0.u0(new du0("applicationId", "com.synerio.player"), new du0("versionCode", Integer.valueOf(201)), new du0("versionName", "2.0.1"), new du0("sdkInt", Integer.valueOf(Build.VERSION.SDK_INT)), new du0("buildType", "release"), new du0("flavor", "full"), new du0("hasTencentPlayer", Boolean.TRUE), new du0("tencentLicenseConfigured", TencentPlayerController.isLicenseConfigured()));
                result.c(buildInfo);
                return;
            case "installApk":
                String rawPath = (String) call.a("path");
                String filePath = "";
                if (rawPath != null) {
                    filePath = he1.F0(rawPath).toString();
                }
                // A missing path and an empty one are both rejected here, before the file system
                // is touched.
                if (filePath.length() == 0) {
                    result.b("INVALID_ARGS", "APK path is required", null);
                    return;
                }
                java.io.File file = new java.io.File(filePath);
                if (!file.exists() || !file.isFile()) {
                    result.b("FILE_NOT_FOUND", "APK file does not exist", null);
                    return;
                }
                // Without the unknown-sources permission, this opens the system settings page
                // (0x10000000 is FLAG_ACTIVITY_NEW_TASK) and answers "permission_required". No
                // install is started, so the caller has to call again after the user grants it.
                if (!activity.getPackageManager().canRequestPackageInstalls()) {
                    android.content.Intent permissionIntent = new android.content.Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", android.net.Uri.parse("package:" + activity.getPackageName()));
                    permissionIntent.addFlags(268435456);
                    activity.startActivity(permissionIntent);
                    result.c("permission_required");
                    return;
                }
                try {
                    // The authority must match the FileProvider declared for packageName +
                    // ".fileprovider", or getUriForFile throws and the call answers INSTALL_ERROR.
                    android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                    android.content.Intent intent = new android.content.Intent("android.intent.action.VIEW");
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // 268435457 is FLAG_ACTIVITY_NEW_TASK plus FLAG_GRANT_READ_URI_PERMISSION, so
                    // the installer can read the content URI.
                    intent.addFlags(268435457);
                    activity.startActivity(intent);
                    result.c("started");
                } catch (Exception e) {
                    String message = e.getMessage();
                    result.b("INSTALL_ERROR", message, null);
                }
                return;
            case "saveImageToGallery":
                byte[] imageBytes = (byte[]) call.a("bytes");
                String rawFileName = (String) call.a("fileName");
                String filename = null;
                if (rawFileName != null) {
                    filename = he1.F0(rawFileName).toString();
                    if (filename.length() <= 0) {
                        filename = null;
                    }
                }
                // A missing or empty name becomes synerio_image_<current millis>.png. This name
                // is chosen before the bytes are checked.
                if (filename == null) {
                    filename = "synerio_image_" + System.currentTimeMillis() + ".png";
                }
                // Both null and zero-length images are rejected.
                if (imageBytes == null || imageBytes.length == 0) {
                    result.b("EMPTY_IMAGE", "Image bytes are empty.", null);
                    return;
                }
                try {
                    Boolean saved = Boolean.valueOf(activity.saveImageToGallery(filename, imageBytes));
                    result.c(saved);
                } catch (Exception e) {
                    String message = e.getMessage();
                    result.b("SAVE_IMAGE_ERROR", message, null);
                }
                return;
            case "decodeText":
                byte[] textBytes = (byte[]) call.a("bytes");
                String rawCharset = (String) call.a("charset");
                // GB18030 applies when the charset is absent or empty. An unknown name makes
                // Charset.forName throw, which is reported as TEXT_DECODE_ERROR.
                String charsetName = "GB18030";
                if (rawCharset != null) {
                    String trimmed = he1.F0(rawCharset).toString();
                    if (trimmed.length() <= 0) {
                        charsetName = "GB18030";
                    } else {
                        charsetName = trimmed;
                    }
                }

                // Only null is rejected. An empty array decodes to "".
                if (textBytes == null) {
                    result.b("EMPTY_TEXT_BYTES", "Text bytes are missing.", null);
                    return;
                }
                try {
                    java.nio.charset.Charset charset = java.nio.charset.Charset.forName(charsetName);
                    String text = new String(textBytes, charset);
                    result.c(text);
                } catch (Exception e) {
                    String message = e.getMessage();
                    result.b("TEXT_DECODE_ERROR", message, null);
                }
                return;
            case "setSystemBarsAppearance":
                // Each bar's flag defaults to false when it is absent. The shared flag variable
                // holds the navigation value.
                Boolean statusArg = (Boolean) call.a("statusDarkBackground");
                boolean statusDark = false;
                if (statusArg != null) {
                    statusDark = statusArg.booleanValue();
                }
                Boolean navigationArg = (Boolean) call.a("navigationDarkBackground");
                if (navigationArg != null) {
                    flag = navigationArg.booleanValue();
                }
                activity.applySystemBarStyle(statusDark, flag);
                result.c(null);
                return;
            case "syncApplicationNightMode":
                // The argument is the whole call argument, not a map entry. Any non-string value
                // falls back to the stored theme mode.
                Object nightModeArg = call.b;
                String mode = null;
                if (nightModeArg instanceof String) {
                    mode = (String) nightModeArg;
                }
                if (mode == null) {
                    mode = activity.readThemeMode();
                }
                activity.applyNightMode(mode);
                result.c(null);
                return;
            case "setReaderKeepScreenOn":
                Boolean keepOnArg = (Boolean) call.a("enabled");
                if (keepOnArg != null) {
                    flag = keepOnArg.booleanValue();
                }
                if (flag) {
                    // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.
                    activity.getWindow().addFlags(128);
                } else {
                    activity.getWindow().clearFlags(128);
                }
                result.c(null);
                return;
            case "setReaderVolumeKeysEnabled":
                Boolean volumeKeysArg = (Boolean) call.a("enabled");
                activity.volumeKeysEnabled = volumeKeysArg != null && volumeKeysArg.booleanValue();
                result.c(null);
                return;
            case "setReaderBrightness":
                Number brightnessArg = (Number) call.a("brightness");
                // A missing value or any negative value becomes -1, which tells the window to
                // follow the system brightness.
                float brightness = brightnessArg != null ? brightnessArg.floatValue() : -1.0f;
                android.view.Window window = activity.getWindow();
                android.view.WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                float screenBrightness = (brightness < 0.0f) ? -1.0f : zt0.i(brightness, 0.05f, 1.0f);
                attributes.screenBrightness = screenBrightness;
                window.setAttributes(attributes);
                result.c(null);
                return;
            case "shareText":
                String textArg = (String) call.a("text");
                String titleArg = (String) call.a("title");
                String shareText = null;
                if (textArg != null) {
                    shareText = he1.F0(textArg).toString();
                }
                if (shareText == null) {
                    shareText = "";
                }
                String shareTitle = titleArg != null ? he1.F0(titleArg).toString() : null;

                if (shareTitle == null) {
                    shareTitle = "";
                }
                // Text is required; the title is optional. An empty title uses a fixed default
                // chooser title.
                if (shareText.length() == 0) {
                    result.b("EMPTY_SHARE_TEXT", "Share text is empty.", null);
                    return;
                }
                try {
                    android.content.Intent shareIntent = new android.content.Intent("android.intent.action.SEND");
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra("android.intent.extra.TEXT", shareText);
                    activity.startActivity(android.content.Intent.createChooser(shareIntent, shareTitle.length() == 0 ? "分享" : shareTitle));
                    result.c(Boolean.TRUE);
                } catch (Exception e) {
                    String message = e.getMessage();
                    result.b("SHARE_ERROR", message, null);
                }
                return;
            case "isEncryptedDownloadFile":
                // A missing path is passed on as "".
                String pathArg = (String) call.a("path");
                if (pathArg != null) {
                    path = pathArg;
                }
                try {
                    java.io.File downloadFile = activity.resolveAppPrivateFile(path);
                    Boolean downloadEncrypted = MainActivity.hasEncryptedHeader(downloadFile);
                    result.c(downloadEncrypted);
                } catch (Exception e) {
                    String message = e.getMessage();
                    result.b("DOWNLOAD_FILE_CHECK_ERROR", message, null);
                }
                return;
            case "encryptDownloadFile":
                String encryptSource = (String) call.a("sourcePath");
                String encryptTarget = (String) call.a("targetPath");
                String sourceString = encryptSource != null ? encryptSource : "";
                String targetString = encryptTarget != null ? encryptTarget : "";
                // Missing paths become "". The task does the file work off the calling thread and
                // owns the reply. Byte 0 encrypts and byte 1 decrypts.
                new Thread(new FileCryptoTask(activity, sourceString, targetString, (sp0) result, (byte) 0)).start();
                return;
            case "decryptDownloadFile":
                String decryptSource = (String) call.a("sourcePath");
                String decryptTarget = (String) call.a("targetPath");
                sourceString = decryptSource != null ? decryptSource : "";
                targetString = decryptTarget != null ? decryptTarget : "";
                new Thread(new FileCryptoTask(activity, sourceString, targetString, (sp0) result, (byte) 1)).start();
                return;
        }
        result.a();
    }

    /**
     * Dispatches by kind. Kind 0 serves reader page and battery calls, kind 1 delegates to
     * handleCall, and any other value serves player calls. Only the player branch turns
     * exceptions, including ClassCastException from arguments of the wrong type, into
     * TENCENT_PLAYER_ERROR.
     */
    @Override
    public final void onMethodCall(pp0 call, up0 result) {
        MainActivity activity = this.activity;
        String method = call.a;
        switch (this.kind) {
            case 0:
                switch (method) {
                    case "setVolumePage":
                        Object volumePageArg = call.b;
                        activity.volumePageEnabled = ab0.a(volumePageArg, Boolean.TRUE);
                        result.c(null);
                        return;
                    case "batteryPercent":
                        android.os.BatteryManager batteryManager = (android.os.BatteryManager) activity.getSystemService(android.os.BatteryManager.class);
                        // Property 4 is BatteryManager.BATTERY_PROPERTY_CAPACITY. A missing
                        // service reports -1.
                        int level = (batteryManager != null) ? batteryManager.getIntProperty(4) : -1;
                        // Anything outside 0..100 is reported as -1.
                        Integer valid = (level < 0 || level >= 101) ? -1 : level;
                        result.c(valid);
                        return;
                }
                result.a();
                return;
            case 1:
                this.handleCall(call, result);
                return;
            default:
                try {
                    switch (method) {
                        case "getCapabilities":
                            activity.getBridge();
                            Map capsMap = vj0.u0(new du0("available", TencentPlayerController.isLicenseConfigured()), new du0("included", Boolean.TRUE), new du0("flavor", "full"));
                            result.c(capsMap);
                            return;
                        case "getState":
                            TencentPlayerController stateController = activity.getBridge();
                            TXVodPlayer vodPlayer = stateController.player;
                            Boolean isPlaying = vodPlayer != null && vodPlayer.isPlaying();
                            du0 playingPair = new du0("isPlaying", isPlaying);
                            // Media counts as present once a source is set or while a request is
                            // still pending.
                            Boolean hasMedia = stateController.sourceSet || stateController.pendingMedia != null;
                            du0 hasMediaPair = new du0("hasMedia", hasMedia);
                            // Playback is reported as buffering while a request is pending, or
                            // while a source is set but not yet prepared.
                            Boolean isBuffering = stateController.pendingMedia != null || (stateController.sourceSet && !stateController.prepared);
                            du0 bufferingPair = new du0("isBuffering", isBuffering);
                            Long positionMs = stateController.currentPositionMs();
                            du0 positionPair = new du0("positionMs", positionMs);
                            Object tryResult;
                            try {
                                TXVodPlayer durationPlayer = stateController.player;
                                // getDuration is in seconds, so 12.5 s becomes 12500 ms. A missing
                                // player yields 0.
                                tryResult = Result.constructor_impl(Float.valueOf(((durationPlayer != null) ? durationPlayer.getDuration() : 0.0f) * 1000.0f));
                            } catch (Throwable th) {
                                tryResult = Result.constructor_impl(new Result.Failure(th));
                            }
                            long minMs = stateController.knownDurationMs;

                            // If reading the duration threw, the known duration is used instead.
                            long durationMs = (long) ((Number) (Result.isFailure_impl(tryResult) ? (float) minMs : tryResult)).floatValue();
                            // The larger of the player and known durations is reported. For
                            // example, 12500 from the player and 13000 known reports 13000.
                            du0 durationPair = new du0("durationMs", (durationMs >= minMs) ? durationMs : minMs);
                            boolean resume;
                            // A resume is expected if play was requested, or if the player is
                            // playing right now.
                            if (!stateController.playWhenReady) {
                                TXVodPlayer resumePlayer = stateController.player;
                                resume = resumePlayer != null && resumePlayer.isPlaying();
                            } else {
                                resume = true;
                            }
                            du0 resumePair = new du0("shouldResumeAfterSeek", Boolean.valueOf(resume));
                            Map stateMap = vj0.u0(playingPair, hasMediaPair, bufferingPair, positionPair, durationPair, resumePair);
                            result.c(stateMap);
                            return;
                        case "prepare":
                            String urlArg = (String) call.a("url");
                            String url = "";
                            if (urlArg != null) {
                                url = urlArg;
                            }
                            Map headers = (Map) call.a("headers");
                            if (headers == null) {
                                headers = iu.a;
                            }
                            // Header values are stringified, and null values become "". A missing
                            // header map is replaced before this loop.
                            LinkedHashMap convertedHeaders = new LinkedHashMap(vj0.t0(headers.size()));
                            for (Object item : headers.entrySet()) {
                                Map.Entry entry = (Map.Entry) item;
                                Object value = entry.getValue();
                                convertedHeaders.put(entry.getKey(), value != null ? value.toString() : "");
                            }
                            Boolean autoPlayArg = (Boolean) call.a("autoPlay");
                            // The defaults are autoPlay false, start position 0 and speed 1.0.
                            boolean autoPlay = autoPlayArg != null && autoPlayArg.booleanValue();
                            Number startArg = (Number) call.a("startPositionMs");
                            long startPositionMs = (startArg != null) ? startArg.longValue() : 0L;
                            Number speedNumber = (Number) call.a("speed");
                            float speed = (speedNumber != null) ? speedNumber.floatValue() : 1.0f;
                            Boolean prepared = activity.getBridge().prepare(url, convertedHeaders, autoPlay, startPositionMs, speed);
                            result.c(prepared);
                            return;
                        case "play":
                            activity.getBridge().play();
                            result.c(null);
                            return;
                        case "pause":
                            TencentPlayerController pauseController = activity.getBridge();
                            // The play request is cleared before the player is paused.
                            pauseController.playWhenReady = false;
                            long currentMs = pauseController.currentPositionMs();
                            long pendingMs = pauseController.pendingPositionMs;
                            // The larger position is kept. An unprepared player may report 0 while
                            // a seek to 30000 is pending, and that 30000 must not be lost.
                            pauseController.pendingPositionMs = currentMs < pendingMs ? pendingMs : currentMs;
                            TXVodPlayer pausePlayer = pauseController.player;
                            if (pausePlayer != null) {
                                pausePlayer.pause();
                            }
                            // Listeners are told playback stopped even when there is no player
                            // instance.
                            pauseController.listener.onPlayingChanged(false);
                            result.c(null);
                            return;
                        case "seekTo":
                            TencentPlayerController seekController = activity.getBridge();
                            Number seekArg = (Number) call.a("positionMs");
                            long requestedMs = (seekArg != null) ? seekArg.longValue() : 0L;
                            // Negative positions become 0. The position is stored as pending
                            // whether or not a seek happens now.
                            long seekPositionMs = requestedMs >= 0L ? requestedMs : 0L;
                            seekController.pendingPositionMs = seekPositionMs;
                            // Only seek the player once it has been prepared.
                            if (seekController.prepared) {
                                TXVodPlayer seekPlayer = seekController.player;
                                if (seekPlayer != null) {
                                    // seek takes seconds, so 1500 ms becomes 1.5f.
                                    seekPlayer.seek(seekPositionMs / 1000.0f, false);
                                }
                            }
                            result.c(null);
                            return;
                        case "setSpeed":
                            TencentPlayerController speedController = activity.getBridge();
                            Number speedArg = (Number) call.a("speed");
                            float speedVal = zt0.i((speedArg != null) ? speedArg.floatValue() : 1.0f, 0.5f, 3.0f);
                            MediaRequest pending = speedController.pendingMedia;
                            // A queued request is rebuilt with the new speed so that it is not
                            // lost once the media loads.
                            speedController.pendingMedia = pending != null ? new MediaRequest(pending.headers, pending.url, speedVal) : null;
                            TXVodPlayer speedPlayer = speedController.player;
                            if (speedPlayer != null) {
                                speedPlayer.setRate(speedVal);
                            }
                            result.c(null);
                            return;
                        case "stop":
                            TencentPlayerController stopController = activity.getBridge();
                            Boolean clearMedia = (Boolean) call.a("clearMedia");
                            // An absent clearMedia is treated as true.
                            stopController.stop((clearMedia != null) ? clearMedia.booleanValue() : true);
                            result.c(null);
                            return;
                        case "release":
                            // This reads the field, not getBridge(). When no controller exists,
                            // only the field is cleared.
                            TencentPlayerController playerCtrl = activity.bridge;
                            if (playerCtrl != null) {
                                // The controller is stopped with its media cleared before the
                                // release task is handed to the shared executor.
                                playerCtrl.stop(true);
                                PlayerReleaseTask relTask = new PlayerReleaseTask(playerCtrl, (byte) 0);
                                th.a0(TencentPlayerController.executor, relTask);
                            }
                            activity.bridge = null;
                            result.c(null);
                            return;
                        default:
                            result.a();
                            return;
                    }
                } catch (Exception ex) {
                    String message = ex.getMessage();
                    result.b("TENCENT_PLAYER_ERROR", message, null);
                    return;
                }
        }
    }
}
