/*
 * Reads colours and checks from the current theme. getThemeColor and getThemeColorStateList share
 * the single-slot TEMP_ARRAY, writing the requested attribute into it before each lookup and
 * recycling the typed array afterwards. getColorWithAlpha and getDisabledColor build on them, and
 * obtainTypedValue hands out one reusable TypedValue per thread.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.R;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.ColorUtils;

public class ThemeUtils {
    public static final int[] CHECKED_STATE_SET = {16842912};
    public static final int[] DISABLED_STATE_SET = {-16842910};
    public static final int[] EMPTY_STATE_SET = new int[0];
    public static final int[] FOCUSED_STATE_SET = {16842908};
    public static final int[] PRESSED_STATE_SET = {16842919};
    public static final ThreadLocal<TypedValue> TL_TYPED_VALUE = new ThreadLocal<>();
    public static final int[] TEMP_ARRAY = new int[1];

    static {
        (new int[1])[0] = 16843518;
        (new int[1])[0] = 16842913;
    }

    /**
     * Only logs an error when the theme has no value for windowActionBar. It never throws, and the
     * typed array is recycled either way.
     */
    public static void checkAppCompatTheme(View v, Context context) {
        TypedArray a = context.obtainStyledAttributes(R.styleable.AppCompatTheme);
        try {
            if (!a.hasValue(R.styleable.AppCompatTheme_windowActionBar)) {
                String viewClass = String.valueOf(v.getClass());
                Log.e("ThemeUtils", "View " + viewClass
                        + " is an AppCompat widget that can only be used with a Theme.AppCompat theme (or descendant).");
            }
        } finally {
            a.recycle();
        }
    }

    public static int getThemeColor(Context context, int id) {
        TEMP_ARRAY[0] = id;
        TintTypedArray taa = TintTypedArray.obtainStyledAttributes(context, null, TEMP_ARRAY);
        try {
            // Returns 0 when the attribute is not set in the theme.
            return taa.getColor(0, 0);
        } finally {
            taa.recycle();
        }
    }

    public static ColorStateList getThemeColorStateList(Context context, int id) {
        TEMP_ARRAY[0] = id;
        TintTypedArray taa = TintTypedArray.obtainStyledAttributes(context, null, TEMP_ARRAY);
        try {
            // May return null if the theme does not define the attribute; getDisabledColor allows
            // for that.
            return taa.getColorStateList(0);
        } finally {
            taa.recycle();
        }
    }

    public static int getColorWithAlpha(Context context, int id, float disabledAlpha) {
        int color = getThemeColor(context, id);
        // Scales the colour's existing alpha and keeps its RGB channels: alpha 255 with factor 0.5
        // gives round(127.5)=128.
        int alpha = Math.round(Color.alpha(color) * disabledAlpha);
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public static TypedValue obtainTypedValue() {
        // Creates one TypedValue per thread on first use and reuses it afterwards. Each resolve
        // overwrites it, so its data must be read before the next use on that thread.
        TypedValue tv = TL_TYPED_VALUE.get();
        if (tv == null) {
            TypedValue newValue = new TypedValue();
            TL_TYPED_VALUE.set(newValue);
            return newValue;
        }
        return tv;
    }

    public static int getDisabledColor(Context context, int baseColorResId) {
        ColorStateList color = getThemeColorStateList(context, baseColorResId);
        // A stateful list supplies its own disabled colour, falling back to its default colour
        // when no state matches.
        if (color != null && color.isStateful()) {
            return color.getColorForState(DISABLED_STATE_SET, color.getDefaultColor());
        }
        TypedValue tv = obtainTypedValue();
        // Otherwise a theme attribute is resolved into the per-thread TypedValue, and its float
        // becomes the alpha factor applied to the plain theme colour.
        context.getTheme().resolveAttribute(16842803, tv, true);
        return getColorWithAlpha(context, baseColorResId, tv.getFloat());
    }
}
