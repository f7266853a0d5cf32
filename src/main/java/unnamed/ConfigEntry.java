/*
 * Empty class; MainView.onConfigChanged takes it as its argument.
 */
package unnamed;

public final class ConfigEntry {
}
