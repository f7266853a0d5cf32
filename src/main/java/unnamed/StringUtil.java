package unnamed;

/**
 * String helpers. Whitespace here is any character that CharUtil.isUnicodeSpace accepts.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Drops leading and trailing whitespace; "  a b  " gives "a b".
     */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && CharUtil.isUnicodeSpace(text.charAt(start))) {
            start++;
        }
        while (end > start && CharUtil.isUnicodeSpace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    /**
     * True when the text is empty or whitespace only.
     */
    public static boolean isBlank(CharSequence text) {
        return trim(text).length() == 0;
    }

    /**
     * The first count characters, or the whole text when it is shorter.
     */
    public static String truncate(int count, String text) {
        return text.length() <= count ? text : text.substring(0, count);
    }

    public static boolean contains(CharSequence text, CharSequence part, boolean ignoreCase) {
        if (!ignoreCase) {
            return text.toString().contains(part);
        }
        String whole = text.toString();
        String wanted = part.toString();
        for (int index = 0; index + wanted.length() <= whole.length(); index++) {
            if (whole.regionMatches(true, index, wanted, 0, wanted.length())) {
                return true;
            }
        }
        return false;
    }

    /**
     * "photo.png" less ".png" gives "photo"; text without the suffix is returned as it is.
     */
    public static String removeSuffix(String text, String suffix) {
        return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
