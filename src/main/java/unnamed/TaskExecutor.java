/*
 * Abstracts thread dispatch: main-thread check, posting to main, background execution.
 */
package unnamed;

public abstract class TaskExecutor {
    public abstract boolean isMainThread();
    public abstract void postToMainThread(Runnable runnable);
    public abstract void executeOnBackground(Runnable command);
}
