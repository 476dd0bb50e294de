/*
 * Deferred call that reports an activity's save-instance-state event. a() wraps the stored
 * activity in an ObjectWrapper and passes it, the stored outState and the inherited c to
 * onActivitySaveInstanceState on the object zzx.zzc returns for the zzx instance that owns
 * callbacks.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.measurement.zzk;
import com.google.android.gms.internal.measurement.zzx;

public final class SaveInstanceStateCallback extends zzx.a {
    public final zzx.d callbacks;
    public final Activity activity;
    public final zzk outState;

    public SaveInstanceStateCallback(zzx.d callbacks, Activity activity, zzk outState) {
        // zzx.a is an inner class; it is bound to the zzx instance that owns the callbacks
        callbacks.this$0.super();
        this.callbacks = callbacks;
        this.activity = activity;
        this.outState = outState;
    }

    @Override
    public final void a() throws RemoteException {
        zzx.zzc(this.callbacks.this$0).onActivitySaveInstanceState(ObjectWrapper.wrap(this.activity), this.outState, this.c);
    }
}
