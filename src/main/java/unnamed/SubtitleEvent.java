/*
 * Empty class; MainView.onSubtitleEvent takes it as its argument.
 */
package unnamed;

public final class SubtitleEvent {
}
