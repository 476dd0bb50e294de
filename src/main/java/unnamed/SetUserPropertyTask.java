/*
 * Stores an origin, a property name, a value and a flag. In a() it forwards them to
 * setUserProperty on the object from zzx.zzc(service), wrapping the value with ObjectWrapper.wrap
 * and passing the inherited b alongside.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.measurement.zzx;

public final class SetUserPropertyTask extends zzx.a {
    public final zzx service;
    public final Object value;
    public final String origin;
    public final String property;
    public final boolean result;

    public SetUserPropertyTask(zzx service, String origin, String property, Object value, boolean result) {
        // A qualified super call: the superclass is an inner class of zzx, so the given service
        // supplies its enclosing instance.
        service.super();
        this.service = service;
        this.origin = origin;
        this.property = property;
        this.value = value;
        this.result = result;
    }

    @Override
    public final void a() throws RemoteException {
        zzx.zzc(this.service).setUserProperty(this.origin, this.property, ObjectWrapper.wrap(this.value), this.result, this.b);
    }
}
