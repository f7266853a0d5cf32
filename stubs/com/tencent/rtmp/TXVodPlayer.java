// Stand-in for the Tencent video player SDK, which no registry serves. It decodes nothing: it keeps
// the URL, the playing flag, the rate and a position clock, and reports its events to the listener
// on the main thread (prepared after a start, then playing once it plays). It knows no duration.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class TXVodPlayer {
    private final Handler events = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXVodPlayConfig config;
    private String url;
    private boolean autoPlay = true;
    private boolean playing;
    private float rate = 1.0f;
    private long positionMs;
    private long clockStartMs;

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int startVodPlay(String url) {
        this.url = url;
        playing = false;
        positionMs = 0L;
        report(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED);
        if (autoPlay) {
            events.post(this::resume);
        }
        return 0;
    }

    public void resume() {
        if (url == null || playing) {
            return;
        }
        clockStartMs = SystemClock.uptimeMillis();
        playing = true;
        report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
    }

    public void pause() {
        positionMs = positionMs();
        playing = false;
    }

    public void seek(float seconds, boolean accurateSeek) {
        positionMs = (long) (seconds * 1000.0f);
        clockStartMs = SystemClock.uptimeMillis();
    }

    public void setRate(float rate) {
        positionMs = positionMs();
        clockStartMs = SystemClock.uptimeMillis();
        this.rate = rate;
    }

    public int stopPlay(boolean clearLastFrame) {
        url = null;
        playing = false;
        positionMs = 0L;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public float getCurrentPlaybackTime() {
        return positionMs() / 1000.0f;
    }

    public float getDuration() {
        return 0.0f;
    }

    private long positionMs() {
        return playing
                ? positionMs + (long) ((SystemClock.uptimeMillis() - clockStartMs) * rate)
                : positionMs;
    }

    private void report(int event) {
        events.post(() -> {
            if (listener != null) {
                listener.onPlayEvent(this, event, new Bundle());
            }
        });
    }
}
