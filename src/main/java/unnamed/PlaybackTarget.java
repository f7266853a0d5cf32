/*
 * Marker interface without methods; ImgView implements it.
 */
package unnamed;

public interface PlaybackTarget {
}
