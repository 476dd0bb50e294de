/*
 * Task whose a() passes the stored ad unit ID and the inherited field c to beginAdUnitExposure on
 * the object that zzx.zzc returns for the enclosing zzx.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzx;

public final class BeginAdUnitExposureRunnable extends zzx.a
{
    public final zzx outer;
    public final String adUnitId;
    
    public BeginAdUnitExposureRunnable(final zzx outer, final String adUnitId) {
        outer.super();
        this.outer = outer;
        this.adUnitId = adUnitId;
    }
    
    @Override
    public final void a() throws RemoteException {
        zzx.zzc(this.outer).beginAdUnitExposure(this.adUnitId, this.c);
    }
}
