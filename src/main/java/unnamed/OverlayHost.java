package unnamed;

public final class OverlayHost {

    private OverlayHost() {
    }

    /**
     * Rounds half up, so 2.5 gives 3 and -2.5 gives -2.
     */
    public static int roundToInt(float value) {
        return Math.round(value);
    }
}
