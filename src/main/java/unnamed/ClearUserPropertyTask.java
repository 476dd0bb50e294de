/*
 * Holds a conditional user property name, origin and parameter bundle, and on a() passes them to
 * clearConditionalUserProperty on the object that zzx.zzc returns for the captured service.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzx;

public final class ClearUserPropertyTask extends zzx.a {
    public final zzx service;
    public final String name;
    public final String origin;
    public final Bundle params;

    public ClearUserPropertyTask(zzx service, String name, String origin, Bundle params) {
        // The qualified super call is required because the superclass is an inner class of zzx, so
        // each task is bound to the enclosing service instance.
        service.super();
        this.service = service;
        this.name = name;
        this.origin = origin;
        this.params = params;
    }

    @Override
    public final void a() throws RemoteException {
        zzx.zzc(this.service).clearConditionalUserProperty(this.name, this.origin, this.params);
    }
}
