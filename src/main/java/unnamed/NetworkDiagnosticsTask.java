package unnamed;

import com.synerio.player.MainActivity;

import java.util.LinkedHashMap;

/**
 * Builds the device information off the UI thread and answers on it: kind 0 the whole map, kind 1
 * its environment headers.
 */
public final class NetworkDiagnosticsTask implements Runnable {
    public final MainActivity activity;
    public final MethodResult result;
    public final byte kind;

    public NetworkDiagnosticsTask(MainActivity activity, MethodResult result, byte kind) {
        this.activity = activity;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            LinkedHashMap deviceInfo = activity.buildDeviceInfo();
            Object answer = kind == 0 ? deviceInfo : deviceInfo.get("environmentHeaders");
            activity.runOnUiThread(() -> result.success(answer));
        } catch (Exception error) {
            String code = kind == 0 ? "ENVIRONMENT_DIAGNOSTICS_ERROR" : "NETWORK_DIAGNOSTICS_ERROR";
            activity.runOnUiThread(() -> result.error(code, error.getMessage(), null));
        }
    }
}
