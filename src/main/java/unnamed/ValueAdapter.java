/*
 * Declares a final class implementing zzfh over zzbj.zzd.zza, with no members of its own.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzbj;
import com.google.android.gms.internal.measurement.zzfh;

public final class ValueAdapter implements zzfh<zzbj.zzd.zza> {

}
