/*
 * Static wrappers that apply menu-item settings through SupportMenuItem when the item implements
 * it, and otherwise through the platform MenuItem method on API 26 and above. Below API 26, a
 * plain MenuItem is left unchanged for tooltips, content descriptions, shortcuts with modifiers
 * and icon tint. setActionProvider differs: a non-support item is logged and returned as it is.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;
import androidx.core.view.ActionProvider;

public final class MenuItemCompatHelper {
    public static MenuItem setActionProvider(MenuItem item, ActionProvider provider) {
        // Returns the support item's result. For other items it logs a warning and returns the
        // item unchanged.
        if (item instanceof SupportMenuItem) {
            return ((SupportMenuItem)item).setSupportActionProvider(provider);
        } else {
            Log.w("MenuItemCompat", "setActionProvider: item does not implement SupportMenuItem; ignoring");
            return item;
        }
    }

    public static void setTooltipText(MenuItem item, CharSequence tooltipText) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem)item).setTooltipText(tooltipText);
        } else if (Build.VERSION.SDK_INT >= 26) {
            // The platform setter is called only from API 26, so this version check must stay
            // around the direct call; on older versions the tooltip is silently dropped.
            item.setTooltipText(tooltipText);
        }

    }

    public static void setContentDescription(MenuItem item, CharSequence contentDescription) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem)item).setContentDescription(contentDescription);
        } else if (Build.VERSION.SDK_INT >= 26) {
            // On a plain MenuItem below API 26 the description is not applied, and callers get no
            // signal of that.
            item.setContentDescription(contentDescription);
        }

    }

    /**
     * numericModifiers is a meta-state mask from KeyEvent, such as META_CTRL_ON, passed through
     * unchanged to the chosen setter.
     */
    public static void setNumericShortcut2(MenuItem item, char numericChar, int numericModifiers) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem)item).setNumericShortcut(numericChar, numericModifiers);
        } else if (Build.VERSION.SDK_INT >= 26) {
            item.setNumericShortcut(numericChar, numericModifiers);
        }

    }

    /**
     * alphaModifiers is likewise a KeyEvent meta-state mask. The character and mask are forwarded
     * together to a single setter call.
     */
    public static void setAlphabeticShortcut2(MenuItem item, char alphaChar, int alphaModifiers) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem)item).setAlphabeticShortcut(alphaChar, alphaModifiers);
        } else if (Build.VERSION.SDK_INT >= 26) {
            item.setAlphabeticShortcut(alphaChar, alphaModifiers);
        }

    }

    /**
     * Both branches apply the tint list to the item's icon. On a plain MenuItem below API 26 the
     * icon keeps its current tint.
     */
    public static void setIconTintList2(MenuItem item, ColorStateList tint) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem)item).setIconTintList(tint);
        } else if (Build.VERSION.SDK_INT >= 26) {
            item.setIconTintList(tint);
        }

    }

    /**
     * Same dispatch as the tint list: SupportMenuItem first, then the platform method only on API
     * 26 and above.
     */
    public static void setIconTintMode2(MenuItem item, PorterDuff.Mode tintMode) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem)item).setIconTintMode(tintMode);
        } else if (Build.VERSION.SDK_INT >= 26) {
            item.setIconTintMode(tintMode);
        }

    }
}
