package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the rows that its next step yields, one row per call to next().
 */
public final class SequenceIterator implements Iterator {
    public ChunkingCoroutine nextStep;

    @Override
    public final boolean hasNext() {
        return nextStep != null && nextStep.hasNextRow();
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return nextStep.nextRow();
    }
}
