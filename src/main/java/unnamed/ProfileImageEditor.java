/*
 * Takes a profile picture from one of several activity results (gallery pick, camera capture, crop
 * output or a bundled default image) and turns it into a bitmap for handleDataUpdate. That method
 * scales the bitmap to a square thumbnail, writes the full image and the thumbnail as JPEG files
 * to originalPath and thumbnailPath, and shows both through setPreviewImages. If they cannot be
 * shown, applyDefaultThumbnail runs the same save-and-show path with a bundled image. Separately,
 * the next button is enabled only while the name field is non-empty and no error text is visible.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.ui.join.DefaultImages;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@SuppressLint("ViewConstructor")
public class ProfileImageEditor extends BaseLayout {
    /**
     * thumbnailView shows the processed, scaled thumbnail, while previewView shows the full bitmap
     * wrapped in a RoundedBitmapDrawable.
     */
    public ImageView thumbnailView;
    public ImageView previewView;
    public TextView errorText;

    public File cropFile;
    public File cameraFile;

    public EditText nameEditText;
    public ImageButton nextButton;

    /**
     * Both paths must be non-null before any image arrives, because saveBitmapAsJpeg builds its
     * File before entering the try block.
     */
    public String originalPath;
    public String thumbnailPath;

    public static int MODE_NORMAL = 1;

    public static int MODE_DEFAULT_IMAGE = 2;

    /**
     * Compared against MODE_NORMAL in updateProfileFlag and against MODE_DEFAULT_IMAGE when
     * picking a fallback image.
     */
    public int mode;

    public static ImageButton getNextButton(ProfileImageEditor profileImageEditor) {
        return profileImageEditor.nextButton;
    }

    private void setNextButtonEnable(final boolean z) {
        // Posting defers setEnabled to the handler's thread, so the button changes after the
        // current work finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProfileImageEditor.getNextButton(ProfileImageEditor.this).setEnabled(z);
            }
        });
    }

    @Override
    public void handleDataUpdate(Object obj) {
        Logger.debug("dev onCallbackFromChild....");
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap == null) {
            return;
        }
        int dimension = (int) getResources().getDimension(R.dimen.crop_thumbnail_size);
        // The bitmap is forced to a square of crop_thumbnail_size without filtering, so a
        // non-square source is stretched.
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, dimension, dimension, false);
        saveBitmapAsJpeg(bitmap, originalPath);
        saveBitmapAsJpeg(createScaledBitmap, thumbnailPath);
        if (createScaledBitmap == null || bitmap == null) {
            applyDefaultThumbnail();
        } else if (!setPreviewImages(createScaledBitmap, bitmap)) {
            applyDefaultThumbnail();
        }
    }

    @Override
    public void resume() {
        super.resume();
        updateNextButtonState();
    }

    public void updateProfileFlag() {
        if (mode == MODE_NORMAL) {
            ((AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class)).setJoinedFlag("N");
        }
    }

    public final void updateNextButtonState() {
        // For example, a name "A" with the error text gone enables the button, while an empty name
        // or a visible error disables it.
        boolean z = this.nameEditText.length() >= 1 && this.errorText.getVisibility() != View.VISIBLE;
        setNextButtonEnable(z);
    }

    public final void applyDefaultThumbnail() {
        Drawable drawable;
        if (mode == MODE_DEFAULT_IMAGE) {
            drawable = getResources().getDrawable(DefaultImages.profileImages[0]);
        } else {
            // nextInt(5) yields an index from 0 to 4, so profileImages needs at least five
            // entries, while default-image mode always uses index 0.
            drawable = getResources().getDrawable(DefaultImages.profileImages[new Random().nextInt(5)]);
        }
        // The cast requires each profile drawable to be a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int dimension = (int) getResources().getDimension(R.dimen.crop_thumbnail_size);
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, dimension, dimension, false);
        saveBitmapAsJpeg(bitmap, originalPath);
        saveBitmapAsJpeg(createScaledBitmap, thumbnailPath);
        if (createScaledBitmap == null || bitmap == null || setPreviewImages(createScaledBitmap, bitmap)) {
            return;
        }
        Logger.debug("JoinStep4", "error!!");
    }

    @Override
    public void handleActivityResult(int i, int i2, Intent intent) {
        Logger.debug("dev onActivityResult() requestCode: " + i + ", resultCode: " + i2);
        // -1 is RESULT_OK, so cancelled or failed results return early without reaching
        // super.handleActivityResult.
        if (i2 != -1) {
            return;
        }
        if (i == 4558) {
            // Picked image: rejected when its content host contains "com", otherwise sent to cropping
            if (intent.getData().getHost() != null && intent.getData().getHost().contains("com")) {
                ToastUtil.show(context, R.string.error_profile_set);
                return;
            }
            Intent cropIntent = IntentFactory.createCropIntent(context, cropFile, cameraFile, intent.getData());
            rootLayout.getActivity().startActivityForResult(cropIntent, 4559);
        } else if (i == 4557) {
            // A camera capture goes straight to cropping with no source URI, relying on cropFile
            // and cameraFile.
            Intent cropIntent = IntentFactory.createCropIntent(context, cropFile, cameraFile, null);
            rootLayout.getActivity().startActivityForResult(cropIntent, 4559);
        } else if (i == 4559) {
            // Cropping finished: load the resulting file
            handleDataUpdate(BitmapFactory.decodeFile(cameraFile.getPath()));
        } else if (i == 4560) {
            // A bundled default image was chosen
            handleDataUpdate(((BitmapDrawable) getResources().getDrawable(intent.getExtras().getInt("default_drawable_key"))).getBitmap());
        }
        super.handleActivityResult(i, i2, intent);
    }

    public final boolean setPreviewImages(Bitmap bitmap, Bitmap bitmap2) {
        RoundedBitmapDrawable roundedBitmapDrawable = new RoundedBitmapDrawable(bitmap2);
        previewView.setImageDrawable(roundedBitmapDrawable);
        // If processing with argument 5 returns null, false tells callers to fall back; the
        // preview has already been set by then.
        Bitmap processedBitmap = BitmapLoader.processBitmap(getContext(), bitmap, 5);
        if (processedBitmap == null) {
            return false;
        }
        thumbnailView.setImageBitmap(processedBitmap);
        return true;
    }

    public final void saveBitmapAsJpeg(Bitmap bitmap, String str) {
        File file = new File(str);
        try {
            // Any existing file is deleted and recreated, then written as JPEG at quality 80;
            // exceptions are printed and swallowed, so callers never learn of a failed write.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected ProfileImageEditor() {
        super(null, 0);
    }
}
