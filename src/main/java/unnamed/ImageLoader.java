package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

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
		// The thumbnail is used only when thumb is set and it is non-empty. For example, thumb
		// false, big "" and small "s" returns "s", and small may still be null or "".
		if(thumb && smallSrc != null && !smallSrc.isEmpty()){
			return smallSrc;
		}else if(bigSrc != null && !bigSrc.isEmpty()){
			return bigSrc;
		}
		return smallSrc;
	}

	public static void preloadDefaultImages(final Context context) {
		GlideRequestManager
				.with(context)
				.load(ContactSyncManager.getCropImageUri())
				.diskCacheStrategy(ImageOptions.DEFAULT).skipMemoryCache(true);
		GlideRequestManager.with(context)
				.load(ContactSyncManager.getThumbnailUri())
				.diskCacheStrategy(ImageOptions.DEFAULT)
				.skipMemoryCache(true);
	}

	public static void loadMemberImage(Context context, MemberValueExtractor object,
									   String defaultUrl, ImageView iv, boolean thumb){
		String mTargetUrl = null;
		if (object != null) {
			mTargetUrl = chooseImageUrl(object.getImageUrl(),object.getThumbnailUrl(),thumb);
		}
		// defaultUrl applies when the object is null or both of its URLs are empty.
		if (mTargetUrl == null || mTargetUrl.isEmpty()) {
			mTargetUrl = defaultUrl;
		}
		Logger.debug("UtilImageLoader", "Url:" + mTargetUrl);
		// thumb only chooses the URL, because both loaders draw through the circle-cropped profile
		// request.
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

		ImageRequest request = GlideRequestManager.with(context).load(url)
				.diskCacheStrategy(ImageOptions.DEFAULT)
				.skipMemoryCache(true)
				.placeholder(R.drawable.default_img)
				.error(R.drawable.default_img);

		request.into(new ResourceTarget<Drawable>() {
			@Override public void onResourceReady(Drawable resource, ImageTransition<? super Drawable> transition) {
				// setBackground needs API 16, so below that neither the image nor the listener
				// happens. The listener fires only on success.
				if (Build.VERSION.SDK_INT >= 16) {
					iv.setBackground(resource);
					if (listener != null) listener.onCompleted();
				}
			}
		});
	}


	public static void loadProfileThumb(Context context, String url , final ImageView iv) {
		Logger.debug("UtilImageLoader", "dispProfileThumb() imgUri: " + url + ",  iv: " + iv, new Object[0]);
		ImageRequest builder = GlideRequestManager.with(context)
				.load(url)
				.circleCrop()
				.placeholder(R.drawable.no_profile)
				.error(R.drawable.no_profile);

		/*
		*	Glide Listener 추가
		* */
		builder.listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(LoadException e, Object model, ImageTarget<Drawable> target, boolean isFirstResource) {
				Logger.info("UtilImageLoader", "dispProfileThumb() onLoadFailed." + e.getMessage());
				// Returning false leaves the result to be applied to iv as usual.
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, ImageTarget<Drawable> target, DataSourceType dataSource, boolean isFirstResource) {
				Logger.info("UtilImageLoader", "dispProfileThumb() onResourceReady.");

				// Made visible only on success, so on failure the visibility stays unchanged while
				// the error drawable shows.
				iv.setVisibility(View.VISIBLE);
				return false;
			}

		});

		builder.into(iv);
	}

	public static void clearImageCache(final Context context){
		/* should be in UI-Thread */
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				GlideRequestManager.get(context).clearMemory();
			}
		});

		GlideRequestManager.get(context).clearDiskCache();
	}
}
