/*
 * Flag subclass whose zza hook hands every raw value to parseDoubleValue; a value that cannot be
 * converted is logged under the PhenotypeFlag tag and becomes null rather than throwing.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.internal.measurement.zzcl;
import com.google.android.gms.internal.measurement.zzcr;

/**
 * A Double-typed flag; accepts Double, Float and numeric String values.
 */
public final class DoubleFlag extends zzcl {
    public DoubleFlag(zzcr source, String name, Double def) {
        super(source, name, def, null);
    }

    public final Double parseDoubleValue(Object value) {
        if (value instanceof Double) {
            return (Double) value;
        }
        if (value instanceof Float) {
            return Double.valueOf((double) ((Float) value).floatValue());
        }
        if (value instanceof String) {
            // A String such as "2.5" parses to 2.5, while "abc" throws NumberFormatException,
            // which is swallowed so control falls through to the logging path.
            try {
                return Double.valueOf(Double.parseDouble((String) value));
            } catch (NumberFormatException e) {
            }
        }
        String name = super.zzb();
        String obj = String.valueOf(value);
        // The builder capacity adds 27 for the fixed text: 25 characters of "Invalid double value
        // for " plus 2 of ": ".
        Log.e("PhenotypeFlag", new StringBuilder(String.valueOf(name).length() + 27 + String.valueOf(obj).length()).append("Invalid double value for ").append(name).append(": ").append(obj).toString());
        return null;
    }

    @Override
    public final Object zza(Object value) {
        return parseDoubleValue(value);
    }
}
