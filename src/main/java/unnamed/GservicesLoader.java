/*
 * Reads string settings by key through a content resolver and exposes the reader as a lazily
 * created, process-wide singleton. getInstance builds the instance once under the class lock. If
 * the read permission is granted, the instance keeps the context and registers a content observer;
 * otherwise it is an empty loader. reset unregisters that observer and drops the instance, so the
 * next getInstance builds a fresh one and checks the permission again. A read that throws
 * IllegalStateException or SecurityException is logged and yields null.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.util.Log;

import com.google.android.gms.internal.measurement.zzbw;
import com.google.android.gms.internal.measurement.zzce;

public final class GservicesLoader implements SettingsSource {
  public static GservicesLoader instance;

  public final ContentObserver observer;
  public final Context context;

  @Override
  public final Object getValue(final String setting) {
    return readSetting(setting);
  }

  public final String readSetting(String setting) {
    // A loader built without the permission has no context, so every read returns null without
    // touching the resolver.
    if(this.context == null) {
      return null;
    }

    try {
      return (String)zzce.zza(() -> {
        return zzbw.zza(this.context.getContentResolver(), setting, null);
      });
    } catch (IllegalStateException | SecurityException e) {
      String log = String.valueOf(setting);
      Log.e("GservicesLoader", log.length() != 0 ? "Unable to read GServices for: ".concat(log) : new String("Unable to read GServices for: "), e);
      return null;
    }
  }

  public static synchronized void reset() {
    // Only a permission-backed instance has an observer to unregister; these checks pass over the
    // empty loader.
    if(instance != null && instance.context != null && instance.observer != null) {
      instance.context.getContentResolver().unregisterContentObserver(instance.observer);
    }

    instance = null;
  }

  public GservicesLoader() {
    this.context = null;
    this.observer = null;
  }

  public GservicesLoader(final Context context) {
    this.context = context;
    this.observer = new MeasurementObserver(this, null);
    context.getContentResolver().registerContentObserver(zzbw.zza, true, (ContentObserver)this.observer);
  }

  public static GservicesLoader getInstance(Context context) {
    synchronized(GservicesLoader.class) {
      if(instance == null) {
        boolean canRead = PermissionUtil.checkSelfPermission(context, "com.google.android.providers.gsf.permission.READ_GSERVICES") == 0 ? true: false;
        instance = canRead ? new GservicesLoader(context) : new GservicesLoader();
      }

      return instance;
    }
  }
}
