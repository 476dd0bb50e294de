/*
 * Popup view that shows a room's cast title, room number, URL and optional password, and lets the
 * user copy the URL or share the details. The constructor binds the views, setListenInfo fills
 * them, and onClick sends each button to its action. A share button closes the popup at once and
 * posts the share for 500 ms later; it then starts the home screen and, after 1000 ms, broadcasts
 * show_launcher=false through the runtime.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ui.RootLayout;

public class OpenListenInfoPopup extends SubTitleView implements View.OnClickListener{
	
	public TextView titleView;
	public TextView roomNoView;
	public TextView roomPwView;
	public TextView urlView;
	public LinearLayout passwordLayout;
	
	/**
	 * bindViews runs right after the superclass constructor, so the public view fields and click
	 * listeners are set before any other method can use them.
	 */
	public OpenListenInfoPopup(RootLayout parent, int x, int y) {
		super(parent, x, y);
		bindViews();
	}
	
	/**
	 * An empty title leaves the title view's existing text. An empty password hides the password
	 * row rather than showing an empty value.
	 */
	public void setListenInfo (RoomObject roomObj) {
		String title = roomObj.getCast_title();
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		
		roomNoView.setText(roomObj.getCast_room_no());
		urlView.setText(roomObj.getCast_url());
		String pw = roomObj.getCast_room_password();
		if(TextUtils.isEmpty(pw)){
			passwordLayout.setVisibility(View.GONE);
		} else {
			roomPwView.setText(pw);
		}
		
	}
	
	/**
	 * The delayed task reads the room from the Storage runtime when it runs, not the room given to
	 * setListenInfo, and does nothing if the runtime or room is null. onBackPressed runs right
	 * away, before the 500 ms task, so the popup closes first. onClick passes method as 1, 2, 0 or
	 * -1, and it goes unchanged to shareWithFallback.
	 */
	public final void shareListenInfo(final int method) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Storage storage = Storage.getInstance();
				com.talrivia.skt_lmc.storage.Runtime runtime = storage.getRuntime();
				if (runtime == null)
					return;
				
				RoomObject roomObject = runtime.getRoom();
				if (roomObject == null)
					return;
				
				ShareHelper shareHelper = new ShareHelper(context);
				String roomPw = roomObject.getCast_room_password();
				if(TextUtils.isEmpty(roomPw)){
					// An empty password is replaced by a fixed placeholder word so the share text
					// never has a blank slot.
					roomPw = "없음";
				}
				String text = context.getString(R.string.recommend_text_open_listen_content,
						roomObject.getCast_title(),
						roomObject.getCast_url(),
						roomObject.getRoomNo(), roomPw);
				shareHelper.shareWithFallback(method, text);
			}
		}, 500);
		
		onBackPressed();
	}

	/**
	 * The confirm and copy cases return early, so the popup stays in the app. The four share cases
	 * break and fall through to the home-screen launch and delayed broadcast below the switch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ID_OPEN_LISTEN_INFO_CONFIRM_BTN:
			onBackPressed();
			return;
		
		case R.id.ID_OPEN_LISTEN_INFO_URL_COPY:
			// Puts the URL text shown in urlView on the clipboard under the label open_listen_url,
			// then shows a toast; the popup stays open.
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
			ClipData clip = ClipData.newPlainText("open_listen_url", urlView.getText()); 
			clipboard.setPrimaryClip(clip);
			
			ToastUtil.show(context, R.string.open_listen_url_copy);
			return;
			

		case R.id.ID_OPEN_LISTEN_INFO_SHARE_VIA_KAKAO:
			shareListenInfo(1);
			break;
			
			
		case R.id.ID_OPEN_LISTEN_INFO_SHARE_VIA_BAND:
			shareListenInfo(2);
			break;
			
		case R.id.ID_OPEN_LISTEN_INFO_SHARE_VIA_SMS:
			shareListenInfo(0);
			break;
			
		case R.id.ID_OPEN_LISTEN_INFO_SHARE_VIA_MORE:
			shareListenInfo(-1);
			break;
			
		}
	
		// FLAG_ACTIVITY_NEW_TASK is needed for startActivity when context is not an Activity.
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.HOME");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		
		// The 1000 ms delay comes after the 500 ms share task, so the share runs before the
		// launcher broadcast.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
				if (runtime != null)
					runtime.broadcastRuntimeLaunchers(context, "show_launcher", "false");
			}
		}, 1000);

	}
	
	/**
	 * Every ID_OPEN_LISTEN_INFO button in the layout is wired to this popup's onClick, so only
	 * those ids reach its switch.
	 */
	public final void bindViews() {
		titleView = findViewById(R.id.ID_OPEN_LISTEN_INFO_TITLE);
		roomNoView = findViewById(R.id.ID_OPEN_LISTEN_INFO_ROOM_NO);
		roomPwView = findViewById(R.id.ID_OPEN_LISTEN_INFO_ROOM_PW);
		urlView = findViewById(R.id.ID_OPEN_LISTEN_INFO_URL);
		passwordLayout = findViewById(R.id.OPEN_LISTEN_INFO_PW_LY);
		
		findViewById(R.id.ID_OPEN_LISTEN_INFO_URL_COPY).setOnClickListener(this);
		findViewById(R.id.ID_OPEN_LISTEN_INFO_SHARE_VIA_KAKAO).setOnClickListener(this);
		findViewById(R.id.ID_OPEN_LISTEN_INFO_SHARE_VIA_BAND).setOnClickListener(this);
		findViewById(R.id.ID_OPEN_LISTEN_INFO_SHARE_VIA_SMS).setOnClickListener(this);
		findViewById(R.id.ID_OPEN_LISTEN_INFO_SHARE_VIA_MORE).setOnClickListener(this);
		findViewById(R.id.ID_OPEN_LISTEN_INFO_CONFIRM_BTN).setOnClickListener(this);
	}
}
