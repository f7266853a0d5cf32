/*
 * Empty class; ImgView keeps one in its displayHolder field.
 */
package unnamed;

public final class DisplayHolder {
}
