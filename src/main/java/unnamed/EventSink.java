package unnamed;

/**
 * Implemented by the caller that takes each event.
 */
public interface EventSink {
    void onEvent(Object event);
}
