package unnamed;

import java.util.Iterator;

/**
 * Holder for shared empty iterator and iterable instances.
 */
public final class EmptyIterators {
    /**
     * One stateless instance each is shared by all callers.
     */
    public static final Iterator<Object> EMPTY_ITERATOR= new EmptyIterator();
    public static final Iterable<Object> EMPTY_ITERABLE= new EmptyIterable();

    /** Returns the shared empty {@link Iterable}. */
    public static <T> Iterable<T> emptyIterable() {
        @SuppressWarnings("unchecked")
        Iterable<T> iterable= (Iterable<T>)EMPTY_ITERABLE;
        return iterable;
    }

    /** Returns the shared empty {@link Iterator}. */
    public static Iterator emptyIterator() {
        return EMPTY_ITERATOR;
    }
}
