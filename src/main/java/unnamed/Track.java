/*
 * Mutable holder for one video frame; the field starts as null.
 */
package unnamed;

public final class Track {
    public VideoFrame frame;
}
