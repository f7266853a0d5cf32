/*
 * Mutable holder that points at one Track, null until set.
 */
package unnamed;

public final class TrackWrapper {
    public Track source;
}
