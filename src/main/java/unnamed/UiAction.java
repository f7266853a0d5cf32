/*
 * Callback with no arguments and no result, so it can be written as a lambda.
 */
package unnamed;

public interface UiAction {
    void run();
}
