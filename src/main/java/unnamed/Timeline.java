/*
 * Plain mutable holder for a sample rate and a total sample count.
 */
package unnamed;

public final class Timeline {
    public long sampleRate;
    public long sampleCount;
}
