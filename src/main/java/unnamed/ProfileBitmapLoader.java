package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;

/**
 * 프로필 사진 비트맵을 메모리(또는 로컬 파일)에서 바로 읽는다. ImageLoader(Glide)를 쓰지 않을 때의 경로.
 */
public class ProfileBitmapLoader {

    /**
     * imageRes 를 maskRes 모양으로 잘라내고 그 위에 frameRes 를 덧그린 drawable. 크기는 mask 크기를 따른다.
     */
    public static Drawable createMaskedDrawable(Context context, int imageRes, int maskRes, int frameRes) {
        // All three resources must decode to bitmaps. The mask sets the output size, so a 96x96
        // mask gives a 96x96 drawable whatever the image size.
        Bitmap mask = BitmapFactory.decodeResource(context.getResources(), maskRes);
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), imageRes);
        Bitmap frame = BitmapFactory.decodeResource(context.getResources(), frameRes);

        int width = mask.getWidth();
        int height = mask.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // Image and frame are stretched to the mask size without keeping aspect ratio. A 200x100
        // image on a 100x100 mask is squeezed to half its width.
        canvas.drawBitmap(Bitmap.createScaledBitmap(image, width, height, true), 0, 0, paint);
        // 마스크의 불투명한 부분만 남긴다.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // DST_IN keeps the image only where the mask is opaque, weighted by mask alpha. Image must
        // come before mask, and the frame after both, or the frame would be cut too.
        canvas.drawBitmap(mask, 0, 0, paint);
        // Mode cleared so the frame is drawn over the masked result instead of masking it again.
        paint.setXfermode(null);
        canvas.drawBitmap(Bitmap.createScaledBitmap(frame, width, height, true), 0, 0, paint);

        return new BitmapDrawable(context.getResources(), output);
    }

    /**
     * 멤버가 가진 프로필 비트맵. thumb 이면 썸네일을, 아니면 원본을 우선하고 없으면 다른 쪽을 쓴다.
     * 둘 다 없으면 null.
     */
    public static Bitmap load(MemberValueExtractor member, boolean thumb) {
        if (member == null) {
            return null;
        }
        Bitmap first = thumb ? member.getThumbnailBitmap() : member.getImageBitmap();
        Bitmap second = thumb ? member.getImageBitmap() : member.getThumbnailBitmap();
        return first != null ? first : second;
    }

    /**
     * contact 의 썸네일 비트맵(없으면 로컬 썸네일 파일)을 iv 에 넣는다. 둘 다 없으면 기본 프로필 이미지.
     * thumb 가 false 이면 원본 비트맵을 먼저 쓴다.
     */
    public static void loadThumbnail(Context context, ImageView iv, ContactObject contact, boolean thumb) {
        Bitmap bitmap = null;
        if (contact != null) {
            bitmap = thumb ? contact.getThumbnailBitmap() : contact.getImageBitmap();
            if (bitmap == null) {
                bitmap = thumb ? contact.getImageBitmap() : contact.getThumbnailBitmap();
            }
            if (bitmap == null) {
                // The file fallback uses only the preferred kind, not the other one.
                bitmap = BitmapLoader.load(thumb ? contact.getThumbnail() : contact.getImage(), 1);
            }
        }

        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        } else {
            // A null contact also gets the default image.
            iv.setImageResource(R.drawable.no_profile);
        }
    }
}
