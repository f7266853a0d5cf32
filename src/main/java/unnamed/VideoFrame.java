/*
 * Empty type for a video frame; it carries no data of its own.
 */
package unnamed;

public final class VideoFrame {
}
