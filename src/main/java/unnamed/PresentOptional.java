/*
 * Optional value that always reports itself present: zza() returns true and zzb() returns the held
 * value. Equality holds only against another PresentOptional with an equal value, and the hash
 * adds a fixed constant to the value's hash.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzcy;

public final class PresentOptional<T> extends zzcy<T> {

  public final T value;

  public PresentOptional(T value) {
    this.value = value;
  }

  @Override
  public final boolean zza() {
    return true;
  }

  @Override
  public final T zzb() {
    return value;
  }

  @Override
  public final boolean equals(Object object) {
    if (object instanceof PresentOptional) {
      PresentOptional<?> other = (PresentOptional<?>) object;
      return value.equals(other.value);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return 0x598df91c + value.hashCode();
  }

  @Override
  public final String toString() {
    return "Optional.of(" + value + ")";
  }
}
