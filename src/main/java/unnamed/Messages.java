package unnamed;

public final class Messages {

    private Messages() {
    }

    /**
     * Throws the message as an IllegalStateException, which a channel answers as the call's error.
     */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
