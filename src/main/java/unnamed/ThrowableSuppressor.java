/*
 * Abstract hook that attaches one throwable to another as suppressed.
 */
package unnamed;

public abstract class ThrowableSuppressor {
    public abstract void addSuppressed(Throwable throwable, Throwable suppressed);
}
