package unnamed;

/**
 * Sends a key command, such as "previous" or "next", to Dart on its channel.
 */
public final class KeyCommandHandler {
    public final VolumeKeyChannel channel;

    public KeyCommandHandler(VolumeKeyChannel channel) {
        this.channel = channel;
    }

    public final void dispatch(String command) {
        channel.send(command, null, null);
    }
}
