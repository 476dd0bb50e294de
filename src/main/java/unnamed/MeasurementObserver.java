/*
 * Calls zzcl.zza() on every content change; the constructor ignores its loader and handler and
 * passes null as the handler.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.google.android.gms.internal.measurement.zzcl;

public final class MeasurementObserver extends ContentObserver {
    public MeasurementObserver(GservicesLoader loader, Handler handler) {
        super(null);
    }

    @Override
    public final void onChange(boolean selfChange) {
        zzcl.zza();
    }
}
