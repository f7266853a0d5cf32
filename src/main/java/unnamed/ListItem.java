/*
 * Empty class; MainView.onListItem takes it as its argument.
 */
package unnamed;

public final class ListItem {
}
