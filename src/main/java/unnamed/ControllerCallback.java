/*
 * Bridges player Listener callbacks to MainActivity.notifyOnUiThread, which receives an event name
 * and its argument map.
 */
package unnamed;

import com.synerio.player.MainActivity;

import java.util.Map;

/**
 * Sends each player event to Dart on the UI thread.
 */
public final class ControllerCallback implements Listener {
    public final MainActivity activity;
    public final byte kind;

    public ControllerCallback(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onPlayingChanged(boolean playing) {
        // The flag travels as a one-entry map, so false gives {isPlaying=false}.
        activity.notifyOnUiThread("onPlayingChanged",
                MapUtils.toMap(new Pair("isPlaying", playing)));
    }

    @Override
    public final void onPlayerEvent(String name, Map arguments) {
        activity.notifyOnUiThread(name, arguments);
    }
}
