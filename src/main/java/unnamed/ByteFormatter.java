package unnamed;

import java.util.Locale;

public final class ByteFormatter {
    public final byte kind;

    public ByteFormatter(byte kind) {
        this.kind = kind;
    }

    /**
     * Two lower-case hex digits, so -1 gives "ff" and 10 gives "0a".
     */
    public final String format(byte value) {
        return String.format(Locale.ROOT, "%02x", value & 0xFF);
    }
}
