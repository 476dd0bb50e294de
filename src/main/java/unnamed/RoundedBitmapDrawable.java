/*
 * Draws a bitmap as an oval that fills the drawable's bounds. The bitmap is set as a BitmapShader
 * on the paint, and draw paints an oval with that paint. onBoundsChange rescales the shader so the
 * whole bitmap maps onto the current bounds. The intrinsic size is the bitmap's own size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedBitmapDrawable extends Drawable {
    public final Bitmap bitmap;
    /**
     * Source rectangle covering the whole bitmap, used as the fixed input of the shader mapping.
     */
    public final RectF bitmapRect;
    /**
     * Stays empty until the first bounds change, so draw paints nothing before bounds are set.
     */
    public final RectF drawRect;
    public final int intrinsicHeight;
    public final int intrinsicWidth;
    public final Paint paint;
    public final BitmapShader shader;

    public RoundedBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.drawRect = new RectF();
        this.bitmapRect = new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        // CLAMP extends edge pixels beyond the bitmap; the FILL mapping keeps the oval inside the
        // mapped image.
        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.paint.setShader(this.shader);
        this.intrinsicWidth = this.bitmap.getWidth();
        this.intrinsicHeight = this.bitmap.getHeight();
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        canvas.drawOval(this.drawRect, this.paint);
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicHeight() {
        return this.intrinsicHeight;
    }

    @Override // android.graphics.drawable.Drawable
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.drawRect.set(bounds);
        Matrix matrix = new Matrix();
        // FILL scales each axis separately, so a 100x50 bitmap in 80x80 bounds is scaled by 0.8
        // and 1.6 and loses its aspect ratio.
        matrix.setRectToRect(this.bitmapRect, this.drawRect, Matrix.ScaleToFit.FILL);
        this.shader.setLocalMatrix(matrix);
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
        // Invalidates only when alpha actually changes, which avoids needless redraws.
        if (this.paint.getAlpha() != alpha) {
            this.paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override // android.graphics.drawable.Drawable
    public void setDither(boolean dither) {
        this.paint.setDither(dither);
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        return -3;
    }
}
