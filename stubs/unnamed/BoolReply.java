// Stand-in for the Flutter embedding's answer to a key event: whether Dart handled it.
package unnamed;

public interface BoolReply {
    void reply(boolean handled);
}
