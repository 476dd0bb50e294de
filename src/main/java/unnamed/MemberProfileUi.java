/*
 * Builds a member profile popup for a room: it fills in name, status and picture, wires ten action
 * buttons, and shows only the buttons that fit the call mode and the member's joined state. Most
 * actions start a new VaFunctions request. Its callback reports back through applyResult or
 * applyResultDelayed, which post to the handler and then update button selection, button labels,
 * the shared runtime room member and the toasts. At construction, a follow-info request reloads
 * the follow, block and status values from the server and refreshes the view with option -1.
 * Closing calls parentScreen with update code 6 when a parent is set, and otherwise calls
 * onBackPressed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP.EHTTP_ERROR;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier.IHttpResponse;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier.IHttpResponseExpansion;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Button slots and option ids share one numbering: 0 message, 1 call, 2 follow, 3 block, 4
 * reinvite by message, 5 reinvite by call, 6 mute, 7 exit, 8 delete member, 9 history delete.
 */
public class MemberProfileUi extends BaseLayout
{
	/**
	 * Only the value 1 turns on the in-call branch of applyOptions and the runtime lookups in
	 * applyRuntimeState; any other value shows just follow and block.
	 */
	public int callMode;
    /**
     * When true, the exit button also sends an analytics code chosen by room type.
     */
    public boolean trackExit;
	/**
	 * These flags are kept so that the option -1 refresh in applyResultDelayed can rerun
	 * applyOptions with the same inputs as the constructor.
	 */
	public boolean joined, isSelf, showExtra, dialing;
	/**
	 * Sized to 10 in initViews and filled by bindButtons; the close handler disables every slot,
	 * so all ten layout ids must resolve.
	 */
	public LinearLayout[] buttons;
	public MemberValueExtractor member;
	public ImageView thumbView;
	public TextView nameText, statusText;
	public RoomObject room = null;
	public HistoryView historyUi;
	public HistoryView.CompleteListener historyCallback;
	public boolean allSoundOff = false;
	/**
	 * Reads historyCallback only when completion fires, so setOnHistoryCb may be called after the
	 * message button has been bound.
	 */
	public HistoryView.CompleteListener forwardCallback = new HistoryView.CompleteListener()
	{
		@Override
		public void onComplete() 
		{
			historyCallback.onComplete();			
		}
	};
	public LinearLayout reinviteContainer;
	public ContactObject contact;
	public BaseLayout parentScreen;
	
	/**
	 * initViews runs before the option fields are assigned, so listeners and the follow-info
	 * request exist before room, callMode and the rest are set. The listeners read those fields
	 * only when clicked, and the follow-info result is applied through a handler post, so both see
	 * the final values.
	 */
	public MemberProfileUi(RootLayout root, int style, int callMode, boolean trackExit, boolean joined, boolean isSelf, boolean showExtra, MemberValueExtractor member, boolean dialing, RoomObject room)
	{
		super(root, style);
		this.member = member;
		initViews();
		
		this.callMode = callMode;
        this.trackExit = trackExit;
		this.joined = joined;
		this.isSelf = isSelf;
		this.showExtra = showExtra;
		this.dialing = dialing;
		this.room = room;
		// Uses the constructor arguments directly; later refreshes use the stored fields.
		applyOptions(callMode, trackExit, joined, isSelf, showExtra);
	}
	
	public void setHistoryUI(HistoryView uiHistory){
		this.historyUi = uiHistory;
	}
	
	public void setOnHistoryCb(HistoryView.CompleteListener obj){
		this.historyCallback = obj;
	}
	
	public void setAllsoundoff(boolean boolAllsound){
		this.allSoundOff = boolAllsound;
	}
	
	public void setDialing(boolean isDialing){
		this.dialing = isDialing;
	}
	
	/**
	 * color is a color resource id and is resolved through getResources, not a packed ARGB value.
	 */
	public void setNameTextColor(int color){
		TextView nameText = (TextView) findViewById(R.id.ID_GROUP_CALL_PROFILE_TXT_NAME);
		nameText.setTextColor(getResources().getColor(color));
	}

	/**
	 * On success, copies only follow-blocking, following and status message from the reply into
	 * the shared member, then asks for a full refresh with option -1. A failed request or a null
	 * reply leaves the view unchanged.
	 */
	private void getFollowInfo(){

		Logger.debug(this, "[=>SCS] FOLLOW INFO|API| IUID:" + member.getIuid(), new Object[0]);
		ServerRequests.requestInquire(member.getIuid(), new IHttpResponseExpansion() {

			@Override
			public void onResult(EHTTP_ERROR e, Object data) {
				if (e.SUCCEEDED()){
					MemberValueExtractor resMember = (MemberValueExtractor)data;
					if (resMember == null) {
						Logger.warn(this,"[<=SCS] PROFILE member is null", new Object[0]);
						return;
					}
					
					member.setFollowBlocking(resMember.getFollowBlocking());
					member.setFollowing(resMember.getFollowing());
					member.setStatusMessage(resMember.getStatusMessage());
					Logger.debug(this,"[<=SCS] PROFILE|MEMBER| ST:" + resMember.getStatusMessage() + " B:" + resMember.getFollowBlocking() + " F:" + resMember.getFollowing(), new Object[0]);
					
					applyResult(-1, false, e);
				}
			}
		});
	}

	/**
	 * Selected state on each toggle button means the action is currently in effect, so each click
	 * handler chooses the forward or reverse request from v.isSelected().
	 */
	public void bindButtons()
	{
		reinviteContainer = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_REINVITE_CONTAINER);
	
		buttons[0] = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_MESSAGE);
		buttons[1] = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_CALL);
		buttons[2] = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_FOLLOW);
		buttons[3] = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_BLOCKUSER);
		buttons[4] = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_REINVITE_MSG);
		buttons[5] = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_REINVITE_CALL);
		buttons[6] = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_MUTE);
		buttons[7] = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_EXIT);
		
		buttons[8] = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_DELETE_MEMBER);
		buttons[9] = (LinearLayout) findViewById(R.id.ID_HISTORY_CALL_PROFILE_BTN_DELETE_MEMBER);
		
		buttons[0].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With no history view set, the message button does nothing.
				if(historyUi == null) return;

				MemberValueExtractor toMember = member;
				historyUi.gotoDetailView2(toMember, null, forwardCallback, true, false);
			}
		});
		
		buttons[1].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onCallOption(v);
	            GoogleAnalyticsLogger.sendCodeEvent(87, context);
			}
		});

		// FOLLOW
		buttons[2].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The analytics code depends on room type and on whether the cached phone number
				// owns the room. Rooms that are neither live-cast nor live-chat send no event.
				if(room != null)
				{
					String myMDN = PhoneInfo.getCachedPhoneNumber(context);
					boolean isOwner = room.isOwner(myMDN);
					if(room.isRoomType_LiveCast()){

						if(isOwner){
							GoogleAnalyticsLogger.sendCodeEvent(85, context);
						}else {
							GoogleAnalyticsLogger.sendCodeEvent(66, context);
						}
					}else if(room.isRoomType_LiveChat()){

						if(isOwner){
							GoogleAnalyticsLogger.sendCodeEvent(76, context);
						}else {
							GoogleAnalyticsLogger.sendCodeEvent(59, context);
						}
					}
				}
				
				// Selected means already following, so a click on a selected button unfollows.
				if (!v.isSelected()){
					followMember();
				}else{
					unfollow();
				}
				
			}
		});

		// BLOCK MEMBER
		buttons[3].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(room != null){
					String myMDN = PhoneInfo.getCachedPhoneNumber(context);
					boolean isOwner = room.isOwner(myMDN);
					if(room.isRoomType_LiveCast()){

						if(isOwner){
							GoogleAnalyticsLogger.sendCodeEvent(86, context);
						}else {
							GoogleAnalyticsLogger.sendCodeEvent(67, context);
						}
					}else if(room.isRoomType_LiveChat()){

						if(isOwner){
							GoogleAnalyticsLogger.sendCodeEvent(761, context);
						}else {
							GoogleAnalyticsLogger.sendCodeEvent(60, context);
						}
					}
				}
				// Selected means already blocked, so a click on a selected button unblocks.
				if (!v.isSelected()){
					blockMember();
				}else{
					unblock();
				}				
					
			}
		});
		
		// REINVITE VIA MESSAGE
		buttons[4].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Logger.warn("onClick.........I_OPTIONS_REINVITE_MSG");
				// Banned members are refused first, then members already joined; only the
				// remaining members get a reinvite popup.
				if (member.isBanned()){
					ToastUtil.show(context, R.string.va_status_reinvite_exitmember);
				}else if (member.isJoined()){
					ToastUtil.show(context, R.string.va_status_reinvite_joinedstate);
				}else{
					reinviteMember(false);
				}
			}
		});
		
		// REINVITE VIA CALL
		buttons[5].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Logger.warn("onClick.........I_OPTIONS_REINVITE_CALL");
				if (member.isBanned()){
					ToastUtil.show(context, R.string.va_status_reinvite_exitmember);
				}else if (member.isJoined()){
					ToastUtil.show(context, R.string.va_status_reinvite_joinedstate);
				}else if (member.getStatus() == 2){
					ToastUtil.show(context, R.string.va_status_reinvite_callingstate);
				}else{
					reinviteMember(true);
				}
			}
		});
		
		// MUTE
		buttons[6].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Requests the opposite of the current selection; the callback sets the final
				// state.
				muteMember(!v.isSelected());
			}
		});
	
		// EXIT
		buttons[7].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A selected exit button means the member has already exited, so only a toast is
				// shown.
				if (v.isSelected()){
					ToastUtil.show(context, R.string.va_status_exit_already);
					
				}else{
                    if (trackExit) {
                        if(room.isRoomType_LiveChat()){
							GoogleAnalyticsLogger.sendCodeEvent(74, context);
                        }else if (room.isRoomType_LiveCast()){
							GoogleAnalyticsLogger.sendCodeEvent(83, context);
                        }
                    }
					exitGroup();
				}
			}
		});

		//delete member
		buttons[8].setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The popup runs asynchronously, so the button is unselected right away, whatever
				// the outcome.
				deleteMember();
				v.setSelected(false);
			}
		});
		
		// history delete member button
		buttons[9].setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Only clears selection; this slot starts no request.
				v.setSelected(false);
			}
		});
	}

	/**
	 * Passes true so the unblock toast is shown, because the user asked for it.
	 */
	public void unblock() {
		unblockMember(true);

	}
	
	/**
	 * After a successful delete, if the room is left with at most one member, the parent screen is
	 * also told to close after 30 ms. The popup itself is closed at once either way; onBackPressed
	 * ignores repeat calls once the view is detached.
	 */
	public final void deleteMember()
	{
		new VaFunctions(context, self, null).showDeleteMemberPopup(room, member, new IHttpResponse() {
			@Override
			public void onResult(EHTTP_ERROR e, String data) {
				Logger.debug(this,"[<=SCS] DELETE MEMBER|API| e:" + e + " data:" + data, new Object[0]);
				// Success is detected by comparing the reply text, ignoring case, with the
				// result_group_edit string, not by the error code. Any other reply goes to
				// applyResult with option 8, which shows the network toast when the request
				// failed.
				if (data!=null && data.equalsIgnoreCase(context.getResources().getString(R.string.result_group_edit))){
					GroupCallContactLayout.groupOperationActive = true;
					// Example: with room.count() of 2, 2 - 1 = 1 ≤ 1, so the delayed close is
					// posted; with 3, 3 - 1 = 2 and only this popup closes.
					if (room.count() - 1 <= 1) {
						postDelayed(new Runnable() {
							public void run() {
								if (parentScreen != null) {
									parentScreen.handleDataUpdate(Integer.valueOf(6));
								} else {
									MemberProfileUi.this.onBackPressed();
								}
							}
						}, 30);
					}
					MemberProfileUi.this.onBackPressed();
				}else{
					applyResult(8, e.SUCCEEDED(), e);
				}
			}
		});
        
	}
	
	/**
	 * On success, blocking also removes the follow through unfollowMember(false), which updates
	 * the follow button without its own toast, and records the member in BlockManager.
	 */
	public void blockMember()
	{
		VaFunctions va = new VaFunctions(context, self, null);
		List<MemberValueExtractor> blockedMembers = new ArrayList<MemberValueExtractor>();
		blockedMembers.add(member);
		va.blockMembers(blockedMembers, new IHttpResponse() {

			@Override
			public void onResult(EHTTP_ERROR e, String data) {
				Logger.debug(this, "[<=SCS] BLOCK MEMBER|API| e:" + e + " data:" + data, new Object[0]);
				if (e.SUCCEEDED()){
					applyResult(3, true, e);
					// Runs only after the block has succeeded.
					unfollowMember(false);
					BlockManager.getInstance().addContact(member);
				}else {
					applyResult(3, false, e);
				}
			}
		});

	}
	
	public void exitGroup()
	{
		// Exit is offered only to a member who is joined and not banned; every other member gets
		// the not-joined toast.
		if (member.isJoined() && !member.isBanned()) {
			new VaFunctions(context, self, null).showExitMemberPopup(member, new IHttpResponse() {

				@Override
				public void onResult(EHTTP_ERROR e, String data) {
					Logger.debug(this, "[<=SCS] EXIT MEMBER|API| e:" + e + " data:" + data, new Object[0]);
					if (e.SUCCEEDED()){
						// Marks slot 7 selected and stores banned and following in the runtime
						// member before closing the profile.
						applyResult(7, true, e);
						if (parentScreen != null) {
							parentScreen.handleDataUpdate(Integer.valueOf(6));
						} else {
							MemberProfileUi.this.onBackPressed();
						}
					}else {
						applyResult(7, false, e);
					}
				}
			});
			return;
		}
		ToastUtil.show(context, R.string.va_status_not_joined);
	}
	
	public final void reinviteMember(final boolean asCall)
	{
		VaFunctions va = new VaFunctions(context, self, null);
		
		va.showReinvitePopup(member, asCall, new IHttpResponse() {

			@Override
			public void onResult(EHTTP_ERROR e, String data) {
				Logger.debug(this, "[<=SCS] REINVITE MEMBER|API| e:" + e + " data:" + data, new Object[0]);

				// A successful reinvite closes the profile after the delayed result is posted.
				if (e.SUCCEEDED()){
					applyResult(4, true, e);
					onBackPressed();
				}else {
					applyResult(4, false, e);
				}
				
			}
		});
	}
	
	/**
	 * isMute is the requested state. On failure the previous state !isMute is posted back, so the
	 * button returns to where it was, and toastResult shows the network error.
	 */
	public final void muteMember(final boolean isMute)
	{
		VaFunctions va = new VaFunctions(context, self, null);
		
		List<MemberValueExtractor> muteTargets = new ArrayList<MemberValueExtractor>();
		muteTargets.add(member);
		va.muteMembers(isMute, muteTargets, new IHttpResponse() {

			@Override
			public void onResult(EHTTP_ERROR e, String data) {
				Logger.debug(this, "[<=SCS] MUTE MEMBER|API| e:" + e + " data:" + data + " req mute:" + isMute, new Object[0]);
				
				if (e.SUCCEEDED()){
					applyResult(6, isMute, e);
				}else {
					applyResult(6, !isMute, e);
				}
			}
		});
	}

	/**
	 * isReversed becomes isCausedByMyOperation, so it decides whether a toast is shown: true for a
	 * user tap, false when called from followMember.
	 */
	public void unblockMember(final boolean isReversed)
	{
		VaFunctions va = new VaFunctions(context, self, null);
		List<MemberValueExtractor> unblockedMembers = new ArrayList<MemberValueExtractor>();
		unblockedMembers.add(member);
		va.unblockMember(member.getIuid(), new IHttpResponse() {

			@Override
			public void onResult(EHTTP_ERROR e, String data) {
				Logger.debug(this, "[<=SCS] UNBLOCK MEMBER|API| e:" + e + " data:" + data, new Object[0]);
				
				// Both branches post block as unselected, so the button shows unblocked even if
				// the request failed. Only a success also removes the member's number from
				// BlockManager.
				if (e.SUCCEEDED()){
					applyResultDelayed(3, false, e, isReversed);
					BlockManager.getInstance().removeContact(member.getMdn());
				}else {
					applyResultDelayed(3, false, e, isReversed);
				}
			}
		});
	}
	
	public void unfollow()
	{
		unfollowMember(true);
	}
	
	/**
	 * isReversed works as in unblockMember: false keeps the follow toast quiet when this runs
	 * after a block.
	 */
	public void unfollowMember(final boolean isReversed)
	{
		if (this.member == null){
			return;
		}
		
		Logger.debug(this, "[=>SCS] UNFOLLOW|API| IUID:" + member.getIuid(), new Object[0]);
		
		VaFunctions va = new VaFunctions(context, self, null);
		va.unfollowMember(member, new IHttpResponse() {

			@Override
			public void onResult(EHTTP_ERROR e, String data) {
				// A failed unfollow is only logged; the follow button keeps its current selection.
				if (e.SUCCEEDED()){
					Logger.debug(this, "[<=SCS] UNFOLLOW|API| e:" + e + " data:" + data, new Object[0]);
					applyResultDelayed(2, false, e, isReversed);
				} else {
					Logger.warn(this, "[<=SCS] UNFOLLOW|API| e:" + e + " data:" + data, new Object[0]);
				}
				
				
			}
		});
	}
	
	/**
	 * On success, following also clears any block through unblockMember(false), which skips the
	 * unblock toast.
	 */
	public void followMember()
	{
		if (member == null) {
			return;
		}
		
		VaFunctions va = new VaFunctions(context, self, null);
		va.followMember(member, new IHttpResponse() {

			@Override
			public void onResult(EHTTP_ERROR e, String data) {
				Logger.debug(this, "[<=SCS] FOLLOW|API| e:" + e + " data:" + data, new Object[0]);
				if (e.SUCCEEDED()){
					applyResult(2, true, e);
					unblockMember(false);
				}else {
					applyResult(2, false, e);
				}
			}
		});
	}
	
	/**
	 * Order matters: the array must exist before bindButtons fills it, and the follow-info request
	 * is sent last, after views and listeners are bound.
	 */
	public final void initViews()
	{
		buttons = new LinearLayout[10];
		contact = ContactSyncManager.contactExists(member);
		bindProfileInfo();
		bindButtons();
		bindCloseButton();
		getFollowInfo();
	}
	
	public void applySoundOffState()
	{
		// Mute selection mirrors allSoundOff, so this must run after setAllsoundoff to take
		// effect.
		buttons[6].setSelected(allSoundOff);
	}
	
	/**
	 * A null bitmap falls back to the no_profile drawable. A non-null bitmap with no thumbnail
	 * view is dropped.
	 */
	public void setProfileBitmap(Bitmap src)
	{
		if (thumbView != null && src != null) {
			thumbView.setImageBitmap(src);
		} else if (src==null) {
			int preset = R.drawable.no_profile; 
			Bitmap defaultProfile = BitmapLoader.load(context, preset);
			thumbView.setImageBitmap(defaultProfile);
		}
		
		
	}

	public void setRightSpaceTrim(LinearLayout layout)
	{
		if (layout == null) return;
		
		// Assumes the layout sits in a LinearLayout parent, so its params cast to
		// LinearLayout.LayoutParams.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
		params.rightMargin = 0;
		layout.setLayoutParams(params);
	}

	public void bindCloseButton()
	{
		final RelativeLayout btnclose = (RelativeLayout) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_CLOSE);
		btnclose.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The close view's selected flag works as a one-shot latch, so repeated taps close
				// only once.
				if(v.isSelected()) return;
				v.setSelected(true);
								
				Logger.debug(this, "devuser MemberProfileUI close()", new Object[0]);
				
				// Disabling every action stops new requests from starting while the popup is
				// closing.
				for(int nIndex= 0;nIndex < buttons.length;nIndex++){
					buttons[nIndex].setEnabled(false);
				}
				
				if(parentScreen != null){
					parentScreen.handleDataUpdate(Integer.valueOf(6));
				}else{
					MemberProfileUi.this.onBackPressed();
				}
				
			}
		});
	}
	
	public void applyRuntimeState()
	{
		// Runtime state is used only in callMode 1. It comes from the global Storage runtime room,
		// looked up by the member's number.
		if(callMode != 1) return;
		
		com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
		if(runtime == null){
			Logger.debug(this, "setRuntimeMember: runtime is null", new Object[0]);
			return;
		}
		BgmObjectContainer room = runtime.getRoom();
		if(room != null)
		{
			MemberValueExtractor member = (MemberValueExtractor) room.get(this.member.getMdn());
			if(member != null)
			{
				// The runtime member's blocked flag holds mute state, since updateRuntimeMember
				// writes mute results through setBlocked.
				buttons[6].setSelected(member.isBlocked());
				buttons[7].setSelected(member.isBanned());
			}
		}
	}

	@Override
	public void setRoom(RoomObject room) 
	{
		Logger.warn(this, "devuser setRoom() room [%s]", room);
		this.room = room;
	}

	public void bindProfileInfo()
	{
		if (member == null) {
			Logger.debug(this, "setProfileInfo. member is null", new Object[0]);
			return;
		}
		Logger.debug(this, "devuser setProfileInfo ==> name:" + member.getName() +", status:" + member.getStatusMessage(), new Object[0]);		

		thumbView = (ImageView)findViewById(R.id.ID_GROUP_CALL_PROFILE_IMG_THUMB);
		nameText = (TextView) findViewById(R.id.ID_GROUP_CALL_PROFILE_TXT_NAME);
		statusText = (TextView) findViewById(R.id.ID_GROUP_CALL_PROFILE_TXT_STATUS_MSG);
		
		if (member.getName() != null && nameText != null) {
			nameText.setText(member.getName());
		}
		
		// A missing status clears any earlier text, while a missing name leaves the current name
		// text in place.
		if (member.getStatusMessage() != null && statusText != null) {
			statusText.setText(member.getStatusMessage());
		} else {
			statusText.setText("");
		}
			
		// FeatureFlags.useImageLoader selects asynchronous loading into thumbView; otherwise the
		// bitmap is loaded here and passed through setProfileBitmap.
		if(FeatureFlags.useImageLoader) 
		{
			ImageLoader.loadMemberImage(context, member, null, thumbView, false);			
		}
		else 
		{
			Bitmap bmp = ProfileBitmapLoader.load(member, false);			
			setProfileBitmap(bmp);
		}		
	}

	/**
	 * Always reports true after calling onBack, which does nothing here unless a subclass
	 * overrides it.
	 */
	@Override
	public boolean isInSelectionMode()
	{
		Logger.debug(this, "onBack()", new Object[0]);
		onBack();
		return true;
	}

	/**
	 * Only makes buttons visible and never hides them, so repeated calls such as the option -1
	 * refresh can add buttons but never remove them. Your own profile returns before any change
	 * and keeps the layout's default visibility. Exceptions are caught and printed.
	 */
	public void applyOptions(int callMode, boolean trackExit, boolean joined, boolean isSelf, boolean showExtra)
	{
		try
		{
			Logger.debug(this, "profile Options| callmode:" + callMode + " O:" + trackExit +" J:" + joined + " Self:" + isSelf, new Object[0]);	
			
			if (isSelf) return;	

			// Outside callMode 1, only follow and block appear, whatever the joined or extra flags
			// say.
			if(callMode != 1)
			{
				buttons[2].setVisibility(View.VISIBLE);
				buttons[3].setVisibility(View.VISIBLE);
			}
			else
			{
					if (showExtra) {
						
						if (joined) {
							Logger.debug(this, "options. MESSAGE|FOLLOW|BLOCKUSER|MUTE|EXIT", new Object[0]);
							buttons[0].setVisibility(View.VISIBLE);
							buttons[2].setVisibility(View.VISIBLE);
							buttons[3].setVisibility(View.VISIBLE);
							buttons[6].setVisibility(View.VISIBLE);
							buttons[7].setVisibility(View.VISIBLE);
						} else {
							Logger.debug(this, "options. REINVITE", new Object[0]);
							// The call reinvite appears only while dialing; the message reinvite
							// and its container appear for any member who is not joined.
							if(dialing) {
								buttons[5].setVisibility(View.VISIBLE);
							}
							buttons[4].setVisibility(View.VISIBLE);
							if(reinviteContainer != null) reinviteContainer.setVisibility(View.VISIBLE);
						}						
					}
					else {
							
					   Logger.debug(this, "options. MESSAGE|FOLLOW|BLOCKUSER", new Object[0]);
					    if (joined) buttons[0].setVisibility(View.VISIBLE);
						
					   buttons[2].setVisibility(View.VISIBLE);
					   buttons[3].setVisibility(View.VISIBLE);
					}
					// Applies runtime mute and exit selection after visibility is set; this line
					// is reached only in callMode 1.
					applyRuntimeState();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// A view with no parent has already been removed, so a repeat close, such as the delayed
		// one in deleteMember, does nothing.
		if(getParent()==null) return;
		
		super.onBackPressed();
	}
	
	public final void toastResult(int option_id, boolean isSelected, EHTTP_ERROR e)
	{
		// Any failed request shows the same network error toast, whatever the option.
		if (!e.SUCCEEDED()){
			ToastUtil.show(context, context.getString(R.string.popup_error_groupchannel_new_network));
			return;
		}

		switch (option_id)
		{
		case 2:
			if (isSelected){
				ToastUtil.show(context, context.getString(R.string.va_status_followed_noname));
			}else{
				ToastUtil.show(context, context.getString(R.string.va_status_unfollowed_noname));
			}
			break;
		case 3:
			if (isSelected){
				ToastUtil.show(context, context.getString(R.string.va_status_blocked_noname));
			}else{
				ToastUtil.show(context, context.getString(R.string.va_status_unblocked_noname));
			}
			break;
		// The reinvite toast appears only on success with a known room; group-call rooms and other
		// rooms get different texts.
		case 4: // REINVITE VIA MESSAGE
		case 5: // REINVITE by Call
			try {
				if (isSelected && room != null){
					if (room.isRoomType_GroupCall()){
						ToastUtil.show(context, context.getString(R.string.va_status_reinvite));
					}else{
						ToastUtil.show(context, context.getString(R.string.va_status_reinvite_channle));
					}
				}	
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			break;
		case 6:
			// Mute feedback goes through BluetoothOem rather than ToastUtil, with the selection
			// passed as the state.
			BluetoothOem.showMessage(context, 3, isSelected);
			break;
		case 8:
			if (isSelected) ToastUtil.show(context, context.getString(R.string.va_status_delete));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Treats every result as user-initiated, so toastResult always runs for ids 0 to 9.
	 */
	public final void applyResult(final int option_id, final boolean isSelected, final EHTTP_ERROR e)
	{
		applyResultDelayed(option_id, isSelected, e, true);
	}
	
	public final void applyResultDelayed(final int option_id, final boolean isSelected, final EHTTP_ERROR e, final boolean isCausedByMyOperation)
	{
		
		// Posting with a 1 ms delay runs the UI update on the handler's thread after the network
		// callback returns.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Option -1 is a full refresh from the member object: it reapplies options, sets
				// follow and block selection and labels, and sets the status text if one exists.
				if (option_id == -1) {
					applyOptions(callMode, trackExit, joined, isSelf, showExtra);
					buttons[2].setSelected(member.isFollowing());
					TextView followText = (TextView) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_FOLLOW_TXT);
					if (followText != null){
						
						if(member.isFollowing()){
				            followText.setText(getResources().getString(R.string.friends_unfollow));
				        }else{
				            followText.setText(getResources().getString(R.string.friends_follow));
				        }
					}					
					
					buttons[3].setSelected(member.isFollowBlocking());
					TextView blockText = (TextView) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_BLOCKUSER_TXT);
					if (blockText != null){
						if (member.isFollowBlocking()){
                            blockText.setText(getResources().getString(R.string.friends_unblock));
                        }else{
                            blockText.setText(getResources().getString(R.string.friends_block));
                        }
					}					
					
					if(statusText != null && member.getStatusMessage() != null) statusText.setText(member.getStatusMessage());
					
					return;
				}
				
				// menu
				if(option_id >= 0 && 9 >= option_id){
					buttons[option_id].setSelected(isSelected);
					Logger.debug(this, "options:" + option_id + " isSelected:" + isSelected + " e:" + e, new Object[0]);
					updateRuntimeMember(option_id, isSelected);
					if (isCausedByMyOperation) {
						toastResult(option_id, isSelected, e);						
					}
				}
				
				if (2 == option_id) {
					updateRuntimeMember(option_id, isSelected);
					
					TextView followText = (TextView) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_FOLLOW_TXT);
					if (followText != null){
						if (isSelected){
				            // A selected follow button shows the unfollow label, since the next
				            // tap unfollows.
				            followText.setText(getResources().getString(R.string.friends_unfollow));
				        }else{
				            followText.setText(getResources().getString(R.string.friends_follow));
				        }					
					}
				}
				
				if (3 == option_id) {
					TextView blockText = (TextView) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_BLOCKUSER_TXT);
					if (blockText != null){
						if (isSelected){
                            // A selected block button shows the unblock label, for the same
                            // reason.
                            blockText.setText(getResources().getString(R.string.friends_unblock));
                        }else{
                            blockText.setText(getResources().getString(R.string.friends_block));
                        }
					}	
				}
			}
		}, 1);
		
		
	}

	public void updateRuntimeMember(int option_id, boolean isSelected)
	{
	    com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
        if(runtime == null){
            Logger.debug(this, "setRuntimeMember: runtime is null", new Object[0]);
            return;
        }
        RoomObject runtime_room = runtime.getRoom();

		if (runtime_room != null)
        {
            // The member is matched by phone number; if the runtime room lacks that number,
            // nothing is stored.
            MemberValueExtractor mem = (MemberValueExtractor) runtime_room.getMember(member.getMdn());

            if(mem == null)
			{
				Logger.debug(this, "setRuntimeMember() mdn does not exist in mdn:" + member.getMdn() + " R:" + runtime_room.getSid(), new Object[0]);
				return;
			}
			
			switch (option_id){
				case 2: // follow
					// Following is stored as the text "true" or "false", not as a boolean.
					mem.setFollowing(isSelected ? "true" : "false");	// NOTE: {@link #isFollowing()}
					break;
				case 3: // blocking
					// Block results are not stored in the runtime member; only the view and
					// BlockManager change.
					break;
				case 6: // mute
					mem.setBlocked(isSelected);
					break;
				case 7: // exit; the following flag is updated as well
					mem.setBanned(isSelected);
					mem.setFollowing(isSelected ? "true" : "false");
					break;
				default:
					// Other ids, such as 4, 5 and 8, change nothing in the runtime member.
					return;
			}
        }
	}

	
	public void onBack() 
	{
		
	}
	
	/**
	 * Empty here; the call button runs this and then sends its analytics code.
	 */
	public void onCallOption(View v)
	{
	}
}
