/*
 * Logs a warning through android.util.Log under one fixed tag.
 */
package unnamed;

import android.util.Log;

public final class Notifier {

    private Notifier() {
    }

    public static void warn(String message) {
        Log.w("SyneRio", message);
    }
}
