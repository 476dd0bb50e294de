/*
 * Keeps a service object and a flag; when a() runs, the flag is passed to setDataCollectionEnabled
 * on the object that zzx.zzc returns for that service.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzx;

public final class DataCollectionSetter extends zzx.a {

    public final zzx service;
    public final boolean enabled;

    public DataCollectionSetter(zzx service, boolean enabled) {
        service.super();
        this.service = service;
        this.enabled = enabled;
    }

    @Override
    public final void a() throws RemoteException {
        zzx.zzc(service).setDataCollectionEnabled(enabled);
    }

}
