package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

public final class IoUtil {

    private IoUtil() {
    }

    /**
     * Reads to the end; the caller closes the reader.
     */
    public static String readText(Reader reader) throws IOException {
        StringWriter writer = new StringWriter();
        reader.transferTo(writer);
        return writer.toString();
    }
}
