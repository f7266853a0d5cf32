package unnamed;

/**
 * Runs its action as a Runnable.
 */
public final class UpdateTask implements Runnable {
    public final UiAction action;

    public UpdateTask(UiAction action) {
        this.action = action;
    }

    @Override
    public final void run() {
        action.run();
    }
}
