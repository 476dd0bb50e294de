/*
 * Task whose a() passes the stored enabled flag and the inherited field b to setMeasurementEnabled
 * on what zzx.zzc returns for the enclosing zzx.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzx;

/**
 * 측정 활성화 여부 설정 태스크
 */
public final class MeasurementToggleTask extends zzx.a {

    public final zzx outerService;
    public final boolean enabled;

    public MeasurementToggleTask(zzx outerService, boolean enabled) {
        // Binds the inherited inner-class constructor to the outer zzx before the fields are set.
        outerService.super();
        this.outerService = outerService;
        this.enabled = enabled;
    }

    @Override
    public final void a() throws RemoteException {
        zzx.zzc(outerService)
                .setMeasurementEnabled(enabled, this.b);
    }

}
