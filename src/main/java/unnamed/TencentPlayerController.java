package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Drives the Tencent video player for the player channel. A prepared source is loaded on the main
 * thread; the SDK player is created on first load and freed on RELEASE_EXECUTOR.
 */
public final class TencentPlayerController implements ITXVodPlayListener {
    // The licence is blank in this build, so isLicenseConfigured() answers false.
    public static final String LICENSE_URL = "";
    public static final String LICENSE_KEY = "";

    public static final ExecutorService RELEASE_EXECUTOR = Executors.newSingleThreadExecutor();

    public final Context context;
    public final Listener listener;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public TXVodPlayer player;
    public boolean sourceSet;
    public MediaRequest pendingMedia;
    public boolean prepared;
    public boolean playWhenReady;
    public long pendingPositionMs;
    public long knownDurationMs;

    public TencentPlayerController(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static boolean isLicenseConfigured() {
        return !StringUtil.isBlank(LICENSE_URL) && !StringUtil.isBlank(LICENSE_KEY);
    }

    /**
     * The SDK player's position while a source is set, otherwise the position kept for the next
     * load.
     */
    public final long currentPositionMs() {
        return player != null && sourceSet
                ? (long) (player.getCurrentPlaybackTime() * 1000.0f) : pendingPositionMs;
    }

    /**
     * Keeps the request and loads it on the main thread. An empty url is refused.
     */
    public final boolean prepare(String url, Map headers, boolean autoPlay, long startPositionMs,
                                 float speed) {
        if (url.isEmpty()) {
            return false;
        }
        pendingMedia = new MediaRequest(headers, url, speed);
        pendingPositionMs = startPositionMs;
        playWhenReady = autoPlay;
        prepared = false;
        mainHandler.post(this::loadPendingMedia);
        return true;
    }

    /**
     * Loads the request still pending, if a stop has not cleared it meanwhile.
     */
    public final void loadPendingMedia() {
        MediaRequest request = pendingMedia;
        if (request == null) {
            return;
        }
        if (player == null) {
            player = new TXVodPlayer(context);
        }
        player.setVodListener(this);
        TXVodPlayConfig config = new TXVodPlayConfig();
        config.setHeaders(request.headers);
        player.setConfig(config);
        player.setRate(request.speed);
        player.setAutoPlay(playWhenReady);
        player.startVodPlay(request.url);
        sourceSet = true;
        pendingMedia = null;
    }

    public final void play() {
        playWhenReady = true;
        if (prepared && player != null) {
            player.resume();
        }
    }

    /**
     * Without clearMedia the position is kept for the next load.
     */
    public final void stop(boolean clearMedia) {
        if (!clearMedia) {
            pendingPositionMs = currentPositionMs();
        }
        if (player != null) {
            player.stopPlay(true);
        }
        prepared = false;
        sourceSet = false;
        playWhenReady = false;
        if (clearMedia) {
            pendingMedia = null;
            pendingPositionMs = 0L;
            knownDurationMs = 0L;
        }
        listener.onPlayingChanged(false);
    }

    /**
     * Stops like stop(), then hears the SDK player no more.
     */
    public final void release(boolean clearMedia) {
        stop(clearMedia);
        if (player != null) {
            player.setVodListener(null);
        }
    }

    /**
     * Prepared: the duration is known and a pending seek is applied; an unprepared player that was
     * asked to play starts now. Negative events are failures.
     */
    @Override
    public final void onPlayEvent(TXVodPlayer vodPlayer, int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
            prepared = true;
            knownDurationMs = (long) (vodPlayer.getDuration() * 1000.0f);
            if (pendingPositionMs > 0L) {
                vodPlayer.seek(pendingPositionMs / 1000.0f, false);
            }
            if (playWhenReady) {
                vodPlayer.resume();
            }
            listener.onPlayerEvent("onPrepared",
                    MapUtils.toMap(new Pair("durationMs", knownDurationMs)));
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            listener.onPlayingChanged(true);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            playWhenReady = false;
            listener.onPlayingChanged(false);
            listener.onPlayerEvent("onCompleted", MapUtils.toMap());
        } else if (event < 0) {
            listener.onPlayerEvent("onError", MapUtils.toMap(new Pair("code", event),
                    new Pair("message", param.getString("EVT_MSG", ""))));
        }
    }
}
