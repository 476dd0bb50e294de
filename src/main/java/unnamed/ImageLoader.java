/*
 * Static helpers that load images into ImageViews with Glide. The member and contact loaders pick
 * the full-size or thumbnail URL through chooseImageUrl and fall back to a default URL. They then
 * call loadProfileThumb, which circle-crops the image and makes the view visible once it loads.
 * loadImageWithListener sets the drawable as the view's background and reports completion.
 * clearImageCache clears Glide's memory cache on the main thread and its disk cache on the calling
 * thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;

/**
 * 이미지 로딩 유틸 클래스
 */
public class ImageLoader {
	/**
	 * thumb 이면 썸네일 URL을, 아니면 원본 URL을 우선 사용한다.
	 */
	public static String chooseImageUrl(String bigSrc , String smallSrc , boolean thumb){
		// Example: with small "s.jpg" and big "b.jpg", thumb true gives "s.jpg" and thumb false
		// gives "b.jpg". When both are null or empty, smallSrc itself is returned, which may be
		// null or empty.
		if(thumb && smallSrc != null && !smallSrc.isEmpty()){
			return smallSrc;
		}else if(bigSrc != null && !bigSrc.isEmpty()){
			return bigSrc;
		}
		return smallSrc;
	}

	public static void preloadDefaultImages(final Context context) {
		Glide
				.with(context)
				.load(ContactSyncManager.getCropImageUri())
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true);
		Glide.with(context)
				.load(ContactSyncManager.getThumbnailUri())
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.skipMemoryCache(true);
	}

	public static void loadMemberImage(Context context, MemberValueExtractor object,
									   String defaultUrl, ImageView iv, boolean thumb){
		String mTargetUrl = null;
		if (object != null) {
			mTargetUrl = chooseImageUrl(object.getImageUrl(),object.getThumbnailUrl(),thumb);
		}
		// A null object and an empty or null pick both fall back to defaultUrl.
		if (mTargetUrl == null || mTargetUrl.isEmpty()) {
			mTargetUrl = defaultUrl;
		}
		Logger.debug("UtilImageLoader", "Url:" + mTargetUrl);
		loadProfileThumb(context, mTargetUrl, iv);
	}

	public static void loadContactImage(Context context, ContactObject object,
			String defaultUrl, ImageView iv, boolean thumb) {
		String mTargetUrl = null;
		if (object != null) {
			mTargetUrl = chooseImageUrl(object.getImage(), object.getThumbnail(), thumb);
		}
		if (mTargetUrl == null || mTargetUrl.isEmpty()) {
			mTargetUrl = defaultUrl;
		}
		Logger.debug("UtilImageLoader", "Url:" + mTargetUrl);
		loadProfileThumb(context, mTargetUrl, iv);
	}

	public interface ImageLoadListener {
		void onCompleted();
	}

	public static void loadImageWithListener(Context context,
							  final String url,
							  final ImageView iv, final ImageLoadListener listener) {
		Logger.debug("UtilImageLoader", "displayImage url:" + url + ", iv:" + iv, new Object[0]);

		RequestBuilder<Drawable> request = Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.skipMemoryCache(true)
				.placeholder(R.drawable.default_img)
				.error(R.drawable.default_img);

		// CustomTarget built with no size loads at the original size. The drawable goes to the
		// view's background, not its image content.
		request.into(new CustomTarget<Drawable>() {
			@Override public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
				// setBackground needs API 16. On older versions the drawable is dropped and the
				// listener is never called.
				if (Build.VERSION.SDK_INT >= 16) {
					iv.setBackground(resource);
					if (listener != null) listener.onCompleted();
				}
			}

			@Override public void onLoadCleared(Drawable placeholder) {
				// The loaded drawable may be recycled once the request is cleared, so it is
				// replaced with the placeholder.
				iv.setBackground(placeholder);
			}
		});
	}


	public static void loadProfileThumb(Context context, String url , final ImageView iv) {
		Logger.debug("UtilImageLoader", "dispProfileThumb() imgUri: " + url + ",  iv: " + iv, new Object[0]);
		RequestBuilder<Drawable> builder = Glide.with(context)
				.load(url)
				.circleCrop()
				.placeholder(R.drawable.no_profile)
				.error(R.drawable.no_profile);

		/*
		*	Glide Listener 추가
		* */
		builder.listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				Logger.info("UtilImageLoader", "dispProfileThumb() onLoadFailed." + e.getMessage());
				// Returning false lets Glide go on with its own failure handling, so the
				// no_profile error drawable is still shown.
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				Logger.info("UtilImageLoader", "dispProfileThumb() onResourceReady.");

				iv.setVisibility(View.VISIBLE);
				// Returning false lets Glide still set the drawable into iv. The view becomes
				// visible only after a successful load; a failure leaves its visibility as it was.
				return false;
			}

		});

		// into(iv) starts the request and ties it to the view, so a later request on the same view
		// replaces this one.
		builder.into(iv);
	}

	public static void clearImageCache(final Context context){
		/* should be in UI-Thread */
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Glide.get(context).clearMemory();
			}
		});

		// Glide requires clearDiskCache to run off the main thread, so this method must be called
		// from a background thread. The posted memory clear may run after the method returns.
		Glide.get(context).clearDiskCache();
	}
}
