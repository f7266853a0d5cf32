package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cuts the values of an iterator into rows of five, the last row holding what is left. Each step
 * takes the next row; a SequenceIterator drives the steps.
 */
public final class ChunkingCoroutine {
    public static final int ROW_SIZE = 5;

    public final Iterator source;
    public final SequenceIterator completion;

    public ChunkingCoroutine(Iterator source, SequenceIterator completion) {
        this.source = source;
        this.completion = completion;
    }

    public final boolean hasNextRow() {
        return source.hasNext();
    }

    public final List nextRow() {
        List row = new ArrayList(ROW_SIZE);
        while (row.size() < ROW_SIZE && source.hasNext()) {
            row.add(source.next());
        }
        return row;
    }
}
