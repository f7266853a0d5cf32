package unnamed;

import java.nio.ByteBuffer;

public final class ChannelUtil {

    private ChannelUtil() {
    }

    /**
     * Hands the data to the writer as one entry: its length as four big-endian bytes, then the
     * bytes themselves.
     */
    public static void writeEntry(long fieldNumber, FieldWriter writer, byte[] data) {
        writer.writeField(fieldNumber,
                ByteBuffer.allocate(4 + data.length).putInt(data.length).put(data).array());
    }

    /**
     * Hands the bytes to the writer as they are.
     */
    public static void writeValue(long fieldNumber, FieldWriter writer, byte[] data) {
        writer.writeField(fieldNumber, data);
    }
}
