package unnamed;

/**
 * Implemented by the caller that writes each field out.
 */
public interface FieldWriter {
    void writeField(long fieldNumber, byte[] bytes);
}
