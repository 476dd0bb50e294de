/*
 * On run, calls zzo on the zzke that zzgb.zza returns for measurementService, then zzq().zzd() and
 * zzk() on it, and finally passes appMetadata to its zzc.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzgb;
import com.google.android.gms.measurement.internal.zzke;
import com.google.android.gms.measurement.internal.zzm;

/**
 * {@link Runnable} that hands the stored {@link zzm} to the {@link zzke} of a {@link zzgb}.
 */
public final class MetadataSyncRunnable implements Runnable {

    public final zzgb measurementService;
    public final zzm appMetadata;


    public MetadataSyncRunnable(zzgb service, zzm metadata) {
        this.measurementService = service;
        this.appMetadata = metadata;
    }


    /** {@inheritDoc} */
    @Override
    public final void run() {
        zzgb.zza(measurementService).zzo();
        zzke metric = zzgb.zza(measurementService);
        metric.zzq().zzd();
        metric.zzk();
        // Throws if appMetadata.zza is null or empty, so zzc is not reached in that case.
        Preconditions.checkNotEmpty(appMetadata.zza);
        metric.zzc(appMetadata);
    }


}
