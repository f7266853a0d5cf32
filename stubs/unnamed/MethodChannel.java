// Stand-in for the Flutter embedding's method channel: invoke() is Dart calling native code, send()
// is native code calling Dart, which a run plays through dartHandler.
package unnamed;

public final class MethodChannel {
    public final String name;
    public MethodCallHandler handler;
    public MethodCallHandler dartHandler;

    public MethodChannel(BaseActivity engine, String name) {
        this.name = name;
        engine.channels.put(name, this);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    public void invoke(String method, Object arguments, MethodResult reply) {
        handler.onMethodCall(new MethodCall(method, arguments), new ReplyResult(reply));
    }

    public void send(String method, Object arguments, MethodResult callback) {
        if (dartHandler != null) {
            dartHandler.onMethodCall(new MethodCall(method, arguments), callback);
        }
    }
}
