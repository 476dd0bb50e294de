/*
 * Accepts an int only when zzbj.zzd.zza.zza returns a non-null value for it; INSTANCE is one
 * shared instance.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzbj;
import com.google.android.gms.internal.measurement.zzfk;

public final class ValidEnumVerifier implements zzfk {
    public static final zzfk INSTANCE = new ValidEnumVerifier();

    @Override // com.google.android.gms.internal.measurement.zzfk
    public final boolean zza(int i) {
        return zzbj.zzd.zza.zza(i) != null;
    }
}
