package unnamed;

import com.google.android.gms.internal.measurement.zzfd;

/**
 * Invokes the zzd method of a zzfd message.
 */
public final class ProtoFieldAccessor implements ValueConverter {

  @Override
  public final Object convert(Object message) {

    return ((zzfd) message).zza
        (zzfd.zze.zzd, null, null);
  }
}
