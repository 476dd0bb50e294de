/*
 * Adds tick-mark support to ProgressBarHelper for a SeekBar. Styled attributes supply the thumb,
 * the tick-mark drawable and an optional tint and tint mode. These are kept in the public fields
 * and applied to the drawable. The owning view is expected to forward drawable-state changes,
 * jump-to-state calls and drawing to updateDrawableState, jumpToCurrentState and drawTickMarks.
 * The tick mark uses the SeekBar as its drawable callback, so it can ask the view to redraw.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.R;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

public class AppCompatSeekBarHelper extends ProgressBarHelper {
    public ColorStateList tickMarkTintList = null;
    public Drawable tickMarkDrawable;
    public PorterDuff.Mode tickMarkTintMode = null;
    /**
     * Each flag is set only when its attribute is present, so an absent tint or mode leaves the
     * drawable's own tint alone rather than clearing it.
     */
    public boolean hasTickMarkTint = false;
    public boolean hasTickMarkTintMode = false;
    public final SeekBar seekBar;

    public AppCompatSeekBarHelper(SeekBar seekBar) {
        super(seekBar);
        this.seekBar = seekBar;
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        super.loadFromAttributes(attrs, defStyleAttr);
        TintTypedArray array = TintTypedArray.obtainStyledAttributes(this.seekBar.getContext(), attrs, R.styleable.AppCompatSeekBar, defStyleAttr, 0);
        ViewCompat.saveAttributeDataForStyleable(this.seekBar, this.seekBar.getContext(), R.styleable.AppCompatSeekBar, attrs, array.getWrappedTypeArray(), defStyleAttr, 0);
        Drawable drawable = array.getDrawableIfKnown(R.styleable.AppCompatSeekBar_android_thumb);
        // When no thumb drawable is obtained, the SeekBar keeps its current thumb.
        if (drawable != null) {
            this.seekBar.setThumb(drawable);
        }
        // The drawable is set before the tint fields are read, so the applyTickMarkTint call
        // inside setTickMarkDrawable sees no tint yet. The call after recycle applies it.
        this.setTickMarkDrawable(array.getDrawable(R.styleable.AppCompatSeekBar_tickMark));
        if (array.hasValue(R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
            // parseTintMode gets the current mode as its fallback, so an unrecognised value keeps
            // the earlier mode, which is null at first.
            this.tickMarkTintMode = DrawableUtils.parseTintMode(array.getInt(R.styleable.AppCompatSeekBar_tickMarkTintMode, -1), this.tickMarkTintMode);
            this.hasTickMarkTintMode = true;
        }

        if (array.hasValue(R.styleable.AppCompatSeekBar_tickMarkTint)) {
            this.tickMarkTintList = array.getColorStateList(R.styleable.AppCompatSeekBar_tickMarkTint);
            this.hasTickMarkTint = true;
        }

        // The array must not be read after recycle, so every read happens above.
        array.recycle();
        this.applyTickMarkTint();
    }

    public void setTickMarkDrawable(Drawable tickMark) {
        // Detaches the old drawable so it can no longer invalidate the SeekBar.
        if (this.tickMarkDrawable != null) {
            this.tickMarkDrawable.setCallback(null);
        }

        this.tickMarkDrawable = tickMark;
        if (tickMark != null) {
            // The SeekBar becomes the callback so changes in the tick mark redraw the view. Its
            // layout direction and current drawable state are copied so it matches the view at
            // once.
            tickMark.setCallback(this.seekBar);
            DrawableCompat.setLayoutDirection(tickMark, ViewCompat.getLayoutDirection(this.seekBar));
            if (tickMark.isStateful()) {
                tickMark.setState(this.seekBar.getDrawableState());
            }

            this.applyTickMarkTint();
        }

        // Invalidates even when the drawable is cleared, so removed tick marks disappear.
        this.seekBar.invalidate();
    }

    public final void applyTickMarkTint() {
        if (this.tickMarkDrawable != null && (this.hasTickMarkTint || this.hasTickMarkTintMode)) {
            // mutate keeps the tint from spreading to other users of the same drawable state, and
            // wrap returns a drawable that takes tint on older API levels. The field then holds
            // the wrapper, so later draws and state updates go through it.
            this.tickMarkDrawable = DrawableCompat.wrap(this.tickMarkDrawable.mutate());
            if (this.hasTickMarkTint) {
                DrawableCompat.setTintList(this.tickMarkDrawable, this.tickMarkTintList);
            }

            if (this.hasTickMarkTintMode) {
                DrawableCompat.setTintMode(this.tickMarkDrawable, this.tickMarkTintMode);
            }

            // Reapplying the view's state lets a stateful tint list choose the colour for the
            // current state.
            if (this.tickMarkDrawable.isStateful()) {
                this.tickMarkDrawable.setState(this.seekBar.getDrawableState());
            }

        }
    }

    public void updateDrawableState() {
        Drawable thisDrawable = this.tickMarkDrawable;
        // setState returns true only when the drawable's appearance changed, so the view is
        // invalidated only then.
        if (thisDrawable != null && thisDrawable.isStateful() && thisDrawable.setState(this.seekBar.getDrawableState())) {
            this.seekBar.invalidateDrawable(thisDrawable);
        }

    }

    public void jumpToCurrentState() {
        if (this.tickMarkDrawable != null) {
            this.tickMarkDrawable.jumpToCurrentState();
        }

    }

    public void drawTickMarks(Canvas canvas) {
        if (this.tickMarkDrawable != null) {
            // max counts intervals, not ticks: max 4 draws 5 ticks (i = 0..4). A max of 0 or 1
            // draws nothing.
            int count = this.seekBar.getMax();
            if (count > 1) {
                int w = this.tickMarkDrawable.getIntrinsicWidth();
                int h = this.tickMarkDrawable.getIntrinsicHeight();
                // Bounds are centred on the origin, so each draw lands centred on the translated
                // point. Intrinsic width 10 gives -5..5. A negative size (no intrinsic size) gives
                // -1..1.
                int halfW = w >= 0 ? w / 2 : 1;
                int halfH = h >= 0 ? h / 2 : 1;
                this.tickMarkDrawable.setBounds(-halfW, -halfH, halfW, halfH);
                // Example: width 220, paddings 10 and 10, max 4 gives spacing 50. Starting from
                // the left padding, ticks fall at x = 10, 60, 110, 160, 210.
                float spacing = (float) (this.seekBar.getWidth() - this.seekBar.getPaddingLeft() - this.seekBar.getPaddingRight()) / (float) count;
                // Saving and restoring the canvas keeps the translations from affecting later
                // drawing.
                int saveCount = canvas.save();
                canvas.translate((float) this.seekBar.getPaddingLeft(), (float) (this.seekBar.getHeight() / 2));

                for (int i = 0; i <= count; ++i) {
                    this.tickMarkDrawable.draw(canvas);
                    canvas.translate(spacing, 0.0F);
                }

                canvas.restoreToCount(saveCount);
            }

        }
    }
}
