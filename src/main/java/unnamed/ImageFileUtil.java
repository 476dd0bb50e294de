package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 화면에 그려진 View 를 이미지 파일로 저장한다.
 */
public class ImageFileUtil {

    /**
     * view 를 현재 크기 그대로 그려 JPEG 로 file 에 저장한다. 크기가 0 이거나 쓰기에 실패하면 false.
     */
    public static boolean saveViewToFile(View view, File file) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            Logger.warn(ImageFileUtil.class, "saveViewToFile() view has no size : " + width + "x" + height);
            return false;
        }

        // ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 view holds about 8.3 MB until it is
        // recycled.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG 는 투명도가 없으므로 흰 바탕 위에 그린다.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);

        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked. If the folder is still missing, opening the
            // stream throws and the method returns false.
            dir.mkdirs();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 90 out of 100. compress returns false when encoding fails.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.error(ImageFileUtil.class, "saveViewToFile() " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // The bitmap is freed on every path, after the stream is closed.
            bitmap.recycle();
        }
    }
}
