package unnamed;

import java.util.Map;

/**
 * Hears the player: when playing starts or stops, and each other player event by name.
 */
public interface Listener {
    void onPlayingChanged(boolean playing);

    void onPlayerEvent(String name, Map arguments);
}
