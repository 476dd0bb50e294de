/*
 * Carries a zzb instance and a millisecond time so that running it later passes both to zzb.zza.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzb;

public final class ServiceEventRunnable implements Runnable {
    public final zzb service;
    public final long timeMillis;

    public ServiceEventRunnable(zzb service, long timeMillis) {
        this.service = service;
        this.timeMillis = timeMillis;
    }

    @Override
    public final void run() {
        zzb.zza(service, timeMillis);
    }
}
