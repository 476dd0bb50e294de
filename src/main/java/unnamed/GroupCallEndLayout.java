/*
 * Drives the screen shown after a group call ends. It shows the call duration as blinking text,
 * the member names and a joined/total count, and buttons to reserve, SMS-invite unregistered
 * members, re-invite, or go home. Re-invite either joins the existing room through joinCall or
 * starts a new immediate call through requestImmediateCall4. joinCall's result travels through
 * GroupCallResponseHandler and GroupCallErrorRunnable into procCall4, and requestImmediateCall4's
 * result goes to handleOpenResult. Both success paths install a new GroupCallCallingView and a new
 * GroupCallEndLayout in the Runtime, start LauncherService, and write history one second later.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.storage.Runtime;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomBaseObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP.EHTTP_ERROR;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.activity.MAIN;
import com.talrivia.skt_lmc.ui.groupcall.GroupCallEndUIActivity;

import java.util.ArrayList;

public class GroupCallEndLayout extends BaseLayout {
	/**
	 * The room this screen ends. Its start and end times give the duration, its members feed the
	 * SMS list and the contacts, and updateMembersText locks on it.
	 */
	public final RoomObject room;
	public final TextView timeText;
	public final LinearLayout reserveButton;
	public final LinearLayout smsButton;
	public final LinearLayout reInviteButton;
	public final ImageView homeButton;

	public final TextView membersText;
	public final TextView joinCountText;

	/**
	 * The value -1 means the call has no group. It is copied into the end layout that procCall4
	 * creates, and it decides which history extra is written.
	 */
	public int groupId = -1;

	/**
	 * Holds every member except the cached own number for which ContactSyncManager.contactExists
	 * returns a contact. Members with no match are left out, so this list can be shorter than the
	 * room.
	 */
	public final ArrayList<ContactObject> contacts;

	/**
	 * Incremented by each blinkTime call and by each detach. A pending toggle acts only if the
	 * generation it captured is still current, so at most one blink loop stays live.
	 */
	private int blinkGeneration;
	/**
	 * Only ever set to true, so once blinking has started, every reattach of the time text
	 * restarts the loop.
	 */
	private boolean blinkWanted;

	public GroupCallEndLayout(RootLayout rootLayout, RoomObject room, int groupId) {

		super(rootLayout, R.layout.group_call_end_new);

		this.room = room;

		this.groupId = groupId;

		// The title icons are hidden on this end screen.
		View view = findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_ICONS);
		view.setVisibility(View.GONE);

		view = findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_TXT_MEMBERS_3);
		membersText = (TextView) view;

		view = findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_TXT_TIME);
		timeText = (TextView) view;
		// Stops the blink loop while the time text is off the window and resumes it on reattach.
		timeText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (blinkWanted)
					blinkTime();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Bumping the generation makes the pending toggle stale, so the loop ends instead
				// of toggling a detached view.
				blinkGeneration++;
			}
		});

		view = findViewById(R.id.ID_GROUP_CALL_END_BTN_RESERV);
		reserveButton = (LinearLayout) view;

		view = findViewById(R.id.ID_GROUP_CALL_END_BTN_SMS);
		smsButton = (LinearLayout) view;

		view = findViewById(R.id.ID_GROUP_CALL_END_BTN_RE_INVITE);
		reInviteButton = (LinearLayout) view;

		view = findViewById(R.id.ID_GROUP_CALL_END_BTN_HOME);
		homeButton = (ImageView) view;

		view = findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_TXT_JOIN_COUNT);
		joinCountText = (TextView) view;
		// Set once here and not refreshed later. For example, 3 joined of 5 members shows "3/5".
		joinCountText.setText(String.format("%d/%d",this.room.getJoinedCount(),this.room.count()));

		updateMembersText();

		reserveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the contacts field built at the end of the constructor. The dialog opens
				// only if validation accepts that list.
				if (CallPermissionChecker.validateCallContacts(GroupCallEndLayout.this.context, GroupCallEndLayout.this.contacts))
					showReservationDialog();
			}
		});

		reInviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Defaults to false, so without this preference the billing info alone picks the
				// path.
				boolean isIndividualbillingType = PrefStore.getBoolean(GroupCallEndLayout.this.context, "skt_billing_type_individual", false);
				Log.d("GroupCallEndUI", "Callbtn clickListener. isIndividualbillingType : "
						+ isIndividualbillingType);
				BillingInfo billingInfo = PhoneInfo.collectSystemInfo(GroupCallEndLayout.this.context);
				// This local list shadows the contacts field and is used only to validate before
				// an immediate call in the non-integrated path.
				final ArrayList<ContactObject> contacts = ContactSyncManager.toContactList(room.getList(), false);
				// Integrated billing, when the individual flag is not set, skips the server status
				// check and joins directly.
				if (billingInfo.isIntegratedBilling() && !isIndividualbillingType) {
					Log.d("GroupCallEndUI", "Callbtn clickListener. 통합과금");
					Logger.debug(this, "dev JOIN SKT");

					// 통합과금일 때의 처리
					joinCall(GroupCallEndLayout.this.room);
				} else {
					Log.d("GroupCallEndUI", "Callbtn clickListener. 개별과금");
					// 전화 버튼 클릭시 상태 체크.
					boolean isRoomChecked = LssGroupCallAccessor.getGroupCallInfoWithRoom(GroupCallEndLayout.this.room.getSid(),
							new TI2HTTPRequestVerifier.IHttpResponseExpansion() {
								@Override
								public void onResult(TI2HTTP.EHTTP_ERROR e, Object result) {
									if (e.SUCCEEDED()) {
										final RoomObject checkRoom = (RoomObject) result;
										// 그룹모임의 상태가 변경된 경우는 로컬 저장해야 함.
										if (!TextUtils.equals(checkRoom.getStatus(),
												GroupCallEndLayout.this.room.getStatus())) {
											if (HistoryManager.hasRoom(checkRoom.getSid())) {
												HistoryManager.saveRoomMembers(checkRoom, false);
												if (Integer.toString(3).equals(checkRoom.getStatus())) {
													RoomNotifier.cancel(GroupCallEndLayout.this.context, checkRoom.getSid());
												}
											}
										}
										String roomStatus = checkRoom.getStatus();
										Logger.debug(this, "dev roomStatus [%s]", roomStatus);
										// Status "1" or "2" rejoins the existing room. Any other
										// status, including null, starts a new immediate call once
										// the contacts pass validation. A lookup that did not
										// succeed does nothing here.
										if (roomStatus != null &&
												(roomStatus.equals(String.valueOf(1)) ||
														roomStatus.equals(String.valueOf(2)))) {
											joinCall(room);
										} else if (CallPermissionChecker.validateCallContacts(GroupCallEndLayout.this.context, contacts)) {
											requestImmediateCall4(GroupCallEndLayout.this.room);
										}
									}
								}
							});
					if (!isRoomChecked) {
						DialogHelper.showRequestFailed(GroupCallEndLayout.this.context);
					}
				}

			}
		});

		smsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 그룹 멤버중에 미가입자만 찾아낸다.
				ArrayList<String> mdnList = new ArrayList<String>();

				// Collects members whose iuid is empty or parses to 0 or less. For example, "" and
				// "0" are added while "12" is skipped. A non-numeric iuid makes parseInt throw.
				for (MemberValueExtractor curMember : room.getList()) {
					Logger.verbose(this, "member=[%s][%s] iuid=[%s]", curMember.getName(), curMember.getMdn(),
							curMember.getIuid());
					if (TextUtils.isEmpty(curMember.getIuid())) {
						mdnList.add(curMember.getMdn());
					}
					else {
						int iuid = Integer.parseInt(curMember.getIuid());
						//비가입자는 초대를 보냅니다.
						if (iuid <= 0) {
							mdnList.add(curMember.getMdn());
						}
					}
				}

				// When every member has a positive iuid, only a toast is shown and nothing is
				// shared.
				if (mdnList.size() == 0) {
					ToastUtil.show(context, R.string.popup_sms_no_send);
					return;
				}

				ShareHelper shareHelper = new ShareHelper(context);
				shareHelper.setRecipients(mdnList);
				shareHelper.shareWithResources(0,
						0,
						R.string.recommend_text_normal,
						"https://app.example/download");
				GoogleAnalyticsLogger.sendCodeEvent(119, context);
			}
		});

		this.homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				goToMain();
			}
		});

		// 그룹전화 종료 시점에 연락처 리스트 생성.
		String myNumber = PhoneInfo.getCachedPhoneNumber(context);

		contacts = new ArrayList<ContactObject>();

		MemberValueExtractor[] members = room.toArray();
		for (MemberValueExtractor curMember : members) {
			if (myNumber == null || !myNumber.equals(curMember.getMdn())) {
				// 자신이 아닌경우만 처리.
				ContactObject co = ContactSyncManager.contactExists(curMember);
				if (co != null) {
					contacts.add(co);
				}
			}
		}
	}

	/**
	 * Sets the returning-from-call flag and pushes InviteSmsUI over this layout with the contacts
	 * list and the call_reserve title string.
	 */
	public final void showReservationDialog() {
		GroupCallEndUIActivity.isReturningFromCall = true;
		rootLayout.pushLayout(new InviteSmsUI(rootLayout, this, contacts, false, false, null, R.string.call_reserve), true);
	}

	@Override
	public void onExit() {

		Logger.info(this, "onRefresh()");

		super.onExit();

		//통화 시간 표시
		timeText.setText(
				TimeUtils.formatDuration((room.getEndCalling() - room.getStartCalling()) / 1000L));

		blinkTime();

		//멤버 상태 리셋
		if(room != null){
			room.resetMemberStatus(3);
		}
	}

	/**
	 * Toggles the time text every 650 ms and re-arms itself after each toggle. A new call replaces
	 * any running loop, and the loop pauses while the time text is detached from the window.
	 */
	public final void blinkTime() {

		blinkWanted = true;
		// The captured generation lets a later blinkTime call or a detach cancel this round.
		final int generation = ++blinkGeneration;

		// A no-argument Handler binds to the calling thread's Looper, so blinkTime must be called
		// on a looper thread, and the toggle runs there.
		final Handler delayHandler = new Handler();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupt is swallowed, so the toggle then fires early instead of being
					// skipped.
					Thread.sleep(650);
				}
				catch (Exception e) {}
				delayHandler.post(new Runnable() {
					@Override
					public void run() {
						if (generation != blinkGeneration)
							return;
						if (timeText.getVisibility() == View.VISIBLE)
							timeText.setVisibility(View.INVISIBLE);
						else
							timeText.setVisibility(View.VISIBLE);
						// Each toggle starts the next round with a new generation, so the period
						// is 650 ms plus posting delay.
						blinkTime();
					}
				});
			}
		}).start();
	}

	public final void updateMembersText() {
		if (membersText != null) {
			// Builds the name while holding the room's monitor, so it does not interleave with
			// other code synchronized on the same room.
			synchronized (room) {
				membersText.setText(HistoryManager.getRoomNameSort2(context, room));
			}
		} // if (membersText != null)
	} // void updateMembersText()

	public final void goToMain() {
		// Posted to rootLayout so the activity switch runs on the UI thread. CLEAR_TOP with
		// SINGLE_TOP reuses an existing MAIN instance and drops activities above it, then this
		// activity finishes with the custom transition.
		rootLayout.post(new Runnable() {
			@Override
			public void run() {
				Activity activity = rootLayout.getActivity();
				Intent intent = new Intent(context, MAIN.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

				activity.startActivity(intent);
				activity.overridePendingTransition(R.animator.layout_show, R.animator.layout_hide);
				activity.finish();


			}
		});
	}

	public final void joinCall(final RoomObject room) {

		// Loading stays up until GroupCallErrorRunnable hides it, or until the send fails below.
		showFullLoadingState(false, (String) null);

		///자신의 번호일때만 sid를 obsolute.
		if(room.isMethodDialing() && room.isOwner(Storage.getInstance().getEnv().getMdn())){
			room.setSid(null);
		}

		// A false return means the request was not sent, so the failure is shown and loading is
		// hidden right away.
		if (!LssGroupCallAccessor.joinOrMakeGroupCall2(context, room, false, new GroupCallResponseHandler(this, room))) {
			DialogHelper.showRequestFailed(context, this, null);
			hideLoading();
		}
	}

	public final void procCall4(boolean isMakeCalling, RoomObject roomObject) {
		// Both branches work on the room held by Storage's Runtime, not on roomObject, and return
		// silently when the runtime or its room is null. isMakeCalling true handles a newly made
		// call, and false handles joining an existing one.
		Logger.verbose(this, "dev procCall() isMakeCalling [%b]", isMakeCalling);

		//그룹전화 생성.
		if (isMakeCalling) {

			final Runtime runtime = Storage.getInstance().getRuntime();
			if (runtime == null)
				return;

			final RoomObject room = runtime.getRoom();
			if (room == null)
				return;

			GroupCallEndUIActivity.isUiLocked = true;

			final String callNumber = room.getCallNumber();
			Logger.debug(this, "call : " + callNumber);

			final RootLayout rootLayout = runtime.inflateRootLayout();

			runtime.setLauncherLayout(new GroupCallCallingView(rootLayout, room, false, true));
			// The new end layout inherits this groupId, so a later re-invite from it keeps the
			// group.
			runtime.setIdleLayout(new GroupCallEndLayout(rootLayout, room, groupId));

			// The make request (LssGroupCallAccessor.makeGroupCallRequest) has dialled already.
			LauncherService.start(context, callNumber);

			//1초 후에 히스토리 만들기.
			Handler delayHandler = new Handler(Looper.getMainLooper());
			// After one second on the main looper, the room is read again from the Runtime at that
			// moment instead of reusing the captured one.
			delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					//방을 다시 얻어옵니다.
					final Runtime runtime = Storage.getInstance().getRuntime();
					if (runtime == null)
						return;

					final RoomObject room = runtime.getRoom();
					if (room == null)
						return;

					// Without a group, the extra is (-1, "1") with a normal path. With a group, it
					// is (groupId, "2") with a group path.
					if (groupId != -1) {
						room.getHistoryObject().setGroupId(groupId,"GroupCallEndUI/procCall");
						room.getHistoryObject().setCallPathGroup();
						HistoryManager.updateExtra(room.getSid(), groupId, "2");
					} else {
						room.getHistoryObject().setCallPathNormal();
						HistoryManager.updateExtra(room.getSid(), -1, "1");
					}
					// Saved after its extra, which the history reload this starts reads.
					HistoryManager.insertHistoryNow(room);
				}
			}, 1000);
		}

		else {
			final Runtime runtime = Storage.getInstance().getRuntime();
			if (runtime == null)
				return;

			final RoomObject room = runtime.getRoom();
			if (room == null)
				return;

			GroupCallEndUIActivity.isUiLocked = true;

			final RootLayout rootLayout = runtime.inflateRootLayout();

			// For the owner, the group id is looked up by room text. If it is -1, the history
			// object is left unchanged. Both branches install the same calling view.
			if(room.isOwner(Storage.getInstance().getEnv().getMdn())){
				int groupId = GroupManager.getGroupIdByName(room.getText());
				if (groupId != -1) {
					room.getHistoryObject().setGroupId(groupId, "GroupCallEndUI/joinGroupCallStatusAvailable");
					room.getHistoryObject().setCallPathGroup();
				}
				runtime.setLauncherLayout(new GroupCallCallingView(rootLayout, room, false, true));
			} else {
				runtime.setLauncherLayout(new GroupCallCallingView(rootLayout, room, false, true));
			}


			// The end layout takes its group id from the history object, which for the owner may
			// have just been set above.
			runtime.setIdleLayout(new GroupCallEndLayout(rootLayout, room, room.getHistoryObject().getGroupId()));

			String callNumber = room.getCallNumber();
			Logger.debug(this, "call : " + callNumber);
			HistoryManager.updateRoomField(room.getSid(), "S");
			LauncherService.start(context, callNumber);
		} // if procCall

	} // void procCall()

	/**
	 * On success, this fetches info for the Runtime's current room. When that fetch succeeds too,
	 * it places a deferred call, swaps the layouts, starts LauncherService, and writes history
	 * after one second. Failures show a dialog carrying the error code.
	 */
	public final void handleOpenResult(final EHTTP_ERROR e, final RoomObject object) {
		if (e.SUCCEEDED()) {
			Runtime runtime = Storage.getInstance().getRuntime();
			final RoomBaseObject curRoom = runtime.getRoom();
			if (curRoom != null) {

				// The call number is read before the async request and reused in the callback,
				// even though the room is read again there.
				final String callNumber = curRoom.getCallNumber();

				if (!LssGroupCallAccessor.getGroupCallInfo(curRoom.getSid(), true, new TI2HTTPRequestVerifier.IHttpResponse() {
					@Override
					public void onResult(final EHTTP_ERROR e, String result) {
						// The info result is posted to the layout's handler so the layout and
						// dialog work runs on its thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (e.SUCCEEDED()) {
									Runtime runtime = Storage.getInstance().getRuntime();
									if (runtime == null)
										return;

									RoomObject room = runtime.getRoom();
									if (room == null)
										return;

									///콜 생성 호출.
									CallController.placeCallDeferred(context, handler, callNumber);

									final RootLayout rootLayout = runtime.inflateRootLayout();

									runtime.setLauncherLayout(new GroupCallCallingView(rootLayout, room, false, true));
									// This end layout always gets group -1. The group id goes only
									// into the history written below.
									runtime.setIdleLayout(new GroupCallEndLayout(rootLayout, room, -1));

									LauncherService.start(context, callNumber);

									Handler delayHandler = new Handler(Looper.getMainLooper());

									//1초 후에 히스토리 만들기.
									delayHandler.postDelayed(new Runnable() {
										@Override
										public void run() {

											//방을 다시 얻어옵니다.
											final Runtime runtime = Storage.getInstance().getRuntime();
											if (runtime == null)
												return;

											final RoomObject room = runtime.getRoom();
											if (room == null)
												return;

											// The group-or-normal choice follows the room passed
											// to requestImmediateCall4, not the Runtime's room,
											// and the group id is looked up by that room's text.
											if(object.getHistoryObject().isCallPathGroup()){
												int groupId = GroupManager.getGroupIdByName(object.getText());
												room.getHistoryObject().setGroupId(groupId, "GroupCallEndUI()/makeCall()");
												room.getHistoryObject().setCallPathGroup();
												HistoryManager.updateExtra(room.getSid(), groupId, "2");
											}
											else {
												room.getHistoryObject().setCallPathNormal();
												HistoryManager.updateExtra(room.getSid(), -1, "1");
											}
											// Saved after its extra, which the history reload this
											// starts reads.
											HistoryManager.insertHistoryNow(room);
										}
									}, 1000);


								}
								else
								{
									hideLoading();

									// The error code fills the format argument of the info-error
									// string.
									String errorMsg = String.format(getResources().getString(R.string.popup_error_groupcall_info), e.getCode());
									DialogHelper.showError(context, errorMsg, rootLayout, null);
								}
							}
						});
					}
				})) // end if
				{
					hideLoading();
					DialogHelper.showRequestFailed(context, rootLayout, null);
				}
			} // end if
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					hideLoading();

					String errorMsg = String.format(getResources().getString(R.string.popup_error_groupcall_open), e.getCode());
					DialogHelper.showError(context, errorMsg, rootLayout, null);
				}
			});
		}
	}

	public final boolean requestImmediateCall4(final RoomObject room) {
		// Sends an immediate call with the room text and its member contacts. The follow-up
		// happens in handleOpenResult.
		Logger.verbose(this, "dev requestImmediateCall() room [%s]", room.getText());

		showFullLoadingState(false, (String) null);
		boolean curResult = LssGroupCallAccessor.immediateGroupCall(room.getText(),
				ContactSyncManager.toContactList(room.getList(), false),
				new TI2HTTPRequestVerifier.IHttpResponse() {
					@Override
					public void onResult(final EHTTP_ERROR e, String result) {
						Logger.verbose(this, "dev requestImmediateCall() result : " + result);
						handleOpenResult(e, room);
						handler.post(new Runnable() {
							@Override
							public void run() {

								if (!e.SUCCEEDED()) {
									String errorMsg =
											String.format(getResources().getString(R.string.popup_error_groupcall), e.getCode());
									DialogHelper.showError(context, errorMsg, rootLayout, null);
								}
							}
						});

						// Loading is hidden here once handleOpenResult returns, while its info
						// request may still be pending.
						hideLoading();
					}
				} // end TI2HTTPRequestVerifier.IHttpResponse()
		);

		// False means the request was not sent. The caller gets this value after the failure
		// dialog is shown.
		if (!curResult)
		{
			DialogHelper.showRequestFailed(context, rootLayout, null);

			hideLoading();
		}

		return curResult;
	}

}
