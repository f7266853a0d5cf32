/*
 * Reads and writes the overlay's windowParams, lastY and prefs, and moves the window through its
 * WindowManager.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Drags the overlay window up and down unless it is locked, and stores its y when let go. A touch
 * that does not move stays a tap.
 */
public final class OverlayTouchListener implements View.OnTouchListener {
    public final DesktopSubtitleOverlay overlay;
    public float downRawY;
    public boolean dragging;

    public OverlayTouchListener(DesktopSubtitleOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        WindowManager.LayoutParams params = overlay.windowParams;
        // Returning false lets the touch reach the views' click listeners.
        if (overlay.locked || params == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw y is relative to the screen, so it stays steady while the window moves under
                // the finger.
                downRawY = event.getRawY();
                overlay.lastY = params.y;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // For example, lastY 300, pressed at 500 and now at 460 gives y 260.
                int y = overlay.lastY + Math.round(event.getRawY() - downRawY);
                dragging = dragging || y != overlay.lastY;
                if (dragging) {
                    // Held at 0 or more, so the window never goes above its top edge.
                    params.y = Math.max(0, y);
                    overlay.windowManager.updateViewLayout(overlay.overlayRoot, params);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Saved only after a drag, so taps write nothing.
                    overlay.prefs.edit().putInt("y", params.y).apply();
                }
                return dragging;
            default:
                return false;
        }
    }
}
