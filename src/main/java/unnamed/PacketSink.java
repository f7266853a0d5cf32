package unnamed;

/**
 * Implemented by the caller that takes each packet.
 */
public interface PacketSink {
    void handle(DataPacket packet);
}
