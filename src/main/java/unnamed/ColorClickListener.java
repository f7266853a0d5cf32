package unnamed;

import android.view.View;

/**
 * Picks the swatch's colour for the subtitle, stores it and closes the picker.
 */
public final class ColorClickListener implements View.OnClickListener {
    public final DesktopSubtitleOverlay overlay;
    public final int color;

    public ColorClickListener(DesktopSubtitleOverlay overlay, int color) {
        this.overlay = overlay;
        this.color = color;
    }

    @Override
    public final void onClick(View view) {
        overlay.colorValue = color;
        overlay.prefs.edit().putInt("color_value", color).apply();
        overlay.colorPickerOpen = false;
        overlay.updateViews();
    }
}
