/*
 * Weak reference to a Throwable whose equality and hash follow the referent's identity, so
 * instances can act as set or map keys and be matched after being enqueued in the given queue.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ThrowableWeakReference extends WeakReference<Throwable> {
    public final int identityHash;

    public ThrowableWeakReference(Throwable referent, ReferenceQueue<Throwable> referenceQueue) {
        super(referent, referenceQueue);
        if (referent == null) {
            throw new NullPointerException("The referent cannot be null");
        }
        // Captured once, so hashCode stays stable after the referent is collected and get()
        // returns null.
        identityHash = System.identityHashCode(referent);
    }

    @Override
    public final boolean equals(Object other) {
        if (other != null && other.getClass() == ThrowableWeakReference.class) {
            if (this == other) {
                return true;
            }
            ThrowableWeakReference that = (ThrowableWeakReference) other;
            return this.identityHash == that.identityHash && this.get() == that.get();
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return identityHash;
    }
}
