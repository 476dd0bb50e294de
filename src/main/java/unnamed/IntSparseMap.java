package unnamed;

/**
 * Maps int keys to objects using two parallel arrays: sorted keys and their values.
 * Lookups use a binary search; removed entries are marked with {@link #TOMBSTONE}
 * and compacted lazily by {@link #gc()}.
 */
public class IntSparseMap <E> implements Cloneable {
    public int[] keys;
    public Object[] values;
    public int size;

    /**
     * Set when entries were marked deleted and the arrays still need compacting.
     */
    public boolean needsGc = false;
    public static final Object TOMBSTONE = new Object();

    /**
     * 초기 용량이 10인 새 IntSparseMap을 만듭니다.
     */
    public IntSparseMap() {
        this(10);
    }

    /**
     * Creates a new IntSparseMap with room for the given number of mappings.
     *
     * @param initialCapacity
     */
    public IntSparseMap(int initialCapacity) {
        if (initialCapacity == 0) {
            keys = ArrayUtils.EMPTY_INTS;
            values = ArrayUtils.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayUtils.idealIntArraySize(initialCapacity);
            keys = new int[initialCapacity];
            values = new Object[initialCapacity];
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public IntSparseMap<E> clone() {
        IntSparseMap<E> clone;
        try {
            clone = (IntSparseMap<E>) super.clone();
            clone.keys = keys.clone();
            clone.values = values.clone();

        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
        return clone;
    }

    /**
     * Gets the Object mapped from the specified int key, or <code>null</code>
     * if no such mapping has been made.
     *
     * @param key
     */
    public E get(int key) {
        return get(key, null);
    }

    /**
     * Gets the Object mapped from the specified int key, or the specified Object
     * if no such mapping has been made.
     *
     * @param key
     * @param valueIfKeyNotFound
     */
    @SuppressWarnings("unchecked")
    public E get(int key, E valueIfKeyNotFound) {
        int i = ArrayUtils.binarySearchInts(keys, size, key);
        if (i < 0 || values[i] == TOMBSTONE) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[i];
        }
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there was one.
     */
    public void put(int key, E value) {
        int i = ArrayUtils.binarySearchInts(keys, size, key);
        if (i >= 0) {
            values[i] = value;
            return;
        }

        i = ~i;

        if (i < size && values[i] == TOMBSTONE) {
            keys[i] = key;
            values[i] = value;
            return;
        }

        if (needsGc && size >= keys.length) {
            gc();
            // compaction moved the entries, so search for the insertion point again
            i = ~ArrayUtils.binarySearchInts(keys, size, key);
        }

        if (size >= keys.length) {
            int n = ArrayUtils.idealIntArraySize(size + 1);

            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        if (size - i != 0) {
            System.arraycopy(keys, i, keys, i + 1, size - i);
            System.arraycopy(values, i, values, i + 1, size - i);
        }

        keys[i] = key;
        values[i] = value;
        size++;
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     *
     * @param key
     */
    public void delete(int key) {
        int i = ArrayUtils.binarySearchInts(keys, size, key);

        if (i >= 0) {
            if (values[i] != TOMBSTONE) {
                values[i] = TOMBSTONE;
                needsGc = true;
            }
        }
    }

    /**
     * Removes the entries marked as deleted by shifting the remaining
     * keys and values to the front of the arrays.
     */
    public final void gc() {
        int n = size;
        int i = 0, j = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        Object obj;

        for (i = 0; i < n; ++i) {
            obj = values[i];

            if (obj != TOMBSTONE) {
                if (i != j) {
                    keys[j] = keys[i];

                    values[j] = obj;
                    values[i] = null;
                }

                ++j;
            }
        }

        needsGc = false;
        size = j;
    }

    /**
     * Appends the value to end of list
     *
     * @param key
     * @param value
     */
    public void append(int key, E value) {
        int i = this.size;
        if ((i != 0) && (key <= keys[i - 1])) {
            this.put(key, value);
            return;
        }

        if (needsGc && size >= keys.length) {
            gc();
        }

        if (size >= keys.length) {
            int n = ArrayUtils.idealIntArraySize(size + 1);

            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[size] = key;
        values[size] = value;
        ++size;
    }

    /**
     * Returns the index for which {@link #keyAt} would return the
     * specified key, or a negative number if the key is not mapped.
     *
     * @param key
     */
    public int indexOfKey(int key) {
        if (needsGc) {
            gc();
        }

        return ArrayUtils.binarySearchInts(keys, size, key);
    }

    /**
     * Returns the number of key-value mappings that this IntSparseMap
     * currently stores.
     */
    public int size() {
        if (needsGc) {
            gc();
        }

        return size;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the index-th key-value mapping.
     *
     * @param index
     */
    public int keyAt(int index) {
        if (needsGc) {
            gc();
        }

        return keys[index];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the index-th key-value mapping.
     *
     * @param index
     * @see #size()
     */
    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        if (needsGc) {
            gc();
        }

        return (E) values[index];
    }

    /**
     * Removes all mappings from this IntSparseMap.
     */
    public void clear() {
        for (int i = 0, n = size; i < n; i++) {
            values[i] = null;
        }

        size = 0;
        needsGc = false;
    }

    @Override
    public String toString() {
        if (size() <= 0) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');

        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }

            buffer.append(keyAt(i));
            buffer.append('=');

            Object value = valueAt(i);

            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }

        buffer.append('}');

        return buffer.toString();
    }
}
