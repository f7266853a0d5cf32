package unnamed;

/**
 * Hears the overlay's buttons: previous, playPause, next and close.
 */
public interface ActionListener {
    void onAction(String action);
}
