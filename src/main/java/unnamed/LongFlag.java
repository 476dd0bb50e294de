/*
 * Converts a flag's raw value to Long. A Long passes through and a numeric string is parsed, while
 * anything else is logged and returned as null.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.internal.measurement.zzcl;
import com.google.android.gms.internal.measurement.zzcr;

public final class LongFlag extends zzcl {
    public LongFlag(zzcr factory, String name, Long defaultValue) {
        super(factory, name, defaultValue, null);
    }

    public final Long toLong(Object obj) {
        if (obj instanceof Long) {
            return (Long) obj;
        }
        if (obj instanceof String) {
            try {
                return Long.valueOf(Long.parseLong((String) obj));
            } catch (NumberFormatException e) {
            }
        }
        String str = super.zzb();
        String valueOf = String.valueOf(obj);
        // The 25 covers the fixed text: the 23 characters of "Invalid long value for " plus the 2
        // of ": ". For input "4.2", parsing fails and the logged line ends in ": 4.2".
        StringBuilder sb = new StringBuilder(String.valueOf(str).length() + 25 + String.valueOf(valueOf).length());
        sb.append("Invalid long value for ");
        sb.append(str);
        sb.append(": ");
        sb.append(valueOf);
        Log.e("PhenotypeFlag", sb.toString());
        return null;
    }

    @Override
    public final Object zza(Object obj) {
        return toLong(obj);
    }
}
