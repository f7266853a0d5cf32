/*
 * Mutable pair of a primary and a secondary count.
 */
package unnamed;

public final class OffsetPair {
    public int primaryCount;
    public int secondaryCount;
}
