/*
 * Runs a task by handing it straight to the executor the caller supplies.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    public static void post(Executor executor, Runnable task) {
        executor.execute(task);
    }
}
