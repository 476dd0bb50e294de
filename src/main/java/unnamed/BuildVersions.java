/*
 * Reports whether the device runs API level Q (Android 10) or newer by comparing SDK_INT.
 */
package unnamed;

import android.os.Build;

/**
 * 안드로이드 버전이 10(Q) 이상인지 확인한다.
 */

public class BuildVersions {

    @Deprecated
    public static boolean isAndroid10OrLater(){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

            return true;
        }else{

            return false;
        }
    }
}
