/*
 * Holds a byte array in one public field that callers set and read.
 */
package unnamed;

public final class BufferHolder {
    public byte[] buffer;
}
