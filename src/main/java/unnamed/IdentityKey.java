package unnamed;

/**
 * A key object that is compared by reference to the wrapped object and hashed with
 * {@link System#identityHashCode}. It is only equal to another {@link IdentityKey} that wraps the
 * same instance.
 *
 * @param <T> The type of object this key wraps.
 */
public final class IdentityKey<T> {

    public final Object wrappedObject;

    public final int identityHash;

    /**
     * Creates a new {@link IdentityKey} object that is used to compare based on reference equality and
     * {@link System#identityHashCode}.
     *
     * @param wrappedObject The object this key is based on.
     */
    public IdentityKey(T wrappedObject) {
        // identityHashCode(null) is 0, so two keys that both wrap null are equal.
        identityHash = System.identityHashCode(wrappedObject);
        this.wrappedObject = wrappedObject;
    }

    /**
     * Returns {@code true} only if given another {@link IdentityKey} that wraps the same instance.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IdentityKey)) {
            return false;
        }
        IdentityKey<?> other = (IdentityKey<?>) o;
        // The cheap hash check rejects most mismatches. Equal identity hashes do not prove the
        // same instance, so the reference test still decides.
        if (identityHash != other.identityHash) {
            return false;
        }
        return wrappedObject == other.wrappedObject;
    }

    /** {@inheritDoc} Returns {@link System#identityHashCode} of the wrapped object. */
    @Override
    public int hashCode() {
        return identityHash;
    }
}
