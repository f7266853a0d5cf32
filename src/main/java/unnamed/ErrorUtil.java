/*
 * Throws a RuntimeException that wraps the message and cause, so fail never returns normally.
 */
package unnamed;

public final class ErrorUtil {

    private ErrorUtil() {
    }

    public static void fail(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }
}
