// Stand-in for the Flutter embedding's activity (the host program, not rebuilt here): it keeps the
// engine's method channels by name and lets the subclass configure them once the activity is created.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseActivity extends Activity {
    public final Map<String, MethodChannel> channels = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine();
    }

    public void configureFlutterEngine() {
    }
}
