/*
 * Finds, once at class load, the public Throwable method addSuppressed that takes a single
 * Throwable, and exposes it as addSuppressedMethod for reflective calls.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Objects;

public abstract class SuppressedSupport {

    /**
     * Null when the running platform's Throwable has no such method.
     */
    public static final Method addSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        Method addSuppressed = null;
        int index = 0;
        while (index < methods.length) {
            Method method = methods[index];
            if (Objects.equals(method.getName(), "addSuppressed")) {
                Class<?>[] params = method.getParameterTypes();
                // A method with any other parameter count yields null here, so only the
                // one-argument overload matches.
                if (Objects.equals(params.length == 1 ? params[0] : null, Throwable.class)) {
                    addSuppressed = method;
                    break;
                }
            }
            index++;
        }

        index = 0;
        while (index < methods.length) {
            Method method = methods[index];
            if (Objects.equals(method.getName(), "getSuppressed")) {
                break;
            }
            index++;
        }

        addSuppressedMethod = addSuppressed;
    }
}
