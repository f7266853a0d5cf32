// Stand-in for the Flutter embedding's key-event reply callback.
package unnamed;

public interface ResultCallback {
    void onKeyHandled(Object result);
}
