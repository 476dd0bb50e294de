/*
 * A map entry with a Comparable key and a replaceable value, bound to the LinkedListMultimap that
 * owns it. Equality and hashing follow the Map.Entry contract, so it equals any Map.Entry with an
 * equal key and value. compareTo orders by key alone, so two entries with the same key and
 * different values compare as 0 yet are unequal.
 */
package unnamed;

import java.util.Map;

public final class MultimapEntry implements Map.Entry, Comparable {
    public final Comparable key;
    public Object value;
    public final LinkedListMultimap owner;

    public MultimapEntry(LinkedListMultimap multimap, Map.Entry entry) {
        this(multimap, (Comparable) entry.getKey(), entry.getValue());
    }

    public MultimapEntry(LinkedListMultimap multimap, Comparable key, Object value) {
        this.owner = multimap;
        this.key = key;
        this.value = value;
    }

    public static boolean objectsEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    @Override
    public final int compareTo(Object other) {
        // Throws ClassCastException for an argument that is not a MultimapEntry, and
        // NullPointerException when this key is null.
        return ((Comparable) getKey()).compareTo((Comparable) ((MultimapEntry) other).getKey());
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        return objectsEqual(this.key, entry.getKey()) && objectsEqual(this.value, entry.getValue());
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        Object key = this.key;
        int hashCode = key == null ? 0 : key.hashCode();
        Object value = this.value;
        // Key hash XOR value hash, with 0 for null: key "a" (hash 97) with a null value gives 97.
        return hashCode ^ (value != null ? value.hashCode() : 0);
    }

    @Override
    public final Object setValue(Object newValue) {
        // The owner's check runs before the assignment, so if it throws, the old value stays in
        // place.
        LinkedListMultimap.checkMutable(this.owner);
        Object oldValue = this.value;
        this.value = newValue;
        return oldValue;
    }

    @Override
    public final String toString() {
        String keyText = String.valueOf(this.key);
        String valueText = String.valueOf(this.value);
        StringBuilder sb = new StringBuilder(keyText.length() + 1 + valueText.length());
        sb.append(keyText);
        sb.append("=");
        sb.append(valueText);
        return sb.toString();
    }
}
