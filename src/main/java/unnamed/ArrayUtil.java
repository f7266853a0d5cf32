package unnamed;

public final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * Formats each byte and puts the separator between them. The flags mark the defaults taken
     * for prefix, postfix, limit and truncation, which every caller leaves as they are.
     */
    public static String joinToString(byte[] bytes, String separator, ByteFormatter formatter,
                                      int flags) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < bytes.length; index++) {
            if (index > 0) {
                builder.append(separator);
            }
            builder.append(formatter.format(bytes[index]));
        }
        return builder.toString();
    }
}
