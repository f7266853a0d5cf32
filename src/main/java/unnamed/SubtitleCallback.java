/*
 * Handles overlay button presses through the plugin's context, channel and overlay.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Sends each overlay action to Dart as desktopSubtitleAction. Close also turns the feature off as
 * desktopSubtitleSetEnabled(false) does.
 */
public final class SubtitleCallback implements ActionListener {
    public final DesktopSubtitlePlugin state;
    public final byte kind;

    public SubtitleCallback(DesktopSubtitlePlugin state, byte kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final void onAction(String action) {
        if (action.equals("close")) {
            Context applicationContext = state.app.getApplicationContext();
            // Mode 0 is Context.MODE_PRIVATE.
            applicationContext.getSharedPreferences("synerio_desktop_subtitle_state", 0).edit()
                    .putBoolean("enabled", false).apply();
            // setPackage limits the broadcast to this app's own receivers.
            applicationContext.sendBroadcast(new Intent("com.synerio.player.action.DESKTOP_SUBTITLE_STATE_CHANGED")
                    .setPackage(applicationContext.getPackageName()).putExtra("enabled", false));
            // Skipped when no overlay exists; the preference and the broadcast still go out.
            if (state.overlay != null) {
                state.overlay.removeOverlay();
            }
        }
        // Every action, close included, still reaches Dart after the local handling.
        state.channel.send("desktopSubtitleAction", action, null);
    }
}
