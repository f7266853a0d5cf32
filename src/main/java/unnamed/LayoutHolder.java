/*
 * Holds a single byte array that any caller may read or replace.
 */
package unnamed;

public final class LayoutHolder {
    /**
     * Starts as null until a caller assigns it.
     */
    public byte[] data;
}
