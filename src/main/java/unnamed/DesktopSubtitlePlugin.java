package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The desktop subtitle's state: the app context, its channel and the overlay once one is shown.
 */
public final class DesktopSubtitlePlugin {
    public final Context app;
    public final MethodChannel channel;
    public DesktopSubtitleOverlay overlay;

    public DesktopSubtitlePlugin(Context app, MethodChannel channel) {
        this.app = app;
        this.channel = channel;
    }

    /**
     * The system screen where the user lets this package draw over other apps.
     */
    public final Intent permissionIntent() {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + app.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
