/*
 * Wraps an array as a fixed-size List that writes through to the array.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ListUtil {

    private ListUtil() {
    }

    public static <T> List<T> of(T[] items) {
        return Arrays.asList(items);
    }
}
