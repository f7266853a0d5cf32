/*
 * Compiles the pattern once; invalid syntax throws PatternSyntaxException from the constructor.
 */
package unnamed;

import java.util.regex.Pattern;

public final class PatternHolder {
    public final Pattern nativePattern;

    public PatternHolder(String pattern) {
        this.nativePattern = Pattern.compile(pattern);
    }
}
