package unnamed;

public final class MathUtil {

    private MathUtil() {
    }

    /**
     * Rounds half up, so 2.5 gives 3 and -2.5 gives -2.
     */
    public static int roundToInt(float value) {
        return Math.round(value);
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

    public static int coerceAtMost(int value, int max) {
        return value > max ? max : value;
    }
}
