/*
 * Thin wrapper that forwards every method to the zzga given at construction, exposing its parts
 * through named getters without adding logic. The constructor rejects a null delegate up front
 * through Preconditions.checkNotNull, so the forwarding calls can rely on it being set.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Clock;
import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzeu;
import com.google.android.gms.measurement.internal.zzew;
import com.google.android.gms.measurement.internal.zzft;
import com.google.android.gms.measurement.internal.zzga;
import com.google.android.gms.measurement.internal.zzkm;
import com.google.android.gms.measurement.internal.zzw;
import com.google.android.gms.measurement.internal.zzx;

public class MeasurementDelegate implements MeasurementService {

	public final zzga delegate;

	public MeasurementDelegate(zzga delegate) {
		Preconditions.checkNotNull(delegate);
		this.delegate = delegate;
	}

	public void startService() {
		delegate.zzae();
	}

	public void stopService() {
		delegate.zzad();
	}

	/**
	 * startTasks, stopTasks and getLogger all go through delegate.zzq(), so the task calls act on
	 * the same object getLogger returns.
	 */
	public void startTasks() {
		delegate.zzq().zzc();
	}

	public void stopTasks() {
		delegate.zzq().zzd();
	}

	public zzah getPlatformInfo() {
		return delegate.zzx();
	}

	@Override
	public Clock getClock() {
		return delegate.zzm();
	}

	@Override
	public Context getContext() {
		return delegate.zzn();
	}

	public zzeu getEventSink() {
		return delegate.zzj();
	}

	public zzkm getAuthConfig() {
		return delegate.zzi();
	}

	@Override
	public zzft getLogger() {
		return delegate.zzq();
	}

	@Override
	public zzew getEventPublisher() {
		return delegate.zzr();
	}

	public SettingsStore getSettings() {
		return delegate.zzc();
	}

	public zzx getTaskQueue() {
		return delegate.zzb();
	}

	@Override
	public zzw getAuthenticator() {
		return delegate.zzu();
	}
}
