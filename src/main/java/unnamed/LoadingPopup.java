/*
 * Shows a popup with a looping frame animation: each showAtAnchor fetches the image's
 * AnimationDrawable background before showing, and dismiss stops it first.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.talrivia.skt_lmc.R;

public class LoadingPopup extends PopupHelper {
	public ImageView loadingFrame;
	public AnimationDrawable frameAnimation;

	public LoadingPopup(Context context, View anchorView, boolean focusable) {
		super(context, anchorView);
		createPopupWithAnimation(context, R.layout.loading_popup_window2,
				focusable, 0);
	}

	@Override
	public void showAtAnchor() {
		initFrame();
		super.showAtAnchor();
	}

	public void initFrame() {
		loadingFrame = (ImageView) contentView.findViewById(R.id.iv_frame_loading);
		frameAnimation = (AnimationDrawable) loadingFrame.getBackground();

		// Posted to the view's queue instead of started directly, so it runs after the view is
		// attached.
		loadingFrame.post(new Runnable() {
			public void run() {
				frameAnimation.start();
			}
		});
	}
	/**
	 * Relies on initFrame having run, which showAtAnchor does.
	 */
	public void stopAnimation(){
		frameAnimation.stop();
	}
	@Override
	public void dismiss() {
		stopAnimation();
		super.dismiss();
	}
}
