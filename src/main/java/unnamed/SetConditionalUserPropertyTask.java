/*
 * Task that, when a() runs, passes the stored Bundle together with the inherited field b to
 * setConditionalUserProperty on the object that zzx.zzc returns for the owning service.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzx;

public final class SetConditionalUserPropertyTask extends zzx.a {
    public final zzx service;
    public final Bundle bundle;

    public SetConditionalUserPropertyTask(zzx owner, Bundle bundle2) {
        owner.super();
        this.service = owner;
        this.bundle = bundle2;
    }

    @Override
    public final void a() throws RemoteException {
        zzx.zzc(this.service).setConditionalUserProperty(this.bundle, this.b);
    }
}
