/*
 * Supplier holding one fixed value that zza() returns on every call. Two instances are equal when
 * their values are equal or both null, and the hash is that of a one-element array holding the
 * value.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzcz;

import java.io.Serializable;
import java.util.Arrays;

public final class ConstantSupplier<T> implements zzcz<T>, Serializable {
   public final T instance;

   public ConstantSupplier(T t) {
      this.instance = t;
   }

   @Override
   public final boolean equals(Object obj) {
      if (obj instanceof ConstantSupplier) {
         ConstantSupplier other = (ConstantSupplier)obj;
         T value = this.instance;
         Object otherValue = other.instance;
         return value == otherValue || value != null && value.equals(otherValue);
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      return Arrays.hashCode(new Object[]{this.instance});
   }

   @Override
   public final String toString() {
      String text = String.valueOf(this.instance);
      int length = String.valueOf(text).length();
      // 22 covers the 21-character prefix plus the closing parenthesis, so the builder is sized
      // exactly and never grows.
      StringBuilder builder = new StringBuilder(length + 22);
      builder.append("Suppliers.ofInstance(");
      builder.append(text);
      builder.append(")");
      return builder.toString();
   }

   @Override
   public final T zza() {
      return this.instance;
   }
}
