package unnamed;

import android.view.View;

/**
 * Kind 0 turns compact mode on and off, 1 opens and closes the colour picker, 2 locks and unlocks,
 * 3 closes the desktop subtitle, and 4 runs the target UiAction. Stored state goes to the
 * overlay's preferences.
 */
public final class OverlayClickListener implements View.OnClickListener {
    public final Object target;
    public final byte kind;

    public OverlayClickListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 4) {
            ((UiAction) target).run();
            return;
        }
        DesktopSubtitleOverlay overlay = (DesktopSubtitleOverlay) target;
        switch (kind) {
            case 0:
                overlay.compactMode = !overlay.compactMode;
                overlay.prefs.edit().putBoolean("compact_mode", overlay.compactMode).apply();
                break;
            case 1:
                overlay.colorPickerOpen = !overlay.colorPickerOpen;
                break;
            case 2:
                overlay.locked = !overlay.locked;
                overlay.prefs.edit().putBoolean("locked", overlay.locked).apply();
                break;
            default:
                overlay.callback.onAction("close");
                return;
        }
        overlay.updateViews();
    }
}
