// Stand-in for the Flutter embedding's reply to Dart: passes each answer on to the caller's result.
package unnamed;

public final class ReplyResult implements MethodResult {
    public final MethodResult reply;

    public ReplyResult(MethodResult reply) {
        this.reply = reply;
    }

    @Override
    public void success(Object result) {
        reply.success(result);
    }

    @Override
    public void error(String code, String message, Object details) {
        reply.error(code, message, details);
    }

    @Override
    public void notImplemented() {
        reply.notImplemented();
    }
}
