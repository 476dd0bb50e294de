/*
 * Manages list fields reached through FieldAccessor by offset. load and store obtain a writable
 * list through mutableListWithCapacity and write it back into the message, while remove swaps a
 * field's list for a read-only form or freezes it in place. Lazy and managed lists are replaced by
 * lists of their own kinds rather than by plain ArrayLists.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzfl;
import com.google.android.gms.internal.measurement.zzfv;
import com.google.android.gms.internal.measurement.zzfw;
import com.google.android.gms.internal.measurement.zzia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads, merges and freezes list fields of a message, read and written through
 * {@link FieldAccessor}.
 */
public final class MemoryStore extends ObjectStore {
    /**
     * Class of the wrapper Collections.unmodifiableList returns for an empty list; lists of this
     * class are treated as already read-only.
     */
    public static final Class<?> unmodifiableListClass =
            Collections.unmodifiableList(Collections.emptyList()).getClass();

    public MemoryStore() {
        super(null);
    }

    public static <E> java.util.List<E> getList(Object message, long offset) {
        return (java.util.List<E>) FieldAccessor.getObject(message, offset);
    }

    @Override
    public final <L> java.util.List<L> load(Object message, long offset) {
        // Loading reserves room for 10 more elements: an empty field gets a fresh list of capacity
        // 10, and a read-only list of 3 elements is copied into one of capacity 13.
        return mutableListWithCapacity(message, offset, 10);
    }

    @Override
    public final void remove(Object msg, long offset) {
        List<?> current = (List<?>) FieldAccessor.getObject(msg, offset);
        List<?> toStore;

        if (current instanceof zzfv) {
            // It's a lazy list, lock instead of copy.
            toStore = ((zzfv) current).g_();
        } else if (unmodifiableListClass.isAssignableFrom(current.getClass())) {
            // It's already an unmodifiable list.
            return;
        }
        // Managed lists are frozen in place.
        else if (current instanceof ManagedListMarker && current instanceof zzfl) {
            zzfl<?> managedList = (zzfl<?>) current;
            // Only a managed list for which zza() is true gets h_(); either way the field keeps
            // the same list object.
            if (managedList.zza()) {
                managedList.h_();
            }
            return;
        }
        else{
            toStore = Collections.unmodifiableList(current);
        }
        FieldAccessor.putObject(msg, offset, toStore);
    }

    @Override
    public final <E> void store(Object msg, Object source, long offset) {
        List<E> current = getList(source, offset);
        List<E> list = mutableListWithCapacity(msg, offset, current.size());

        int size = list.size();
        int capacity = current.size();
        // Elements are appended only when both lists are nonempty. When the destination is empty,
        // the source's list object itself is stored, so both messages then hold the same list.
        if (size > 0 && capacity > 0) {
            list.addAll(current);
        }
        // use bigger mutable list
        List<E> toStore = size > 0 ? list : current;
        FieldAccessor.putObject(msg, offset, toStore);
    }

    public static <L> List<L> mutableListWithCapacity(Object msg, long offset, int capacity) {
        List<L> list = getList(msg, offset);
        List toStore;
        List result;
        // Use new list.
        if (list.isEmpty()) {
            if (list instanceof zzfv) {
                toStore = new zzfw(capacity);
            } else if (list instanceof ManagedListMarker && list instanceof zzfl) {
                toStore = ((zzfl<L>) list).zza(capacity);
            } else {
                toStore = new ArrayList<L>(capacity);
            }
            FieldAccessor.putObject(msg, offset, toStore);
        }
        // Grow the existing list.
        else {
             if (unmodifiableListClass.isAssignableFrom(list.getClass())) {
                // A read-only list is copied into an ArrayList sized for its elements plus
                // capacity; 3 elements and capacity 4 give room for 7.
                result = new ArrayList<L>(list.size() + capacity);
                result.addAll(list);

                toStore = result;
                FieldAccessor.putObject(msg, offset, toStore);
            } else if (list instanceof zzia) {
                // lazy list.
                result = new zzfw(list.size() + capacity);
                result.addAll((zzia) list);

                toStore = result;
                FieldAccessor.putObject(msg, offset, toStore);
            } else if (list instanceof ManagedListMarker && list instanceof zzfl) {
                 zzfl<L> managedList = (zzfl<L>) list;
                 // A managed list for which zza() is false is replaced by zza(size + capacity);
                 // one for which it is true is returned unchanged.
                 if (!managedList.zza()) {
                     toStore = managedList.zza(list.size() + capacity);
                     FieldAccessor.putObject(msg, offset, toStore);
                 }else{ // existing mutable list, use it.
                     toStore = list;
                 }
            } else {
                 // Any other nonempty list, such as an ArrayList, is returned without copying or
                 // growing.
                 toStore = list;
            }
        }
        return toStore;
    }
}
