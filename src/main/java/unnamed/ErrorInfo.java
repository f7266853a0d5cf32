/*
 * Empty class; MainView.onError takes it as its argument.
 */
package unnamed;

public final class ErrorInfo {
}
