/*
 * Task that, when a() runs, calls setUserId with the stored id and the inherited field b on the
 * object that zzx.zzc returns for the owning service.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzx;

public final class SetUserIdTask extends zzx.a {
    public final zzx service;
    public final String userId;

    public SetUserIdTask(zzx owner, String str) {
        owner.super();
        this.service = owner;
        this.userId = str;
    }

    @Override
    public final void a() throws RemoteException {
        zzx.zzc(this.service).setUserId(this.userId, this.b);
    }
}
