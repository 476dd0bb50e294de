/*
 * Reads a compound button's drawable and tint from styled attributes, and keeps a tint list and
 * mode that can be set later and reapplied. Each setter stores its value, raises its has-flag and
 * calls applyButtonTint. That method runs the drawable k8.a(button) returns through y5.h and
 * mutate(), tints it and sets it back on the button. toggleApplyGuard reapplies the tint on
 * alternate calls.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class CompoundButtonHelper {

    public final CompoundButton button;
    public boolean applyGuard;

    public ColorStateList buttonTintList = null;
    public PorterDuff.Mode buttonTintMode = null;

    public boolean hasButtonTintList = false;
    public boolean hasButtonTintMode = false;

    public CompoundButtonHelper(CompoundButton button) {
        this.button = button;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        x2 a = x2.a(button.getContext(), attrs,
                StyleableIds.CompoundButton, defStyleAttr, 0);
        ViewCompatHelper.saveAttributeData(button, button.getContext(), StyleableIds.CompoundButton,
                attrs, a.a(), defStyleAttr, 0);
        try {
            // The buttonCompat drawable wins when it loads; a missing resource is ignored and
            // leaves this flag true, so android:button is tried next.
            boolean useDefaultCompoundDrawable = true;
            if (a.g(StyleableIds.CompoundButton_buttonCompat)) {
                final int id = a.g(StyleableIds.CompoundButton_buttonCompat, 0);
                if (id != 0) {
                    try {
                        final Drawable drawable = j0.c(button.getContext(), id);
                        button.setButtonDrawable(drawable);
                        useDefaultCompoundDrawable = false;
                    } catch (Resources.NotFoundException ignore) {
                    }
                }
            }
            if (useDefaultCompoundDrawable && a.g(StyleableIds.CompoundButton_android_button)) {
                final int resId = a.g(StyleableIds.CompoundButton_android_button, 0);
                if (resId != 0) {
                    button.setButtonDrawable(j0.c(button.getContext(),
                            resId));
                }
            }
            // Tint read from attributes goes through k8.a and sets none of the fields here, so
            // applyButtonTint still does nothing until a setter runs.
            if (a.g(StyleableIds.CompoundButton_buttonTint)) {
                k8.a(button,
                        a.a(StyleableIds.CompoundButton_buttonTint));
            }
            if (a.g(StyleableIds.CompoundButton_buttonTintMode)) {
                k8.a(button,
                        PorterDuffHelper.parseTintMode(a.d(StyleableIds.CompoundButton_buttonTintMode, -1),
                                null));
            }
        } finally {
            // Sits in finally so a.b() is reached even when a drawable lookup throws.
            a.b();
        }
    }

    public ColorStateList getButtonTintList() {
        return buttonTintList;
    }

    public PorterDuff.Mode getButtonTintMode() {
        return buttonTintMode;
    }

    // Alternates between applying the tint and skipping it.
    public void toggleApplyGuard() {
        // The assignment flips the flag before the test, so the first call applies the tint, the
        // second skips it and the third applies it again.
        if (applyGuard = !applyGuard) {
            applyButtonTint();
        }
    }

    public void setButtonTintList(ColorStateList tint) {
        buttonTintList = tint;
        hasButtonTintList = true;

        applyButtonTint();
    }

    public void setButtonTintMode(PorterDuff.Mode tintMode) {
        buttonTintMode = tintMode;
        hasButtonTintMode = true;

        applyButtonTint();
    }

    public void applyButtonTint() {
        Drawable buttonDrawable = k8.a(button);
        // Does nothing when there is no drawable or before either setter has run.
        if (buttonDrawable != null && (hasButtonTintList || hasButtonTintMode)) {
            // mutate() gives the drawable its own state, so the tint set below does not reach
            // other drawables loaded from the same resource.
            buttonDrawable = y5.h(buttonDrawable).mutate();

            if (hasButtonTintList) {
                y5.a(buttonDrawable, buttonTintList);
            }

            if (hasButtonTintMode) {
                y5.a(buttonDrawable, buttonTintMode);
            }

            // Pushes the button's current state so a stateful tint picks the matching colour.
            if (buttonDrawable.isStateful()) {
                buttonDrawable.setState(button.getDrawableState());
            }

            button.setButtonDrawable(buttonDrawable);
        }
    }

    public int adjustCompoundPaddingWidth(int width) {
        // Below API 17 the drawable's intrinsic width is added, e.g. 10 plus a 24-wide drawable
        // gives 34; on newer levels the width comes back unchanged.
        if (Build.VERSION.SDK_INT < 17) {
            Drawable buttonDrawable = k8.a(button);
            if (buttonDrawable != null) {
                width += buttonDrawable.getIntrinsicWidth();
            }
        }
        return width;
    }
}
