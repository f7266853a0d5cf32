/*
 * Single-method interface that takes one item of any type.
 */
package unnamed;

public interface PacketConsumer {
    void accept(Object item);
}
