package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzk;
import com.google.android.gms.internal.measurement.zzx;

public final class ServiceEventCallback extends zzx.a {
    public final zzx service;
    public final zzk callback;

    /**
     * Qualified superclass constructor call: zzx.a is an inner class of zzx, so the enclosing
     * service instance must be supplied.
     */
    public ServiceEventCallback(zzx service, zzk callback) {
        service.super();
        this.service = service;
        this.callback = callback;
    }

    // Asks the measurement service for a new event id, answered through the callback.
    @Override
    public final void a() throws RemoteException {
        zzx.zzc(service).generateEventId(callback);
    }

    // Hands the callback an empty result.
    @Override
    public final void b() {
        callback.zza(null);
    }
}
