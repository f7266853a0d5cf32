package unnamed;

/**
 * Sends a key command, such as "previous" or "next", to Dart on its channel.
 */
public final class KeyCommandHandler {
    public final MethodChannel channel;

    public KeyCommandHandler(MethodChannel channel) {
        this.channel = channel;
    }

    public final void dispatch(String command) {
        channel.send(command, null, null);
    }
}
