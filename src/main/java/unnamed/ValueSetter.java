/*
 * Callback that applies some value to the receiver object passed in.
 */
package unnamed;

public interface ValueSetter {
    void applyValue(Object receiver);
}
