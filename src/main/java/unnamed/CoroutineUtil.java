package unnamed;

import java.util.Iterator;

public final class CoroutineUtil {

    private CoroutineUtil() {
    }

    /**
     * The step that yields the rows of the chunking to the iterator that completes it.
     */
    public static ChunkingCoroutine createCoroutineUnintercepted(ChunkingCoroutine chunking,
                                                                 Iterator receiver,
                                                                 SequenceIterator completion) {
        return new ChunkingCoroutine(chunking.source, completion);
    }
}
