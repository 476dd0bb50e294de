/*
 * A key-value entry held by a `SortedEntryMap` that orders entries by key. `equals` and `hashCode`
 * compare key and value against any `Map.Entry`, with hashes XORed. `setValue` asks the owner
 * whether changes are allowed before replacing the value.
 */
package unnamed;

import java.util.Map;

public final class OwnedMapEntry implements Comparable, Map.Entry {
   public final SortedEntryMap owner;
   public final Comparable key;
   public Object value;

   public OwnedMapEntry(SortedEntryMap owner, Comparable key, Object value) {
      this.owner = owner;
      this.key = key;
      this.value = value;
   }

   /**
    * The incoming key is cast to `Comparable`, so a key of any other type throws
    * `ClassCastException`.
    */
   public OwnedMapEntry(SortedEntryMap owner, Map.Entry entry) {
      this(owner, (Comparable)entry.getKey(), entry.getValue());
   }

   public static boolean objectsEqual(Object first, Object second) {
      return first == null?second == null:first.equals(second);
   }

   /**
    * Orders by key only; the argument must be another `OwnedMapEntry`, and a null key on this
    * entry throws.
    */
   public final int compareTo(Object other) {
      OwnedMapEntry entry = (OwnedMapEntry)other;
      return ((Comparable)this.getKey()).compareTo((Comparable)entry.getKey());
   }

   public final boolean equals(Object other) {
      boolean result;
      if(other == this) {
         result = true;
      } else if(!(other instanceof Map.Entry)) {
         result = false;
      } else {
         Map.Entry entry = (Map.Entry)other;
         result = objectsEqual(this.key, entry.getKey()) && objectsEqual(this.value, entry.getValue());
      }

      return result;
   }

   public final Object getKey() {
      return this.key;
   }

   public final Object getValue() {
      return this.value;
   }

   /**
    * Null parts count as 0, so a null key with a null value hashes to 0.
    */
   public final int hashCode() {
      Comparable key = this.key;
      int keyHash;
      if(key == null) {
         keyHash = 0;
      } else {
         keyHash = key.hashCode();
      }

      Object value = this.value;
      int valueHash;
      if(value == null) {
         valueHash = 0;
      } else {
         valueHash = value.hashCode();
      }

      return keyHash ^ valueHash;
   }

   /**
    * `checkMutable` runs first, so if it throws, the value is left unchanged.
    */
   public final Object setValue(Object newValue) {
      SortedEntryMap.checkMutable(this.owner);
      Object oldValue = this.value;
      this.value = newValue;
      return oldValue;
   }

   /**
    * A key "a" with a null value gives "a=null", built with capacity 1+1+4 = 6.
    */
   public final String toString() {
      String keyText = String.valueOf(this.key);
      String valueText = String.valueOf(this.value);
      int capacity = String.valueOf(keyText).length() + 1 + String.valueOf(valueText).length();
      return new StringBuilder(capacity).append(keyText).append("=").append(valueText).toString();
   }
}
