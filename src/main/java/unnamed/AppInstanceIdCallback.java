/*
 * Runs an app instance ID request on the service: a() passes the listener to getAppInstanceId,
 * while b() gives the listener null instead.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzk;
import com.google.android.gms.internal.measurement.zzx;

public final class AppInstanceIdCallback extends zzx.a {
	public final zzx service;
	public final zzk listener;

	public AppInstanceIdCallback(zzx service, zzk listener) {
		// The superclass is an inner class of zzx, so this enclosing instance must be supplied.
		service.super();
		this.service = service;
		this.listener = listener;
	}

	@Override
	public final void a() throws RemoteException {
		zzx.zzc(this.service).getAppInstanceId(this.listener);
	}

	@Override
	public final void b() {
		this.listener.zza(null);
	}
}
