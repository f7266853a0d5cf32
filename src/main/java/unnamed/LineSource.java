/*
 * Each iterator() call returns a fresh iterator over the same reader, so separate iterators split
 * the lines between them.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The lines of a reader, read as they are asked for. The reader is not closed here.
 */
public final class LineSource implements Iterable<String> {
    public final BufferedReader reader;
    public final byte kind;

    public LineSource(BufferedReader reader, byte kind) {
        this.reader = reader;
        this.kind = kind;
    }

    @Override
    public final Iterator<String> iterator() {
        return new Iterator<String>() {
            // Caches a line read ahead by hasNext, so calling hasNext twice does not skip a line.
            private String nextLine;

            @Override
            public boolean hasNext() {
                if (nextLine == null) {
                    try {
                        nextLine = reader.readLine();
                    } catch (IOException error) {
                        // Iterator methods cannot throw checked exceptions, so read failures
                        // surface unchecked.
                        throw new UncheckedIOException(error);
                    }
                }
                return nextLine != null;
            }

            @Override
            public String next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                String line = nextLine;
                // Clearing the cache makes the next hasNext read a new line.
                nextLine = null;
                return line;
            }
        };
    }
}
