/*
 * Immutable pair of two values with value-based equality, where either value may be null.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

public final class Pair implements Serializable {

    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Pair)) return false;
        Pair that = (Pair) other;
        return Objects.equals(first, that.first) && Objects.equals(second, that.second);
    }

    /**
     * Combines the two hashes as first * 31 + second, counting null as 0, so pairs that are equal
     * under equals always hash alike.
     */
    @Override
    public final int hashCode() {
        int result = first != null ? first.hashCode() : 0;
        result = result * 31 + (second != null ? second.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        // Renders as (first, second) and prints null values as the word null, for example (1,
        // null).
        return '(' + String.valueOf(first) + ", " + String.valueOf(second) + ')';
    }
}
