/*
 * Runs one overlay step chosen by the kind byte fixed at construction: either a view refresh on
 * the overlay, or a playback command string passed to the overlay's callback.
 */
package unnamed;

/**
 * Kind 0 refreshes the overlay's views; 1, 2 and 3 send previous, playPause and next.
 */
public final class ActionClickListener implements UiAction {
    public final DesktopSubtitleOverlay overlay;
    public final byte kind;

    public ActionClickListener(DesktopSubtitleOverlay overlay, byte kind) {
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                overlay.updateViews();
                break;
            case 1:
                overlay.callback.onAction("previous");
                break;
            case 2:
                overlay.callback.onAction("playPause");
                break;
            // Every kind other than 0, 1 and 2 lands here, not just 3.
            default:
                overlay.callback.onAction("next");
                break;
        }
    }
}
