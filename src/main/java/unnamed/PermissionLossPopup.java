/*
 * Message popup built from a fixed layout, showing a title and either a single image button or a
 * second button group depending on style. The single button dismisses the popup and, 100 ms later,
 * calls the registered ActionListener if one is set.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;

import java.util.Timer;

public class PermissionLossPopup extends PopupHelper {
	public ActionListener listener;
	
	public interface ActionListener {
		void onAction();
	}
	
	public PermissionLossPopup(Context context, View anchorView) {
		super(context, anchorView);
		new Timer();
		createPopupWithTouch(context, R.layout.popup_msg_permission_los, true);
	}
	
	public void setOnDismissListener3( PopupWindow.OnDismissListener listener){
		popupWindow.setOnDismissListener(listener);
	}
	@Override
	public void showAtAnchor(){
		super.showAtAnchor();
	}
	public void setListener(ActionListener listener) {
		this.listener = listener;
	}
	
	public void showMessageResource(int messageResourceId, final int style, int icon, int resourceButton) {
		showMessage(context.getResources().getString(messageResourceId), style,icon, resourceButton);
	}
	/**
	 * 출력할 텍스트를 설정한다
	 * @param title
	 * @param style
	 */
	public void showMessage(String title, final int style,int icon, int resourceButton) {
		// A null title hides the title view instead of setting its text.
		if (title != null){
			((TextView) contentView.findViewById(R.id.ID_POPUP_MSG_TITLE)).setText(title);
		}else{
			((TextView) contentView.findViewById(R.id.ID_POPUP_MSG_TITLE)).setVisibility(View.GONE);
		}
		final ImageButton one = (ImageButton)contentView.findViewById(R.id.ID_POPUP_MSG_BTN_1);
		final LinearLayout two = (LinearLayout)contentView.findViewById(R.id.ID_POPUP_MSG_BTN_2);
		// Style 1 shows the single button; any other value shows the second group instead. The
		// image and click handler are set on the single button whatever the style.
		if (style == 1 ){
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.GONE);
		}else{
			one.setVisibility(View.GONE);
			two.setVisibility(View.VISIBLE);
		}
		one.setImageResource(resourceButton);
		one.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 팝업 종료
				dismiss();
				// The Handler binds to the looper of the thread running onClick, and listener is
				// read when the delayed task runs, so a listener set after showing still fires.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						
						if( listener != null){
							listener.onAction();
						}
						
					}
				}, 100);
			}
		});
	}
}
