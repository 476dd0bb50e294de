/*
 * Builds a lookup table from each zzfd.zze constant to a case number from 1 to 7, indexed by the
 * constant minus 1 and sized by zzfd.zze.zza().length. Each assignment sits in its own try, so a
 * missing constant leaves its slot 0 without stopping the rest.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzfd;

// Maps the zzfd.zze constants to switch case numbers.
public final class MeasurementSwitchMap {

    public static final int[] SWITCH_MAP = new int[zzfd.zze.zza().length];

    static {
        try {
            SWITCH_MAP[zzfd.zze.zzd - 1] = 1;
        } catch (NoSuchFieldError e) {}

        try {
            SWITCH_MAP[zzfd.zze.zze - 1] = 2;
        } catch (NoSuchFieldError e) {}

        try {
            SWITCH_MAP[zzfd.zze.zzc - 1] = 3;
        } catch (NoSuchFieldError e) {}

        try {
            SWITCH_MAP[zzfd.zze.zzf - 1] = 4;
        } catch (NoSuchFieldError e) {}

        try {
            SWITCH_MAP[zzfd.zze.zzg - 1] = 5;
        } catch (NoSuchFieldError e) {}

        try {
            SWITCH_MAP[zzfd.zze.zza - 1] = 6;
        } catch (NoSuchFieldError e) {}

        try {
            SWITCH_MAP[zzfd.zze.zzb - 1] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
