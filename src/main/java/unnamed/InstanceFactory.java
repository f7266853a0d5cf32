/*
 * Single-method interface whose createInstance returns an Object to the caller.
 */
package unnamed;

public interface InstanceFactory {
    Object createInstance();
}
