/*
 * Builds the member tab of a running group call: it inflates its layout, binds a member grid to a
 * room and wires a panel of call buttons (mute, speaker, Bluetooth, record, just-me, music, member
 * add, open listen) to one shared click listener. That listener handles each button locally and
 * then, for most of them, forwards the click to parentClickListener, which must be set through
 * setOnClickParent. Whether the current phone number owns the room decides which buttons get
 * listeners. Record and just-me send server requests guarded by the shared recPending flag.
 * Open-listen changes go through OpenListenResponder, which retries through openListenDialog. The
 * tab registers on EventBus in its constructor and unregisters in clearChildViews.
 */
package unnamed;

import android.Manifest;
import androidx.core.content.ContextCompat;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.JoinerObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.common.MemberTabThumbCallingGrid;

import java.util.Observable;
import java.util.Observer;

public class GroupCallMemberTabUI extends BaseLayout implements TabLifecycle, Observer {

	/**
	 * Callback from the open-listen settings view, carrying the chosen state, broadcast title and
	 * password into openListenDialog.
	 */
	public interface OpenListenSettingListener {
		void onSettingSelected(int nState, String sBroad, String sInPass);
	}

	public final boolean isGroup;
	public final MemberTabThumbCallingGrid memberGrid;
	public TextView countText;
	public final RoomObject room;
	public final BaseCallUI host;
	private JoinerObject mark = new JoinerObject();
	public ImageView optionButton; // 옵션 버튼
	public ImageButton callOffButton; // 통화종료 버튼
	/**
	 * Created only in runtime mode and set back to null on detach, so every click path checks it
	 * for null before use.
	 */
	public BluetoothOem oemController = null;
	public OemAudioListener audioListener = null;
	public RelativeLayout noteButton;
	/**
	 * Call-off clicks are dropped until this turns true, either 5000 ms after construction or
	 * through enableCallOff.
	 */
	public boolean callOffEnabled = false;
	public final LinearLayout oemContainer; // OEM 버튼 박스를 감싸고 있는 LinearLayout
	public final LinearLayout popupMuteLayout;
	public final TextView popupRightButton;      // popupMuteLayout 의 레이아웃 버튼
	public final LinearLayout oemBlockButton;    // 음소거 버튼
	public final LinearLayout speakerButton;     // 스피커 버튼
	public final LinearLayout recButton;         // 음성 녹음 버튼
	public final LinearLayout bluetoothButton;   // 블루투스 버튼
	public final LinearLayout justMeButton;      // 나혼자 듣기
	public final LinearLayout musicButton;  // 음악 듣기
	public final LinearLayout memberAddButton;  // 멤버 추가
	public final LinearLayout openListenButton;  // 오픈리슨 버튼
	public final TextView memberAddText;     // 멤버 추가 텍스트
	/**
	 * The shared click listener calls this without a null check, so it must be set before any
	 * button click reaches the end of that listener.
	 */
	public View.OnClickListener parentClickListener;

	@Override
	public void handleMessage(Message msg) {
		onExit();
	}

	/**
	 * Handles the result of an open-listen change. On success it resets the shared retry count and
	 * posts a task that selects the button and replays the click. On failure it resends while
	 * host.retryCount is below 3: failures move the count 0→1→2→3, and the fourth failure shows a
	 * toast instead.
	 */
	public static class OpenListenResponder implements TI2HTTPRequestVerifier.IHttpResponseExpansion {

		private final GroupCallMemberTabUI host;
		private final View view;
		private final View.OnClickListener listener;
		private final String sid;
		private final String title;
		private final String password;

		public OpenListenResponder(GroupCallMemberTabUI host, View view, View.OnClickListener listener, String sid, String title, String password) {
			super();
			this.host = host;
			this.view = view;
			this.listener = listener;
			this.sid = sid;
			this.title = title;
			this.password = password;
		}

		@Override
		public void onResult(TI2HTTP.EHTTP_ERROR errorcode, Object object) {
			if (errorcode.SUCCEEDED()) {
				host.retryCount = 0;
				// Posting to the view's queue runs the selection and the listener call on the UI
				// thread.
				view.post(new OpenListenRetryTask(this));

			} else {
				if (host.retryCount < 3) {
					host.retryCount++;
					Logger.debug(this, "dev retryOpeListenCnt=[%d]", host.retryCount);
					host.openListenDialog(view, sid, title, password, listener);
					return;
				}
				// A not-found error gets the closed-room message; every other error gets the
				// generic open-listen error.
				switch (errorcode) {
					case HTTP_NOT_FOUND:
						ToastUtil.show(host.context, host.context.getResources().getString(R.string.open_listen_info_closed_room));
						break;
					default:
						ToastUtil.show(host.context, host.context.getResources().getString(R.string.open_listen_error));
						break;
				}
				// Reset so that the next open-listen attempt gets its full three retries again.
				host.retryCount = 0;
			}
		}
	}

	/**
	 * Runs after a successful open-listen change: it marks the button selected and passes the
	 * click to the stored listener, which is parentClickListener when started from the settings
	 * view.
	 */
	public static class OpenListenRetryTask implements Runnable {

		private final OpenListenResponder responder;

		public OpenListenRetryTask(OpenListenResponder responder) {
			super();
			this.responder = responder;
		}

		@Override
		public void run() {
			responder.view.setSelected(true);
			responder.listener.onClick(responder.view);
		}
	}
	
	/**
	 * Shared by all OpenListenResponder instances through their host reference; it counts retries
	 * of the current open-listen request.
	 */
	public int retryCount;
	/**
	 * One flag for both the record and just-me buttons, so only one of their requests can be in
	 * flight at a time.
	 */
	public boolean recPending = false;

	/**
	 * Consumes every touch so that touches on the mute popup and the OEM panel do not reach the
	 * views behind them.
	 */
	public final OnTouchListener noopTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};
	
	/**
	 * Only back-key releases are handled. Views other than the OEM container, such as the
	 * open-listen popups, pass back to rootLayout. On the container, back closes an open panel by
	 * clicking the option button; otherwise it is swallowed.
	 */
	public final OnKeyListener keyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				Logger.verbose(this, "event up view=[%s]", v);
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if(v.getId() != R.id.ID_GROUP_CALL_CALLING_OEM_BTN_CONTAINER) {
						return rootLayout.onBackPressed();
				    } else if(optionButton.isSelected()) {
                    	optionButton.performClick();
                    	return true;
                    } else {
                            return true;
                    }
				}
			}
			return false;
		}

	};

	public LinearLayout getBtnSpeaker() {
		return speakerButton;
	}

	public LinearLayout getBtnBluetooth() {
		return bluetoothButton;
	}

	public LinearLayout getBtnJustMe() {
		return justMeButton;
	}

	public ImageView getBtnOption() {
		return optionButton;
	}

	public BluetoothOem getOem() {
		return oemController;
	}

	/**
	 * parent and isMember are only logged. isRuntime decides whether the Bluetooth controller and
	 * the audio state sync are set up.
	 */
	public GroupCallMemberTabUI(BaseCallUI host, RootLayout rootLayout, RoomObject room, BaseLayout parent, boolean isGroup, boolean isMember, boolean isRuntime) {
		super(rootLayout, R.layout.group_call_tab_member_both);
		Logger.debug(this, "GroupCallTabMemberSenderUI() - rootLayout: " + rootLayout + ", room: " + room + ", parent:" + parent + ", isGroup:" + isGroup + ", isHistory:" + isMember + ", isRuntime:" + isRuntime);

		this.room = room;
		this.isGroup = isGroup;
		this.host = host;
		this.retryCount = 0;

		memberGrid = findViewById(R.id.ID_GROUP_CALL_CALLING_MEMBER);
		memberGrid.setRuntime(isRuntime);

		if (isRuntime) {
			oemController = new BluetoothOem(context);
		}

		popupMuteLayout = findViewById(R.id.ID_GROUP_CALL_CALLING_POPUP_MUTE_POPUP);
		popupRightButton = findViewById(R.id.ID_POPUP_BTN_RIGHT);
		popupMuteLayout.setOnTouchListener(noopTouchListener);
		popupRightButton.setOnClickListener(clickListener);

		oemContainer = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_CALLING_OEM_BTN_CONTAINER);
		oemBlockButton = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_CALLING_OEM_BTN_BLOCK);
		speakerButton = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_CALLING_OEM_BTN_SPEAKER);
		justMeButton = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_CALLING_OEM_BTN_JUSTME);
		recButton = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_CALLING_OEM_BTN_REC);
		bluetoothButton = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_CALLING_OEM_BTN_BLUETOOTH);
		musicButton = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_CALLING_OEM_BTN_MUSIC);
		memberAddButton = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_CALLING_OEM_BTN_MEMBER_ADD);
		memberAddText = (TextView) findViewById(R.id.ID_GROUP_CALL_CALLING_OEM_BTN_MEMBER_ADD_TEXT);
		openListenButton = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_CALLING_OEM_BTN_OPEN_LISTEN);

		oemContainer.setOnKeyListener(keyListener);
		oemContainer.setOnTouchListener(noopTouchListener);
		oemBlockButton.setOnClickListener(clickListener);
		speakerButton.setOnClickListener(clickListener);
		bluetoothButton.setOnClickListener(clickListener);

		memberAddButton.setOnClickListener(clickListener);

		// The room owner, matched by the cached phone number, gets working record, music, just-me
		// and open-listen buttons. Anyone else gets them disabled, and the member-add label is
		// changed to the invite-request text.
		final String tester = PhoneInfo.getCachedPhoneNumber(context);
		if (room.isOwner(tester)) {
			recButton.setOnClickListener(clickListener);
			musicButton.setOnClickListener(clickListener);
			justMeButton.setOnClickListener(clickListener);
			openListenButton.setOnClickListener(clickListener);
		} else {
			recButton.setEnabled(false);
			musicButton.setEnabled(false);
			justMeButton.setEnabled(false);
			openListenButton.setEnabled(false);
			memberAddText.setText(R.string.oem_button_invite_req);
		}

		// Both buttons are disabled here for every user, overriding the owner branch above; the
		// host receives these two views just below.
		oemBlockButton.setEnabled(false);
		openListenButton.setEnabled(false);

		// In runtime mode the button selection and the host icons start out matching the current
		// Bluetooth and speakerphone state.
		if (isRuntime) {
			oemController.setListener(this.host.bluetoothStateListener);
			boolean b = oemController.isBluetoothOn();
			bluetoothButton.setSelected(b);
			this.host.btnBluetoothIcon.setVisibility(b ? View.VISIBLE : View.GONE);

			b = PhoneState.isSpeakerphoneOn(context);
			speakerButton.setSelected(b);
			this.host.speakerIcon.setVisibility(b ? View.VISIBLE : View.GONE);

			// On API 30 and above, speaker changes arrive through this callback, which keeps the
			// speaker button and the host icon in step.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				audioListener = new OemAudioListener(context, new OemAudioListener.OemAudioCallback(){
					@Override
					public void onSpeakerChanged(boolean speaker){
						speakerButton.setSelected(speaker);
						host.speakerIcon.setVisibility(speaker ? View.VISIBLE : View.GONE);
					}
				});
			}
		}
		this.host.setOemMuteLayout(oemBlockButton);
		this.host.setOpenListenLayout(openListenButton);

		optionButton = (ImageView) findViewById(R.id.ID_GROUP_CALL_CALLING_BTN_OPTION);
		callOffButton = (ImageButton) findViewById(R.id.ID_GROUP_CALL_CALLING_BTN_CALL_OFF);
		noteButton = (RelativeLayout) findViewById(R.id.ID_GROUP_CALL_CALLING_BTN_NOTE);
		noteButton.setEnabled(false);

		// set onclick listener
		optionButton.setOnClickListener(clickListener);
		callOffButton.setOnClickListener(clickListener);
		noteButton.setOnClickListener(clickListener);


		if (isRuntime) {
			callOffButton.setVisibility(View.VISIBLE);
		}
		callOffButton.setEnabled(true);

		// Blocks call-off for the first 5000 ms after the tab is built.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				callOffEnabled = true;
			}
		}, 5000);
		// Paired with EventBus.unregister in clearChildViews.
		EventBus.register(this);

		if (room.isOwner(tester))
			return;

		// For non-owners in a room with 31 or more members, the block button is clicked 200 ms
		// after setup. That goes through clickListener to the controller and the parent. The mute
		// popup then appears 100 ms later.
		if (room.getNRMember() >= 31) {
			// popup mute
			optionButton.postDelayed(new Runnable() {
				@Override
				public void run() {
					oemBlockButton.performClick();
					showPopupDelayed();
				}
			}, 200);
    	}
	}

	/**
	 * Dispatches on the view id. Cases that break fall through to parentClickListener at the end,
	 * while early returns skip the parent entirely.
	 */
	public final OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(final View view) {

			switch (view.getId()) {
			// Hides the mute popup, then opens the OEM panel 200 ms later by clicking the option
			// button.
			case R.id.ID_POPUP_BTN_RIGHT:
				popupMuteLayout.setVisibility(View.GONE);
				optionButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						optionButton.performClick();
					}
				}, 200);
				break;
			case R.id.ID_GROUP_CALL_CALLING_BTN_CALL_OFF:

				// Before call-off is enabled the click is dropped, and the parent is not told
				// about it.
				if (!callOffEnabled) {
					return;
				}

				break;
			case R.id.ID_GROUP_CALL_CALLING_BTN_OPTION: {
				toggleOemPanel(view);
				break;
			}
			case R.id.ID_GROUP_CALL_CALLING_OEM_BTN_BLOCK:
				if (oemController != null) {
					oemController.toggleSetting(view);
				}
				break;
			case R.id.ID_GROUP_CALL_CALLING_OEM_BTN_SPEAKER:
				// On API 30 and above the speaker is not switched here; a toast is shown and the
				// in-call screen is launched instead. Below that, turning the speaker on clears a
				// selected Bluetooth button, so the two stay mutually exclusive.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					ToastUtil.show(context, context.getResources().getString(R.string.oem_button_speaker_default_dialer_change));
					LauncherService.launch(context, "show_incall_screen", "setSpeakerphoneOn");
				} else {
					if (oemController != null) {
						oemController.toggleWithBroadcast(view);
					}
					if (view.isSelected() && bluetoothButton != null ) {
						if(bluetoothButton.isSelected()) {
							bluetoothButton.setSelected(false);
						}
					}
				}
				break;
			case R.id.ID_GROUP_CALL_CALLING_OEM_BTN_BLUETOOTH:
				// Mirrors the speaker case: it launches the in-call screen on API 30 and above,
				// and otherwise deselects the speaker when Bluetooth is turned on.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					ToastUtil.show(context, context.getResources().getString(R.string.oem_button_bluetooth_default_dialer_change));
					LauncherService.launch(context, "show_incall_screen", "setBluetoothOn");
				} else {
					if (oemController != null) {
						oemController.toggleView(view);
					}
					if (view.isSelected() && speakerButton != null ) {
						if(speakerButton.isSelected()) {
							speakerButton.setSelected(false);
						}
					}
				}
				break;
			case R.id.ID_GROUP_CALL_CALLING_OEM_BTN_REC: {
				// Without RECORD_AUDIO a permission request is launched. Its result returns as
				// event 11300 in update, which clicks this button again.
				if(ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

					GoogleAnalyticsLogger.sendCodeEvent(49, context);
					com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
					if (runtime == null) {
						return;
					}
					final RoomObject room = runtime.getRoom();
					if (room == null) {
						return;
					}
					// Recording needs at least one joined member; otherwise an error dialog is
					// shown and nothing is sent.
					if (RoomArrayUtil.countJoined(room.toArray()) == 0) {
						DialogHelper.showMessage(context, context.getString(R.string.popup_error_va_no_joined), GroupCallMemberTabUI.this, null);
						return;
					}

					if (recPending) {
						Logger.debug(this, "dev REC button is already pressed but not processed. return!");
						return;
					}
					// Requests the opposite of the current state: a room that is not recording
					// sends true, asking recording to start.
					final boolean clicked = !room.isRecording();
					recPending = true;
					// A false return means the request was not sent, so the failure dialog is
					// shown, the button is resynced to the room and the flag is cleared at once.
					if (!Ti2LcsRequests.sendRecordRequest(clicked, new TI2HTTPRequestVerifier.IHttpResponse() {

						@Override
						public void onResult(TI2HTTP.EHTTP_ERROR errorcode, String message) {
							if (errorcode.SUCCEEDED()) {
								Logger.debug(this, "dev [%s]", message);
								// The check reads room.isRecording() when it fires 100 ms later,
								// not now, so it sees the setRecording(clicked) call made just
								// below.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if(room.isRecording()) {
											recButton.setSelected(true);
											ToastUtil.show(context, context.getResources().getString(R.string.toast_msg_record_noti));
										} else {
											recButton.setSelected(false);
										}
									}
								},100);

								room.setRecording(clicked);
								// Passes the new recording state on to the handler along with code
								// 4.
								BluetoothOem.postMessage(handler, context, 4, clicked);
							} else {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										recButton.setSelected(room.isRecording());
									}
								}, 100);

								DialogHelper.showRequestFailed(context);
							}
							// Cleared after either outcome so that the next press of record or
							// just-me is accepted.
							recPending = false;
						}
					})) {
						DialogHelper.showRequestFailed(context, GroupCallMemberTabUI.this, null);
						recButton.setSelected(room.isRecording());
						recPending = false;
					}
				}else{
					LauncherService.launch(context, "audio_permission", AudioPermissionRequest.class.getName());
				}
				break;
			}
			// Follows the same flow as record, but toggles block-all. It shares recPending, so it
			// cannot overlap a pending record request.
			case R.id.ID_GROUP_CALL_CALLING_OEM_BTN_JUSTME: {
				com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
				if (runtime == null) {
					return;
				}
				final RoomObject room = runtime.getRoom();
				if (room == null) {
					return;
				}

				if (RoomArrayUtil.countJoined(room.toArray()) == 0) {
					DialogHelper.showMessage(context, context.getString(R.string.popup_error_va_no_joined), GroupCallMemberTabUI.this, null);
					return;
				}

				if (recPending) {
					Logger.debug(this, "dev REC button is already pressed but not processed. return!");
					return;
				}
				final boolean clicked = !room.isBlockAll();
				recPending = true;

				if (!Ti2LcsRequests.sendBlockAllRequest(clicked, new TI2HTTPRequestVerifier.IHttpResponse() {

					@Override
					public void onResult(TI2HTTP.EHTTP_ERROR errorcode, String message) {

						if (errorcode.SUCCEEDED()) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									justMeButton.setSelected(room.isBlockAll());
								}
							}, 100);
							room.setBlockAll(clicked);
							// Passes the new block-all state on to the handler along with code 6.
							BluetoothOem.postMessage(handler, context, 6, clicked);
						} else {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									justMeButton.setSelected(room.isBlockAll()); // 이전 상태로 복원
								}
							}, 100);
							DialogHelper.showRequestFailed(context);
						}
						recPending = false;
					}
				})) {
					DialogHelper.showRequestFailed(context, GroupCallMemberTabUI.this, null);
					justMeButton.setSelected(room.isBlockAll()); // 이전 상태로 복원
					recPending = false;
				}
				break;
			}
			// A selected button opens the info popup. Otherwise the settings view opens, and its
			// callback stores the chosen state as the view tag and sends the change. The parent
			// hears about it only after success, through OpenListenRetryTask.
			case R.id.ID_GROUP_CALL_CALLING_OEM_BTN_OPEN_LISTEN:
				if (view.isSelected()) {
					OpenListenInfoPopup popup = new OpenListenInfoPopup(rootLayout, R.layout.open_listen_info, R.string.open_listen_info_title);
					popup.setListenInfo(room);
					popup.setOnKeyListener(keyListener);
					popup.setFocusableInTouchMode(true);
					rootLayout.pushLayout(popup, true);
				} else {
					OpenListenView popup = new OpenListenView(rootLayout, R.layout.open_listen_setting, R.string.open_listen_settings_title, new OpenListenSettingListener() {
						@Override
						public void onSettingSelected(int nState, String sBroad, String sInPass) {
							view.setTag(nState);
							openListenDialog(view, room.getSid(), sBroad, sInPass, parentClickListener);
						}
					});
					popup.setOnKeyListener(keyListener);
					popup.setFocusableInTouchMode(true);
					rootLayout.pushLayout(popup, true);
				}
				// the parent listener is not notified for this button
				return;
			default:
				break;
			}
			// Reached only by cases that end with break.
			parentClickListener.onClick(view);
		}
	};

	/**
	 * Shows the mute popup 100 ms after the call.
	 */
	public final void showPopupDelayed() {
		popupMuteLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				popupMuteLayout.setVisibility(View.VISIBLE);
			}
		}, 100);
	}

	/**
	 * Long press works only in group mode. It makes this tab the menu owner, stores the member as
	 * the tag that handleMenuAction reads, and opens the activity's options menu.
	 */
	public final void onMemberLongPress(MemberValueExtractor data) {
		if (!isGroup) {
			return;
		}
		((APP) context.getApplicationContext()).setMenuOwner(this);
		setTag(data);
		AppCompatActivity activity = rootLayout.getActivity();
		if (activity != null) {
			activity.openOptionsMenu();
		}
	}

	/**
	 * Flips the option button's selection. Opening the panel gives the container focus so that
	 * keyListener receives the back key, and the bottom bar color changes with each state.
	 */
	public final void toggleOemPanel(View view) {
		view.setSelected(!view.isSelected());
		if (view.isSelected()) {
			oemContainer.setVisibility(View.VISIBLE);
			oemContainer.setFocusableInTouchMode(true);
			oemContainer.setFocusable(true);
			oemContainer.requestFocus();
			findViewById(R.id.ID_GROUP_CALL_CALLING_BOTTOM).setBackgroundColor(context.getResources().getColor(R.color.color_104));
		} else {
			oemContainer.setVisibility(View.GONE);
			findViewById(R.id.ID_GROUP_CALL_CALLING_BOTTOM).setBackgroundColor(context.getResources().getColor(R.color.color_103));
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// Releasing and nulling the controller makes later clicks skip it through their null
		// checks.
		BluetoothOem oem = this.oemController;
		if (oem != null) {
			oem.release();
			this.oemController = null;
		}
		if (audioListener != null) {
			audioListener.release();
			audioListener = null;
		}
		super.onDetachedFromWindow();
	}

	public void setOnClickParent(OnClickListener listener) {
		parentClickListener = listener;
	}

	/**
	 * Sets the blocked flag on each room member in order, but stops at the first null entry and
	 * leaves the members after it unchanged.
	 */
	public void setRuntimeMemberBlocked(boolean blocked) {
		com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
		if (runtime == null) {
			Logger.debug(this, "setRuntimeMember: runtime is null");
			return;
		}
		RoomObject room = runtime.getRoom();
		if (room != null) {
			for (int i = 0; i < room.count(); i++) {
				MemberValueExtractor member = (MemberValueExtractor) room.get(i);
				if (member == null) {
					return;
				}
				member.setBlocked(blocked);
			}
		}
	}

	/**
	 * The note button is enabled only for two or more, so a count of 1 disables it.
	 */
	public void updateNoteButton(int count) {
		Logger.debug(this, "btnNote count=[%d]", count);
		noteButton.setEnabled(count >= 2);
	}

	/**
	 * Works on the member stored as the tag by onMemberClick or onMemberLongPress. Delete does
	 * nothing. For profile, bit 0 of the flags is set only while a runtime exists.
	 */
	public void handleMenuAction(int action) {
		MemberValueExtractor tag = (MemberValueExtractor) getTag();
		if (tag == null) {
			return;
		}
		switch (action) {
		case R.id.ID_GROUP_DELETE:
			break;
		case R.id.ID_GROUP_PROFILE:
			int flags = 0;
			com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
			flags |= runtime == null ? 0 : 1;
			host.showProfile(host.profileContainer, tag, flags, false);
			break;
		}
	}

	/**
	 * Stores the member as the tag, then shows its profile through the profile menu action.
	 */
	public void onMemberClick(MemberValueExtractor data) {
		setTag(data);
		handleMenuAction(R.id.ID_GROUP_PROFILE);
	}

	private final TextView.OnEditorActionListener editor = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return false;
		}
	};
	
	

	/**
	 * On touch-down, switches the host to page 1 and opens the detail view for the selected
	 * member. It returns false, so the touch still reaches the view.
	 */
	private final View.OnTouchListener editTokenTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
				Logger.debug(this, "dev edit [%d]", event.getAction());
				if(host == null) return false;
				host.setPager(1);
				host.getHistoryUI().gotoDetailView2(host.getHistoryUI().getSelectedMemeber(), null, null, true, false);
			}
			return false;
		}
	};

	/**
	 * Does the same page switch and detail view as editTokenTouch, but on click; it does nothing
	 * when host is null.
	 */
	private final View.OnClickListener editTokenClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Logger.debug(this, "onEditClick.click()");
			if(host != null){
				host.setPager(1);
				host.getHistoryUI().gotoDetailView2(host.getHistoryUI().getSelectedMemeber(), null, null, true, false);
			}
		}
	};

	/**
	 * Rebinds the grid to the given room only; the room field and the buttons keep the room passed
	 * to the constructor.
	 */
	@Override
	public void onDataSelected(Object data) {
		super.onDataSelected(data);
		memberGrid.setHasAddBtn(true);

		memberGrid.bindRoom((RoomObject) data, 0, "GroupCallTabMemberSenderUI/onReset()");
		memberGrid.refreshGrid();
	}

	@Override
	public boolean isInSelectionMode() {
		Logger.debug(this, "onBack()");
		return false;
	}

	@Override
	public void clearChildViews() {
		EventBus.unregister(this);
		super.clearChildViews();
	}

	/**
	 * Both arguments are cast before the null check, so a notifier or message of another type
	 * throws instead of being ignored.
	 */
	@Override
	public void update(Observable o, Object data) {
		AppSession notifier = (AppSession) o;
		EventMessage msg = (EventMessage) data;
		if (notifier == null || msg == null) {
			return;
		}

		Logger.debug(this, "update [%s]", DebugFormat.eventName(msg.getType()));

		switch (msg.getType()) {
			case 10025: { // unread note count
				Logger.debug(this, "dev 받았음 [%s]", msg.getData());
				// Integer.parseInt throws NumberFormatException when the data is not a plain
				// integer.
				int count = Integer.parseInt(msg.getData());
				TextView txt = (TextView) findViewById(R.id.ID_MAIN_MESSAGE_TXT_COUNT);

				// A zero count hides the badge. A non-zero count is shown only while the note
				// button is enabled, and otherwise the badge is left as it was.
				if (count == 0) {
					txt.setVisibility(View.GONE);
				} else {
					if (findViewById(R.id.ID_GROUP_CALL_CALLING_BTN_NOTE).isEnabled()) {
						txt.setText(String.valueOf(count));
						txt.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
			case 11300: { // record permission result
				Logger.debug(this, "dev 받았음 [%s]", msg.getData());
				// When permission is granted the record click is replayed, so recording starts
				// without a second tap.
				if(msg.isSuccess()) {
					recButton.performClick();
				} else {
					ToastUtil.showLong(context,"권한이 허용되지 않으면 해당 기능을 사용할 수 없습니다.");
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Needs a runtime room, and sends the change with that room owner's number and name. A false
	 * return means the request was not sent, so a failure dialog is shown and no retry follows.
	 */
	public final void openListenDialog(final View view, final String sid, final String title, final String password, OnClickListener listener) {
		final com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
		if (runtime == null) {
			return;
		}
		final RoomObject room = runtime.getRoom();
		if (room == null) {
			return;
		}

		if (!LssGroupCallAccessor.changeOpenListen(sid, room.getOwner().getMdn(), room.getOwner().getName(), title,
				password, new OpenListenResponder(this, view, listener, sid, title, password))) {
			DialogHelper.showRequestFailed(context, this, null);
		}
	}

	/**
	 * Refreshes the note button and the grid from the constructor's room.
	 */
	@Override
	public void onExit() {
		super.onExit();
		updateNoteButton(room.getJoinedCount());
		memberGrid.setHasAddBtn(true);
		memberGrid.bindRoom(room, 0, "GroupCallTabMemberSenderUI/onRefresh()");
		memberGrid.refreshGrid();
	}

	/**
	 * Counts joined members only to hide countText when there are none; it never shows it again.
	 * It then rebinds the grid. Taps open a profile only outside group mode, while long presses
	 * act only in group mode, through onMemberLongPress.
	 */
	@Override
	public void ensureAnimationFinished() {

		int count = 0;
		for (int i = 0; i < room.count(); i++) {
			MemberValueExtractor member = room.get(i);
			if (member.isJoined()) {
				count++;
			}
		}
		if (countText != null) {
			if (count == 0) {
				countText.setVisibility(View.GONE);
			}
		}
		memberGrid.setHasAddBtn(true);
		memberGrid.bindRoom(room, 0, "GroupCallTabMemberSenderUI/onResume()");
		memberGrid.refreshGrid();
		memberGrid.setListener(new MemberTabThumbCallingGrid.ItemListener() {

			@Override
			public void onItemSelected(MemberValueExtractor member) {
				if (!isGroup) {
					onMemberClick(member);
				}
			}
		});
		memberGrid.setLongListener(new MemberTabThumbCallingGrid.ItemListener() {

			@Override
			public void onItemSelected(MemberValueExtractor member) {
				onMemberLongPress(member);
			}
		});

	}

	/**
	 * Lets callers lift the 5000 ms call-off guard early.
	 */
	public void enableCallOff() {
		callOffEnabled = true;
	}
}
