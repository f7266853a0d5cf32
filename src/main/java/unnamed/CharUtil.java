package unnamed;

public final class CharUtil {

    private CharUtil() {
    }

    /**
     * Java whitespace and the Unicode space separators, such as the no-break space.
     */
    public static boolean isUnicodeSpace(char character) {
        return Character.isWhitespace(character) || Character.isSpaceChar(character);
    }
}
