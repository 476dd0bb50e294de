/*
 * Blocks on a bolts Task and turns its outcome into a return value or an unchecked exception. A
 * RuntimeException error is rethrown as it is, other errors are wrapped, and cancellation becomes
 * a RuntimeException wrapping a CancellationException. An interruption while waiting is also
 * wrapped. The timed variant behaves the same but first throws a RuntimeException with message
 * "TimeOut" when the task has not finished in time.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import bolts.Task;

public class FutureUtils {

    /*
     * Blocks until the task is complete.
     * If you can, use waitForCompletion() directly.
     */
    public static <T> T getUninterruptibly(Task<T> task) {
        try {
            task.waitForCompletion();

            // The error is checked before cancellation, so a task reporting both surfaces its
            // error.
            if (task.isFaulted()) {
                Exception exception = task.getError();
                if (exception instanceof RuntimeException) {
                    throw ((RuntimeException) exception);
                } else {
                    throw new RuntimeException(exception);
                }
            } else if (task.isCancelled()) {
                throw new RuntimeException(new CancellationException());
            }

            return task.getResult();
        } catch (InterruptedException e) {
            // The InterruptedException is wrapped rather than rethrown, so callers see only
            // unchecked exceptions.
            throw new RuntimeException(e);
        }
    }

    /*
     * Waits until the task is complete, or the timeout occurs.
     * If you can, use waitForCompletion() directly.
     */

    public static <T> T getWithTimeout(Task<T> task, long timeout, TimeUnit unit) {
        try {
            // Returns false when the time runs out before the task finishes.
            boolean completed = task.waitForCompletion(timeout, unit);
            if (!completed) {
                throw new RuntimeException("TimeOut");
            } else if (task.isFaulted()) {
                Exception exception = task.getError();
                if (exception instanceof RuntimeException) {
                    throw ((RuntimeException) exception);
                } else {
                    throw new RuntimeException(exception);
                }
            } else if (task.isCancelled()) {
                throw new RuntimeException(new CancellationException());
            }
            return task.getResult();

        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
