/*
 * Holds a zzx service and a zzk callback. a() fetches the current screen name from the object
 * zzx.zzc returns for the service, handing it the callback, and b() passes null to the callback.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzk;
import com.google.android.gms.internal.measurement.zzx;

public final class ScreenNameStub extends zzx.a {
    public final zzk callback;
    public final zzx service;

    public ScreenNameStub(zzx service, zzk callback) {
        // zzx.a is an inner class of zzx, so its constructor needs service as the enclosing
        // instance.
        service.super();
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void a() throws RemoteException {
        zzx.zzc(service).getCurrentScreenName(callback);
    }

    @Override
    public final void b() {
        callback.zza(null);
    }
}
