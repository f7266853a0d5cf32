/*
 * Walks an int array from index 0, boxing each value.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntArrayIterator implements Iterator<Integer> {
    public final int[] array;
    public int index;

    public IntArrayIterator(int[] array) {
        this.array = array;
    }

    @Override
    public final boolean hasNext() {
        return index < array.length;
    }

    @Override
    public final Integer next() {
        if (index >= array.length) {
            // The exception message is the index reached, which is equal to or past the length.
            throw new NoSuchElementException(String.valueOf(index));
        }
        return array[index++];
    }
}
