/*
 * Task of type zzx.a bound to an owning zzx and a zzk callback. a() passes the callback to
 * getCachedAppInstanceId on the object returned by zzx.zzc(owner), and b() calls callback.zza with
 * null.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzk;
import com.google.android.gms.internal.measurement.zzx;

public final class CachedAppInstanceIdTask extends zzx.a {
    public final zzx owner;
    public final zzk callback;

    public CachedAppInstanceIdTask(zzx owner, zzk callback) {
        // The superclass zzx.a is an inner class, so owner.super() supplies the enclosing zzx
        // instance it needs before construction continues.
        owner.super();
        this.owner = owner;
        /* Callback */
        this.callback = callback;
    }

    @Override
    public final void a() throws RemoteException {
        zzx.zzc(owner).getCachedAppInstanceId(callback);
    }

    @Override
    public final void b() {
        //Evoke callback in here
        callback.zza(null);
    }
}
