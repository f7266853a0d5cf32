/*
 * A PlaybackTarget holding a DisplayHolder and three public int fields.
 */
package unnamed;

public final class ImgView implements PlaybackTarget {
    public DisplayHolder displayHolder;
    public int primaryTotal;
    public int secondaryTotal;
    public int errorDataType;
}
