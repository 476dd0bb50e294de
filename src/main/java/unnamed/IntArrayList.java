package unnamed;

import com.google.android.gms.internal.gtm.zzre;
import com.google.android.gms.internal.gtm.zzrj;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

/**
 * An implementation of {@link zzrj} on top of a primitive array.
 */
public final class IntArrayList extends AbstractMutableList<Integer>
        implements zzrj, RandomAccess, ProtobufList {

    /**
     * Shared empty instance. zzmi is called on it once, before any caller can obtain it.
     */
    public static final IntArrayList EMPTY = new IntArrayList(new int[0], 0);

    static {
        EMPTY.zzmi();
    }

    public static IntArrayList emptyList() {
        return EMPTY;
    }

    /**
     * The backing store for the list.
     */
    public int[] array;

    /**
     * The size of the list distinct from the length of the array. That is, it is the number of
     * elements set in the list.
     */
    public int size;

    /**
     * Constructs a new mutable {@code IntArrayList} with default capacity.
     */
    public IntArrayList() {
        // Starts with capacity 10 and no elements.
        this(new int[10], 0);
    }

    /**
     * Constructs a new mutable {@code IntArrayList}
     * backed by {@code other} with the given size.
     */
    public IntArrayList(int[] other, int size) {
        // The given array is used as is, not copied. Capacity is other.length; only the first size
        // entries count as elements.
        array = other;
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IntArrayList)) {
            // Any other object falls back to the parent class's element-by-element comparison.
            return super.equals(o);
        }

        IntArrayList other = (IntArrayList) o;
        if (size != other.size) {
            return false;
        }

        final int[] arr = other.array;
        for (int i = 0; i < size; i++) {
            if (array[i] != arr[i]) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        for (int i = 0; i < size; i++) {
            // Same formula as List.hashCode, because an Integer's hash is its value. This keeps
            // equality with other List<Integer> implementations consistent.
            result = (31 * result) + array[i];
        }
        return result;
    }

    @Override
    public zzrj zzaj(int i) {
        // i is the new capacity and must be at least size. For example, size 3 and i 5 give a copy
        // with array length 5 holding the same 3 elements.
        if (i < size) {
            throw new IllegalArgumentException();
        }

        return new IntArrayList(Arrays.copyOf(array, i), size);
    }

    /**
     * Like {@link #add(Object)} but more efficient in that it doesn't box the element.
     */
    public void addInt(int element) {
        insertInt(size, element);
    }

    @Override
    public Integer get(int index) {
        return getInt(index);
    }

    /**
     * Like {@link #get(int)} but more efficient in that it doesn't box the
     * returned value.
     */
    public int getInt(int index) {
        ensureIndexValid(index);
        return array[index];
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Integer set(int index, Integer element) {
        // Unboxing happens first, so a null element throws NullPointerException before the list is
        // touched.
        int value = element;
        zzmz();
        ensureIndexValid(index);
        int previousValue = array[index];
        array[index] = value;
        return previousValue;
    }

    @Override
    public void add(int index, Integer element) {
        insertInt(index, element);
    }

    /**
     * Like {@link #add(int, Object)} but more efficient in that it doesn't box the element
     * or the return value.
     */
    public void insertInt(int index, int element) {
        zzmz();

        // index == size is allowed and appends.
        if ((index < 0) || (index > size)) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }

        if (size < array.length) {
            // Shift everything over to make room
            System.arraycopy(array, index, array, index + 1, size - index);
        } else {
            // Resize to 1.5x the size
            int length = ((size * 3) / 2) + 1;
            int[] newArray = new int[length];

            // Copy over the elements before the index
            System.arraycopy(array, 0, newArray, 0, index);

            // Copy over the elements after the index
            System.arraycopy(array, index, newArray, index + 1, size - index);

            array = newArray;
        }

        array[index] = element;
        size++;
        modCount++;
    }

    @Override
    public boolean addAll(Collection<? extends Integer> collection) {
        zzmz();

        zzre.checkNotNull(collection);

        // We specialize when adding another IntArrayList and boxing is not an issue.
        if (!(collection instanceof IntArrayList)) {
            return super.addAll(collection);
        }

        IntArrayList list = (IntArrayList) collection;
        if (list.size == 0) {
            return false;
        }

        // Guards against size + list.size overflowing int.
        int overflow = Integer.MAX_VALUE - size;
        if (overflow < list.size) {
            // We can't actually represent a list this large.
            throw new OutOfMemoryError();
        }

        int newSize = size + list.size;
        if (newSize > array.length) {
            // Grows to exactly the combined size, with no spare room.
            array = Arrays.copyOf(array, newSize);
        }

        System.arraycopy(list.array, 0, array, size, list.size);
        size = newSize;
        modCount++;
        return true;
    }

    @Override
    public boolean remove(Object o) {
        zzmz();
        for (int i = 0; i < size; i++) {
            // array[i] is boxed for equals, so only an Integer with the same value matches. A null
            // o throws NullPointerException. Only the first match is removed.
            if (o.equals(array[i])) {
                System.arraycopy(array, i + 1, array, i, size - i - 1);
                size--;
                modCount++;
                return true;
            }
        }
        return false;
    }

    @Override
    public Integer remove(int index) {
        zzmz();
        ensureIndexValid(index);
        final int value = array[index];
        // Removing the last element needs no shift.
        if (index < size - 1) {
            System.arraycopy(array, index + 1, array, index, size - index - 1);
        }
        size--;
        modCount++;
        return value;
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        zzmz();
        if (toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }

        // Other bad bounds are left to System.arraycopy, which throws when an index is negative or
        // size - toIndex is negative. Slots past the new size keep stale values but lie outside
        // the list.
        System.arraycopy(array, toIndex, array, fromIndex, size - toIndex);
        size -= (toIndex - fromIndex);
        modCount++;
    }

    public void ensureIndexValid(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
    }

    public String outOfBoundsMessage(int index) {
        return "Index:" + index + ", Size:" + size;
    }
}
