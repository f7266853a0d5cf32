/*
 * Callback that receives an Intent and returns a boolean result.
 */
package unnamed;

import android.content.Intent;

public interface NewIntentListener {
    boolean onNewIntent(Intent intent);
}
