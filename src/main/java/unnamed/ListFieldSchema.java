/*
 * Reads and replaces a zzfl list field at a given offset inside an object through FieldAccessor.
 * Both load and store may write a different list object into the field instead of changing the old
 * one, so the field's current value is the one to use afterwards.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzfl;

import java.util.List;

public final class ListFieldSchema extends ObjectStore {

    public ListFieldSchema() {
        super(null);
    }

    public ListFieldSchema(SchemaTag schemaTag) {
        this();
    }

    public static <E> zzfl<E> getListField(Object obj, long offset) {
        return (zzfl) FieldAccessor.getObject(obj, offset);
    }

    @Override
    public final void remove(Object obj, long offset) {
        getListField(obj, offset).h_();
    }

    @Override
    public final <E> void store(Object obj, Object other, long offset) {
        zzfl<E> field = getListField(obj, offset);
        zzfl<E> otherField = getListField(other, offset);
        int size = field.size();
        int otherSize = otherField.size();
        // When both lists have elements and zza() is false, field is replaced by
        // field.zza(otherSize + size). For example, sizes 3 and 2 give 5. The other list's
        // elements are then appended.
        if (size > 0 && otherSize > 0) {
            if (!field.zza()) {
                field = field.zza(otherSize + size);
            }
            field.addAll(otherField);
        }
        // If this object's list was empty, the other object's list object itself is stored in the
        // field; otherwise this object's own, possibly replaced, list is stored.
        if (size > 0) {
            otherField = field;
        }
        FieldAccessor.putObject(obj, offset, otherField);
    }

    @Override
    public final <L> List<L> load(Object obj, long offset) {
        zzfl<L> field = getListField(obj, offset);
        if (!field.zza()) {
            int size = field.size();
            // The argument is 10 for an empty list and double the size otherwise, so a list of 4
            // gives 8. The new list is written back so later reads get it.
            field = field.zza(size == 0 ? 10 : size << 1);
            FieldAccessor.putObject(obj, offset, (Object) field);
        }
        return field;
    }
}
