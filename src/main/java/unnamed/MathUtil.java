/*
 * Bounds float and long values to a range and caps an int from above.
 */
package unnamed;

public final class MathUtil {

    private MathUtil() {
    }

    /**
     * The value kept between min and max: 5 in 0.5..3 gives 3.
     */
    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static long clamp(long value, long min, long max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Caps only from above: 7 with max 5 gives 5, while -3 stays -3.
     */
    public static int coerceAtMost(int value, int max) {
        return value > max ? max : value;
    }
}
