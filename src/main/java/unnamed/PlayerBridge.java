/*
 * Declares attach, event dispatch and detach steps for a player bridge.
 */
package unnamed;

import java.net.ProtocolException;

public interface PlayerBridge {
    void attach(Renderer renderer, Track track, Listener listener);

    void dispatchEvent(int id, FieldWriter writer) throws ProtocolException;

    void detach();
}
