/*
 * Flag with a String value: zza hands back its argument when it is a String, and null for anything
 * else, including null.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzcl;
import com.google.android.gms.internal.measurement.zzcr;

/**
 * 문자열 설정값
 */
public final class StringFlag extends zzcl {

    public StringFlag(zzcr zzcr, String s, String s1) {
        super(zzcr, s, s1, null);
    }

    @Override
    public final Object zza(Object obj) {
        if (!(obj instanceof String)) {
            return null;
        }
        return (String) obj;
    }

}
