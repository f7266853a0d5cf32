/*
 * Declares a yes-or-no test that callers apply to an Android View.
 */
package unnamed;

import android.view.View;

public interface ClassMatcher {
    boolean matchesAnyClass(View view);
}
