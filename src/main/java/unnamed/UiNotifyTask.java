/*
 * Captures an activity, a method name and an argument map, so that a later run sends that one call
 * to Dart through the activity's volumeKeyChannel without passing a reply callback.
 */
package unnamed;

import com.synerio.player.MainActivity;

import java.util.Map;

/**
 * Sends one call to Dart on the app channel.
 */
public final class UiNotifyTask implements Runnable {
    public final MainActivity activity;
    public final String method;
    public final Map arguments;
    public final byte kind;

    public UiNotifyTask(MainActivity activity, String method, Map arguments, byte kind) {
        this.activity = activity;
        this.method = method;
        this.arguments = arguments;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.volumeKeyChannel.send(method, arguments, null);
    }
}
