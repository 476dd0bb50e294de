package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;

/**
 * Bitmap decoding and scaling.
 */
public class BitmapLoader {
    /** Edge of the square member thumbnails, in pixels. */
    public static final int THUMBNAIL_SIZE = 160;

    /**
     * Decodes a file, keeping every sampleSize-th pixel (1 = full size). Null when the file is
     * missing or not an image.
     */
    public static Bitmap load(String path, int sampleSize) {
        if (path == null || !FileUtils.exists(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory rounds inSampleSize down to a power of two, so 3 decodes like 2, and
        // values below 1 act as 1.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap load(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * The centre square of the bitmap, scaled to THUMBNAIL_SIZE.
     */
    public static Bitmap createThumbnail(Bitmap bitmap) {
        return ThumbnailUtils.extractThumbnail(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    /**
     * Scales to the given width, keeping the aspect ratio.
     */
    public static Bitmap resize(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0) {
            return bitmap;
        }
        // For example, 1200x800 scaled to width 300 gives height 200. The height is at least 1, so
        // a very flat bitmap still scales.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A copy of the bitmap with its corners rounded by radiusDp. Null for a null bitmap.
     */
    public static Bitmap processBitmap(Context context, Bitmap bitmap, int radiusDp) {
        if (bitmap == null) {
            return null;
        }
        // For example, 8 dp at density 3.0 is a radius of 24 px.
        float radius = radiusDp * context.getResources().getDisplayMetrics().density;
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn, which
        // leaves the corners transparent. The ARGB_8888 output provides that alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
