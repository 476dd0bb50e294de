/*
 * Adapts a zzdu to ByteSequence by forwarding the size query and each indexed byte read to the
 * wrapped delegate.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzdu;

/**
 * Wraps a {@link com.google.android.gms.internal.measurement.zzdu}.
 */
public final class ByteStringWrapper implements ByteSequence {

  public final zzdu delegate;

  public ByteStringWrapper(final zzdu delegate) {
    this.delegate = delegate;
  }

  @Override
  public final int size() {
    return delegate.zza();
  }

  @Override
  public final byte readByte(int index) {
    return delegate.zza(index);
  }
}
