/*
 * Forwards an activity-paused event: a() wraps the stored Activity with ObjectWrapper and passes
 * it, with the inherited field c, to onActivityPaused on the object zzx.zzc returns for the
 * callback's outer instance.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.measurement.zzx;

public final class OnActivityPausedCallback extends zzx.a {

    public final zzx.d callback;

    public final Activity activity;

    public OnActivityPausedCallback(zzx.d callback, Activity activity) {
        callback.this$0.super();
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void a() throws RemoteException {
        zzx.zzc(this.callback.this$0).onActivityPaused(ObjectWrapper.wrap(this.activity), this.c);
    }
}
