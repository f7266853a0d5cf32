package unnamed;

import java.util.Iterator;

/**
 * A line source that may be iterated once, since its reader is used up by the first pass.
 */
public final class LineSequence implements Iterable<String> {
    public LineSource source;

    public LineSequence(LineSource source) {
        this.source = source;
    }

    @Override
    public final Iterator<String> iterator() {
        LineSource lines = source;
        if (lines == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        source = null;
        return lines.iterator();
    }
}
