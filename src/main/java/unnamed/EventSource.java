/*
 * Holds one mutable event object in a public field.
 */
package unnamed;

public final class EventSource {
    public Object event;
}
