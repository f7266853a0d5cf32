/*
 * Mutable holder for one integer data type code, zero by default.
 */
package unnamed;

public final class TrackInfo {
    public int dataType;
}
