/*
 * Final fields pair a byte array with its start time.
 */
package unnamed;

public final class Sample {
    public final byte[] data;
    public final long startTime;

    public Sample(byte[] data, long startTime) {
        this.data = data;
        this.startTime = startTime;
    }
}
