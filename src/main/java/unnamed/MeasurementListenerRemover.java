/*
 * Removes one registered event listener from its owner. Its a() method scans the owner's list of
 * pairs for the first pair whose key equals the given one. It unregisters the paired listener
 * through the object zzc returns, then drops the pair. When no pair matches, it logs a warning and
 * changes nothing.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.internal.measurement.zzs;
import com.google.android.gms.internal.measurement.zzx;
import com.google.android.gms.measurement.internal.zzgz;

/**
 *    Unregisters a previously registered event listener.
 */
public final class MeasurementListenerRemover extends zzx.a {
    public final zzx owner;
    public final zzgz eventName;
    public MeasurementListenerRemover(zzx owner, zzgz eventName) {
        // owner.super() binds this inner-class instance to the given outer owner.
        owner.super();
        this.owner = owner;
        this.eventName = eventName;
    }
    @Override
    public final void a() throws RemoteException {
        Pair<zzgz, zzs> listener = null;
        int i;
        for(i = 0; i < owner.zzd(owner).size(); i++) {
            if(eventName.equals((((Pair)owner.zzd(owner).get(i)).first))) {
                listener = (Pair<zzgz, zzs>)owner.zzd(owner).get(i);
                break;
            }
        }
        if(listener == null) {
            Log.w(owner.zzb(owner), "OnEventListener had not been registered.");
            return;
        }
        owner.zzc(owner).unregisterOnMeasurementEventListener(listener.second);
        owner.zzd(owner).remove(listener);
    }
}
