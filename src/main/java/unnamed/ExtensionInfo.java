/*
 * Interface exposing a zzgo config, an integer version and an enabled flag.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzgo;

public interface ExtensionInfo {

    zzgo getConfig();

    int getVersion();
    //일련의 상태값 false/true
    boolean isEnabled();
}
