/*
 * Task whose a() reports a resumed activity: it calls onActivityResumed on what zzx.zzc returns
 * for the enclosing zzx, passing the activity wrapped by ObjectWrapper and the inherited field c.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.measurement.zzx;

/**
 * Activity 가 Resume
 * 될 때
 * 실행시킬 태스크
 */
public final class ActivityResumedTask extends zzx.a {

    public final Activity activity;
    public final zzx.d outerCallback;

    public ActivityResumedTask(zzx.d outerCallback, Activity activity) {
        // zzx.a is an inner class, so its constructor must be bound to an enclosing zzx instance
        // before the fields are set.
        outerCallback.this$0.super();
        this.outerCallback = outerCallback;
        this.activity = activity;
    }

    @Override
    public final void a() throws RemoteException {
        zzx.zzc(outerCallback.this$0)
                .onActivityResumed(
                        ObjectWrapper.wrap(activity),
                        c);
    }

}
