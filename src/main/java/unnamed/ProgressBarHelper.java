/*
 * Reads two drawables from a view's styled attributes and rebuilds bitmap-based ones as tiling
 * shapes before setting them on the ProgressBar. tileify walks wrapper, layer and bitmap drawables
 * recursively, and tileifyAnimation applies it to each frame of an animation. The first bitmap met
 * while tiling is kept in tileBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.drawable.WrappedDrawable;

public class ProgressBarHelper
{
    public static final int[] PROGRESS_ATTRS;
    public final ProgressBar progressBar;
    /**
     * Holds the first bitmap tileify sees over this helper's lifetime; later bitmaps never replace
     * it.
     */
    public Bitmap tileBitmap;

    public ProgressBarHelper(final ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void loadFromAttributes(final AttributeSet set, final int defStyleAttr) {
        // The TypedArray indexes follow PROGRESS_ATTRS order: index 0 is set as the indeterminate
        // drawable and index 1 as the progress drawable.
        final TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(this.progressBar.getContext(), set, ProgressBarHelper.PROGRESS_ATTRS, defStyleAttr, 0);
        final Drawable indeterminateDrawable = typedArray.getDrawable(0);
        if (indeterminateDrawable != null) {
            this.progressBar.setIndeterminateDrawable(this.tileifyAnimation(indeterminateDrawable));
        }
        final Drawable progressDrawable = typedArray.getDrawable(1);
        if (progressDrawable != null) {
            // The top-level progress drawable is not clipped; only layers inside it with the
            // matching ids are.
            this.progressBar.setProgressDrawable(this.tileify(progressDrawable, false));
        }
        // Recycling returns the attribute array, so it must not be read after this line.
        typedArray.recycle();
    }

    public Bitmap getTileBitmap() {
        return this.tileBitmap;
    }

    public final Drawable tileify(final Drawable drawable, final boolean clip) {
        // Wrappers are changed in place: the inner drawable is replaced with its tiled form and
        // the same wrapper is returned.
        if (drawable instanceof WrappedDrawable) {
            final WrappedDrawable wrappedDrawable = (WrappedDrawable)drawable;
            final Drawable wrapped = wrappedDrawable.getWrappedDrawable();
            if (wrapped != null) {
                wrappedDrawable.setWrappedDrawable(this.tileify(wrapped, clip));
            }
            return drawable;
        }
        if (drawable instanceof LayerDrawable) {
            final LayerDrawable layerDrawable = (LayerDrawable)drawable;
            final int numberOfLayers = layerDrawable.getNumberOfLayers();
            final Drawable[] array = new Drawable[numberOfLayers];
            for (int i = 0; i < numberOfLayers; ++i) {
                final int id = layerDrawable.getId(i);
                // Each layer is tiled; layers whose id is one of two fixed ids are clipped, and
                // the rest are not.
                array[i] = this.tileify(layerDrawable.getDrawable(i), id == 16908301 || id == 16908303);
            }
            final LayerDrawable layerDrawable2 = new LayerDrawable(array);
            // A new LayerDrawable does not carry the old ids, so they are copied layer by layer to
            // keep lookups by id working.
            for (int j = 0; j < numberOfLayers; ++j) {
                layerDrawable2.setId(j, layerDrawable.getId(j));
            }
            return layerDrawable2;
        }
        if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            final Bitmap bitmap = bitmapDrawable.getBitmap();
            if (this.tileBitmap == null) {
                this.tileBitmap = bitmap;
            }
            final ShapeDrawable shapeDrawable = new ShapeDrawable(this.createRoundRectShape());
            // The bitmap repeats horizontally and its edge pixels stretch vertically, and the
            // original color filter is kept.
            shapeDrawable.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            // With clip set, a ClipDrawable wraps the shape so the drawable's level decides how
            // much of it shows.
            return clip ? new ClipDrawable(shapeDrawable, 3, 1) : shapeDrawable;
        }
        return drawable;
    }
    
    public final Drawable tileifyAnimation(final Drawable drawable) {
        if (drawable instanceof AnimationDrawable) {
            final AnimationDrawable animationDrawable = (AnimationDrawable)drawable;
            final int numberOfFrames = animationDrawable.getNumberOfFrames();
            final AnimationDrawable animationDrawable2 = new AnimationDrawable();
            animationDrawable2.setOneShot(animationDrawable.isOneShot());
            for (int i = 0; i < numberOfFrames; ++i) {
                final Drawable tileify = this.tileify(animationDrawable.getFrame(i), true);
                // 10000 is the top of the Drawable level range, so each clipped frame draws in
                // full.
                tileify.setLevel(10000);
                animationDrawable2.addFrame(tileify, animationDrawable.getDuration(i));
            }
            animationDrawable2.setLevel(10000);
            return animationDrawable2;
        }
        return drawable;
    }
    
    public final Shape createRoundRectShape() {
        // Eight radii, an x and y pair for each corner, give every corner a 5-pixel rounding.
        final float[] array = { 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f };
        return new RoundRectShape(array, null, null);
    }
    
    static {
        PROGRESS_ATTRS = new int[] { 16843067, 16843068 };
    }
}
