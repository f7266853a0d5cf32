/*
 * A suffix longer than the text gives a negative offset, which regionMatches answers with false.
 */
package unnamed;

public final class StringSuffixUtil {

    private StringSuffixUtil() {
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0,
                suffix.length());
    }
}
