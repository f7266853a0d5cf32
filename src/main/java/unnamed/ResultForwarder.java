/*
 * Passes the owner's current event to the sink it is given; accept casts its argument to
 * EventSink.
 */
package unnamed;

public final class ResultForwarder implements PacketConsumer {

    public final EventSource owner;

    public ResultForwarder(EventSource owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object eventSink) {
        ((EventSink) eventSink).onEvent(owner.event);
    }
}
