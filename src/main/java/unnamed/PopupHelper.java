/*
 * Wraps a PopupWindow for subclasses: a create method inflates a layout into a full-screen
 * focusable window, showAtAnchor shows it centred once the anchor's queue runs, and dismiss closes
 * it and then calls onDismissed. One of the create methods must run before setOnDismissListener or
 * showAtAnchor can do anything, since both use popupWindow.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public abstract class PopupHelper {

	public Context context;
	public PopupWindow popupWindow;
	public View contentView;
	public View anchorView;
	

	public PopupHelper(Context context, View anchorView) {
		this.context = context;
		this.anchorView = anchorView;
	}
	
	/**
	 * Calls popupWindow directly, so calling it before a create method throws
	 * NullPointerException.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		popupWindow.setOnDismissListener(onDismissListener);
	}

	public boolean isShowing() {
		if (popupWindow == null) return false;
		return popupWindow.isShowing();
	}
	
	public void onDismissed() {

	}

	/**
	 * Notification hook for subclasses; the base popup ignores it.
	 */
	public void onNotify(int notifyId, String notifyMsg) {

	}
	
	public void showAtAnchor() {
		try {
			// Does nothing before a create method; a missing anchor dismisses instead of showing.
			if (popupWindow == null) return;
			if (anchorView == null) {
				dismiss();
				return;
			}

			// Showing is deferred to the anchor view's message queue, so it happens on the UI
			// thread after this call returns.
			anchorView.post(new Runnable() {
				@Override
				public void run() {
					popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void createPopup(Context context, int contentViewResource) {
		createPopupWithTouch(context, contentViewResource, false);
	}

	public void createPopupWithTouch(Context context, int contentViewResource, boolean isTouchEnable) {
		// Defaults the animation to the platform dialog style.
		createPopupWithAnimation(context, contentViewResource, isTouchEnable, android.R.style.Animation_Dialog);
	}

	public void createPopupWithAnimation(Context context, int contentViewResource, boolean sTouchEnable, int popupAnimationResource) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(contentViewResource, null);
		popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, true);
		
		// Outside touch is enabled together with a fully transparent background drawable; without
		// the flag no background is set.
		if (sTouchEnable){
			popupWindow.setOutsideTouchable(sTouchEnable);
			ColorDrawable cd = new ColorDrawable(0x00000000);
			popupWindow.setBackgroundDrawable(cd);
		}

		// A zero resource keeps the window's default animation.
		if (popupAnimationResource != 0) {
			popupWindow.setAnimationStyle(popupAnimationResource);
		}

	}

	public void dismiss() {
		try {
			Logger.debug(this, "popupwindow : " + popupWindow);
			if (popupWindow == null)
				return;
			popupWindow.dismiss();
			// onDismissed runs only when a window existed to dismiss; exceptions are printed and
			// not rethrown.
			onDismissed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
