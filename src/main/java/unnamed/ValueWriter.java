/*
 * Writes a value under a field number to a FieldWriter, and converts a time to a sample index.
 */
package unnamed;

public interface ValueWriter {
    void writeValue(long fieldNumber, FieldWriter writer);

    long toSampleIndex(long timeUs);
}
