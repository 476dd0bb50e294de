/*
 * Shows one group-call member's profile panel with action buttons, and sends each action to the
 * server through VaFunctions. The constructor builds the views through init(), then applyOptions
 * decides which buttons appear from the mode, the ownership flags, the joined flag and the self
 * flag. One shared click listener dispatches on view id. Each server reply comes back through
 * applyResult or applyResultDelayed, which post to the handler to select the button, write the
 * result into the runtime room member and may show a toast. The buttons array is indexed by the
 * same option codes those methods take, so indices and codes must stay aligned.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupCallProfileUI extends BaseLayout
{
	/**
	 * Shared handler for every action button and the call-off view. After most cases it forwards
	 * the click to onClickListener. The mute guard paths return before that forward.
	 */
	public final View.OnClickListener				clickListener;
	public ContactObject contact;
	public LinearLayout								reinviteContainer;
	/**
	 * Holds 11 slots, created in init(). Index 2 is follow, 3 block, 4 and 5 reinvite by message
	 * and call, 6 mute, 7 exit and 8 delete. Those indices are the option codes passed to
	 * applyResult.
	 */
	public LinearLayout								buttons[];
	/**
	 * Only stored by setJustMe. It takes effect when refreshMuteState copies it into the mute
	 * button's selected state.
	 */
	public boolean									justMe;

	/**
	 * The member whose profile is shown. bindProfile, the button handlers and setRuntimeMember all
	 * read it, and getFollowInfo updates its follow and block flags in place.
	 */
	public MemberValueExtractor						member						= null;
	/**
	 * Mode 1 is the only mode that gets the full button logic and the runtime mute and exit state.
	 * Other modes only get the delete button, and mode 5 gets none.
	 */
	public int										mode;
	public boolean									joined, owner = false, isSelf = false, isSelfOwner = false, dialing;
	public boolean fromCallScreen;
	public BaseLayout						parent;

	public RoomObject								room;
	public ImageView								muteImage;

	public HistoryView historyUI;

	/**
	 * Set by setOnHistoryCb. The only reader is a listener in the constructor that is never kept.
	 */
	public HistoryView.CompleteListener historyCompleteListener;

	/**
	 * Must be set through setOnClickListener before a click reaches the end of
	 * clickListener.onClick; a null value there would throw.
	 */
	public View.OnClickListener onClickListener;

	public TextView nameText, statusText;
	public ImageView									profileThumb;
	/**
	 * Set while a mute request is in flight and cleared in its callback whatever the result. It
	 * stops a second tap from sending a duplicate request.
	 */
	public boolean muteRequested = false;
	public GroupCallProfileUI(final RootLayout layout, final int size, final int mode, final boolean joined, final MemberValueExtractor memberValueExtractor, final boolean dialing, final RoomObject room, boolean fromCallScreen)
	{
		super(layout, size);

		// Listener instance that is created but never kept
		new HistoryView.CompleteListener()
		{
			@Override
			public void onComplete()
			{
				historyCompleteListener.onComplete();
			}
		};

		clickListener = new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				Logger.debug(this, "onClick() view=[%s]", view);
				switch (view.getId())
				{

					// The history delete button only clears its selected state here. Any real work
					// is left to the forwarded onClickListener.
					case R.id.ID_HISTORY_CALL_PROFILE_BTN_DELETE_MEMBER:
						view.setSelected(false);
						break;
					case R.id.ID_GROUP_CALL_PROFILE_BTN_DELETE_MEMBER:
						deleteMember();
						view.setSelected(false);
						break;
					case R.id.ID_GROUP_CALL_PROFILE_BTN_EXIT:
						// A selected exit button means the member has already been removed, so
						// only a toast is shown.
						if (view.isSelected())
						{
							ToastUtil.show(context, R.string.va_status_exit_already);
							break;
						}

						exitMember();
						break;
					case R.id.ID_GROUP_CALL_PROFILE_BTN_BLOCKUSER:
						// The selected state mirrors the current block state, so the same button
						// toggles between block and unblock. The follow button below works the
						// same way.
						if (!view.isSelected())
						{
							block();
						}else{
							onUnblockClicked();
						}
						break;

					case R.id.ID_GROUP_CALL_PROFILE_BTN_FOLLOW:
						if (!view.isSelected())
						{
							follow();
						}else{
							onUnfollowClicked();
						}
						break;
					case R.id.ID_GROUP_CALL_PROFILE_BTN_MESSAGE:
						// Both historyUI and parent must already be set, and they must be the cast
						// types. The member history is shown on the parent's history view after 10
						// ms. The second contact history view is removed from the root layout
						// after 500 ms.
						final ContactHistoryView historyUISecond = ((GroupHistoryView) historyUI).getHistoryUISecond();
						view.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								((GroupHistoryView)((BaseCallUI)parent).getHistoryUI()).showMemberHistory(member);
							}
						}, 10);
						rootLayout.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								rootLayout.removeView(historyUISecond);
							}
						}, 500);

						postHideLoading();
						break;

					case R.id.ID_GROUP_CALL_PROFILE_BTN_CALL:
						// The 100 ms delay runs onClickView, which is empty here, after the
						// current click has finished. postHideLoading is queued straight away.
						view.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								onClickView(view);
								GoogleAnalyticsLogger.sendCodeEvent(87, context);
							}
						}, 100);
						postHideLoading();
						break;
					case R.id.ID_GROUP_CALL_PROFILE_BTN_REINVITE_MSG:
						// The two reinvite buttons share the banned and joined checks. Only the
						// call reinvite also refuses a member whose status is 2.
						if (member.isBanned())
						{
							ToastUtil.show(context, R.string.va_status_reinvite_exitmember);
							break;
						}
						else if (member.isJoined())
						{
							ToastUtil.show(context, R.string.va_status_reinvite_joinedstate);
							break;
						}
						reinvite(false);
						break;
					case R.id.ID_GROUP_CALL_PROFILE_BTN_REINVITE_CALL:
						if (member.isBanned())
						{
							ToastUtil.show(context, R.string.va_status_reinvite_exitmember);
							break;
						}
						else if (member.isJoined())
						{
							ToastUtil.show(context, R.string.va_status_reinvite_joinedstate);
							break;
						}
						else if (member.getStatus() == 2)
						{
							ToastUtil.show(context, R.string.va_status_reinvite_callingstate);
							break;
						}
						reinvite(true);
						break;
					case R.id.ID_GROUP_CALL_PROFILE_BTN_MUTE:
						if (member == null) {
							Logger.debug(this, "devtest MUTE button is clicked. but member is null. return!");
							return;
						}

						if (muteRequested) {
							Logger.debug(this, "devtest MUTE button is already pressed but not processed. return!");
							return;
						}

						// The requested state is the opposite of the member's current blocked
						// flag. On failure !mute is applied, so the icon goes back to the old
						// state. For example, an unmuted member who fails to mute gets
						// applyResult(6, false).
						final boolean mute = !member.isBlocked();
						muteRequested = true;

						List<MemberValueExtractor> memberList = new ArrayList<MemberValueExtractor>();
						memberList.add(member);
						VaFunctions f = new VaFunctions(context, self, null);
						f.muteMembers(mute, memberList, new TI2HTTPRequestVerifier.IHttpResponse()
						{
							@Override
							public void onResult(TI2HTTP.EHTTP_ERROR eHttpError, String data)
							{
								Logger.debug(this, "[<=SCS] MUTE MEMBER|API| e:" + eHttpError + " data:" + data + " req mute:" + mute);
								if (eHttpError.SUCCEEDED())
								{
									applyResult(6, mute, eHttpError);
								}
								else
								{
									applyResult(6, !mute, eHttpError);
								}

								muteRequested = false;
							}
						});

						break;
					case R.id.ID_GROUP_CALL_PROFILE_BTN_INVITE:

						break;
				}

				onClickListener.onClick(view);
			}
		};

		// member must be assigned before init(), because contactExists, bindProfile and
		// getFollowInfo all read it.
		member = memberValueExtractor;
		init();

		this.mode = mode;
		this.joined = joined;
		// These flags, room and dialing are stored before applyOptions because it reads the fields
		// room, dialing and contact along with its arguments.
		owner = room.isOwner(memberValueExtractor.getMdn());
		isSelf = RoomObjectUtil.isSelfMdn(memberValueExtractor);
		isSelfOwner = RoomObjectUtil.isSelfOwner(context, room);
		this.dialing = dialing;
		this.room = room;
		this.fromCallScreen = fromCallScreen;

		applyOptions(mode, owner, joined, isSelf, isSelfOwner);
	}

	/**
	 * Fetches the member's current profile from the server. On success it copies the follow, block
	 * and status message values into the shared member. It then calls applyResult(-1) to redraw
	 * the follow and block buttons. A failed call or a null response leaves the UI as it is.
	 */
	private void getFollowInfo()
	{
		Logger.debug(this, "[=>SCS] FOLLOW INFO|API| IUID:" + member.getIuid());
		ServerRequests.requestInquire(member.getIuid(), new TI2HTTPRequestVerifier.IHttpResponseExpansion()
		{
			@Override
			public void onResult(TI2HTTP.EHTTP_ERROR err, Object response)
			{
				if (err.SUCCEEDED())
				{
					MemberValueExtractor newMember = (MemberValueExtractor) response;
					if(newMember == null) {
						Logger.warn(this,"[<=SCS] PROFILE member is null");
						return;
					}
					member.setFollowBlocking(newMember.getFollowBlocking());
					member.setFollowing(newMember.getFollowing());
					member.setStatusMessage(newMember.getStatusMessage());
					Logger.debug(this, "[<=SCS] PROFILE|MEMBER| ST:" + newMember.getStatusMessage() + " B:" + newMember.getFollowBlocking() + " F:" + newMember.getFollowing());
					applyResult(-1, false, err);
				}
			}
		});
	}

	/**
	 * Fills in the name and thumbnail. A null member leaves both untouched, and a null name or
	 * missing name view skips the text. FeatureFlags.useImageLoader picks the async ImageLoader
	 * over a direct bitmap load.
	 */
	public void bindProfile()
	{
		if (member == null)
		{
			Logger.debug(this, "setProfileInfo. member is null");
			return;
		}

		Logger.debug(this, "devtest setProfileInfo ==> name:" + member.getName() + ", status:" + member.getStatusMessage());

		profileThumb = (ImageView) findViewById(R.id.ID_GROUP_CALL_PROFILE_IMG_THUMB);
		nameText = (TextView) findViewById(R.id.ID_GROUP_CALL_PROFILE_TXT_NAME);

		if (member.getName() != null && nameText != null)
		{
			nameText.setText(member.getName());
		}

		if (FeatureFlags.useImageLoader)
		{
			ImageLoader.loadMemberImage(context, member, null, profileThumb, false);
		}else{
			setProfileBitmap(ProfileBitmapLoader.load(member, false));
		}
	}

	/**
	 * Looks up all 11 buttons and the mute icon. It must run before applyOptions, refreshMuteState
	 * and updateMuteButton, which index into buttons and use muteImage. Every id must exist in the
	 * layout, or setOnClickListener throws.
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
		buttons[10] = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_INVITE);

		buttons[0].setOnClickListener(clickListener);
		buttons[1].setOnClickListener(clickListener);
		buttons[2].setOnClickListener(clickListener);
		buttons[3].setOnClickListener(clickListener);
		buttons[4].setOnClickListener(clickListener);
		buttons[5].setOnClickListener(clickListener);
		buttons[6].setOnClickListener(clickListener);
		buttons[7].setOnClickListener(clickListener);
		buttons[8].setOnClickListener(clickListener);
		buttons[9].setOnClickListener(clickListener);
		buttons[10].setOnClickListener(clickListener);

		muteImage = (ImageView)findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_MUTE_IV);

	}

	public void onUnblockClicked()
	{
		unblock(true);
	}

	public void onUnfollowClicked()
	{
		unfollow(true);
	}

	/**
	 * Sends the unblock request. Either outcome posts option 3 as not selected, with a toast only
	 * when notify is true. Only on success is the member's number removed from BlockManager.
	 */
	public void unblock(final boolean notify)
	{
		VaFunctions f = new VaFunctions(context, self, null);
		List<MemberValueExtractor> memberList = new ArrayList<MemberValueExtractor>();

		memberList.add(member);
		f.unblockMember(member.getIuid(), new TI2HTTPRequestVerifier.IHttpResponse()
		{
			@Override
			public void onResult(TI2HTTP.EHTTP_ERROR eHttpError, String data)
			{
				Logger.debug(this, "[<=SCS] UNBLOCK MEMBER|API| e:" + eHttpError + " data:" + data);

				if (eHttpError.SUCCEEDED())
				{
					applyResultDelayed(3, false, eHttpError, notify);
					BlockManager.getInstance().removeContact(member.getMdn());
				} else {
					applyResultDelayed(3, false, eHttpError, notify);
				}
			}
		});
	}

	/**
	 * On success it marks the block button. It then unfollows silently with notify false and
	 * records the member in BlockManager, so block and follow never both stay selected. On failure
	 * the button is left unselected.
	 */
	public void block()
	{
		VaFunctions f = new VaFunctions(context, self, null);
		List<MemberValueExtractor> memberList = new ArrayList<MemberValueExtractor>();

		memberList.add(member);
		f.blockMembers(memberList, new TI2HTTPRequestVerifier.IHttpResponse()
		{
			@Override
			public void onResult(TI2HTTP.EHTTP_ERROR eHttpError, String data)
			{
				Logger.debug(this, "[<=SCS] BLOCK MEMBER|API| e:" + eHttpError + " data:" + data);

				if (eHttpError.SUCCEEDED())
				{
					applyResult(3, true, eHttpError);
					unfollow(false);
					BlockManager.getInstance().addContact(member);
				} else {
					applyResult(3, false, eHttpError);
				}
			}
		});
	}

	/**
	 * Mirror of block(): after a successful follow it silently unblocks the member. A null member
	 * sends nothing.
	 */
	public void follow()
	{
		if (member != null)
		{
			VaFunctions f = new VaFunctions(context, self, null);

			f.followMember(member, new TI2HTTPRequestVerifier.IHttpResponse()
			{
				@Override
				public void onResult(TI2HTTP.EHTTP_ERROR eHttpError, String data)
				{

					Logger.debug(this, "[<=SCS] FOLLOW|API| e:" + eHttpError + " data:" + data);

					if (eHttpError.SUCCEEDED())
					{
						applyResult(2, true, eHttpError);
						unblock(false);
					} else {
						applyResult(2, false, eHttpError);
					}
				}
			});
		}
	}

	/**
	 * Unlike the other actions, a failed unfollow only logs a warning and does not touch the
	 * buttons.
	 */
	public void unfollow(final boolean notify)
	{
		if (member == null)
		{
			return;
		}
		Logger.debug(this, "[=>SCS] UNFOLLOW|API| IUID:" + member.getIuid());

		VaFunctions f = new VaFunctions(context, self, null);

		f.unfollowMember(member, new TI2HTTPRequestVerifier.IHttpResponse()
		{
			@Override
			public void onResult(TI2HTTP.EHTTP_ERROR eHttpError, String data)
			{
				if(eHttpError.SUCCEEDED()) {
					Logger.debug(this, "[<=SCS] UNFOLLOW|API| e:" + eHttpError + " data:" + data);

					applyResultDelayed(2, false, eHttpError, notify);
				} else {
					Logger.warn(this, "[<=SCS] UNFOLLOW|API| e:" + eHttpError + " data:" + data);
				}
			}
		});
	}

	/**
	 * Needs bindButtons to have run. The button's selected state comes from justMe, while the icon
	 * comes from the member's blocked flag.
	 */
	public void refreshMuteState()
	{
		buttons[6].setSelected(justMe);
		updateMuteButton(member.isBlocked());
	}

	public void setJustMe(boolean justMe)
	{
		this.justMe = justMe;
	}

	/**
	 * Always calls onBack(), which is empty here but can be overridden, and always reports true.
	 */
	@Override
	public boolean isInSelectionMode()
	{
		Logger.debug(this, "onBack()");

		onBack();

		return true;
	}

	public void onClickView(View view)
	{

	}

	public void onBack()
	{

	}

	public void setOnHistoryCb(HistoryView.CompleteListener completeListener)
	{
		this.historyCompleteListener = completeListener;
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener)
	{
		onClickListener = listener;
	}

	public void setHistoryUI(HistoryView historyUI)
	{
		this.historyUI = historyUI;
	}

	public void setNotiCb(HistoryTask.HistoryListener notificationListener)
	{

	}

	public void bindCloseButton()
	{
		RelativeLayout closeButton = (RelativeLayout) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_CLOSE);

		closeButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				postHideLoading();
			}
		});
	}

	/**
	 * Every result is applied 1 ms later on the handler. Option -1 is a full refresh: it reapplies
	 * the visibility rules and sets the follow and block buttons and labels from the member's own
	 * flags, then returns. Options 0 to 9 select buttons[options], write the state into the
	 * runtime room member and show a toast if notify is set. After that, options 2, 3 and 6 also
	 * update the follow label, the block label or the mute icon.
	 */
	public final void applyResultDelayed(final int options, final boolean isSelected, final TI2HTTP.EHTTP_ERROR e, final boolean notify)
	{
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (options == -1)
				{
					applyOptions(mode, owner, joined, isSelf, isSelfOwner);

					if (6 == options)
					{
						updateMuteButton(isSelected);
					}

					{
						buttons[2].setSelected(member.isFollowing());

						TextView followTextView = (TextView) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_FOLLOW_TXT);

						if (followTextView != null)
						{
							if (member.isFollowing())
							{
								followTextView.setText(getResources().getString(R.string.friends_unfollow));
							} else {
								followTextView.setText(getResources().getString(R.string.friends_follow));
							}
						}
					}

					{
						buttons[3].setSelected(member.isFollowBlocking());

						TextView blockTextView = (TextView) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_BLOCKUSER_TXT);

						if (blockTextView != null)
						{
							if (member.isFollowBlocking())
							{
								blockTextView.setText(getResources().getString(R.string.friends_unblock));
							} else {
								blockTextView.setText(getResources().getString(R.string.friends_block));
							}
						}
					}
					return;
				}

				// The upper bound 9 keeps option 10, the invite button, out of this path even
				// though the array has that slot.
				if (options >= 0 && 9 >= options)
				{
					buttons[options].setSelected(isSelected);

					Logger.debug(this, "options:" + options + " isSelected:" + isSelected + " e:" + String.valueOf(e));

					setRuntimeMember(options, isSelected);
					if (notify)
					{
						showResultPopup(options, isSelected, e);
					}

				}

				if (2 == options)
				{
					setRuntimeMember(2, isSelected);

					TextView textView = (TextView) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_FOLLOW_TXT);

					if (textView != null)
					{
						if (isSelected)
						{
							textView.setText(getResources().getString(R.string.friends_unfollow));
						} else {
							textView.setText(getResources().getString(R.string.friends_follow));
						}
					}
				}

				if (3 == options)
				{
					TextView textView = (TextView) findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_BLOCKUSER_TXT);

					if (textView != null)
					{
						if (isSelected)
						{
							textView.setText(getResources().getString(R.string.friends_unblock));
						} else {
							textView.setText(getResources().getString(R.string.friends_block));
						}
					}
				}

				if (6 == options)
				{

					updateMuteButton(isSelected);
				}
			}
		}, 1);
	}

	/**
	 * Same as applyResultDelayed, but always with the toast.
	 */
	public final void applyResult(final int options, final boolean isSelected, final TI2HTTP.EHTTP_ERROR e)
	{
		applyResultDelayed(options, isSelected, e, true);
	}

	public void setDialing(boolean dialing)
	{
		this.dialing = dialing;
	}

	/**
	 * Every failed request shows the same network error toast, whatever the option. Option 7 shows
	 * nothing on success. Options 4 and 5 show a toast only when the result is selected and room
	 * is set, and the wording depends on whether the room is a group call. Exceptions from that
	 * check are only printed.
	 */
	public final void showResultPopup(final int options, final boolean isSelected, final TI2HTTP.EHTTP_ERROR e)
	{
		if (!e.SUCCEEDED())
		{
			ToastUtil.show(context, context.getString(R.string.popup_error_groupchannel_new_network));
			return;
		}

		switch (options)
		{
			case 3:
				if (isSelected)
				{
					ToastUtil.show(context, context.getString(R.string.va_status_blocked_noname));
				} else {
					ToastUtil.show(context, context.getString(R.string.va_status_unblocked_noname));
				}
				break;
			case 2:
				if (isSelected)
				{
					ToastUtil.show(context, context.getString(R.string.va_status_followed_noname));
				} else {
					ToastUtil.show(context, context.getString(R.string.va_status_unfollowed_noname));
				}
				break;
			case 5:
			case 4:
				try
				{
					if (isSelected && room != null)
					{
						if (room.isRoomType_GroupCall())
						{
							ToastUtil.show(context, context.getString(R.string.va_status_reinvite));
						} else {
							ToastUtil.show(context, context.getString(R.string.va_status_reinvite_channle));
						}
					}
				} catch (Exception en)
				{
					en.printStackTrace();
				}
				break;
			case 7:
				break;
			case 8:
				if (isSelected)
				{
					ToastUtil.show(context, context.getString(R.string.va_status_delete));
				}
				break;
			case 6:
				BluetoothOem.showMessage(context, 3, isSelected);
				break;
		}
	}

	/**
	 * Posted to the name view so the color change runs on its UI queue. nameText must already be
	 * bound by bindProfile.
	 */
	public void setNameTextColor(final int color){
		nameText.post(new Runnable() {
			@Override
			public void run() {
				nameText.setTextColor(color);
			}
		});
	}

	/**
	 * A null bitmap loads the no_profile drawable instead. A non-null bitmap with no thumbnail
	 * view is ignored.
	 */
	public void setProfileBitmap(Bitmap bitmap) {
		if(profileThumb != null && bitmap != null)
			profileThumb.setImageBitmap(bitmap);
		else if (bitmap == null) {
			Bitmap bitmapDefault = BitmapLoader.load(context, R.drawable.no_profile);
			profileThumb.setImageBitmap(bitmapDefault);
		}
	}

	@Override
	public void setRoom(RoomObject room) {
		this.room = room;
	}

	/**
	 * Both reinvite buttons report under option 4. On success the overlay is also hidden.
	 */
	public final void reinvite(boolean isCall)
	{
		VaFunctions f = new VaFunctions(context, self, null);

		f.showReinvitePopup(member, isCall, new TI2HTTPRequestVerifier.IHttpResponse()
		{
			@Override
			public void onResult(TI2HTTP.EHTTP_ERROR eHttpError, String data)
			{
				Logger.debug(this, "[<=SCS] REINVITE MEMBER|API| e:" + eHttpError + " data:" + data);

				if (eHttpError.SUCCEEDED())
				{
					applyResult(4, true, eHttpError);
					postHideLoading();
				} else {
					applyResult(4, false, eHttpError);
				}
			}
		});
	}

	/**
	 * Only a member who is joined and not banned can be removed; any other member gets the
	 * not-joined toast. The reply is handled 100 ms later. On success option 7 is selected and the
	 * parent, if there is one, gets handleDataUpdate(6).
	 */
	public void exitMember()
	{
		if (!member.isJoined() || member.isBanned())
		{
			ToastUtil.show(context, R.string.va_status_not_joined);
			return;
		}

		VaFunctions f = new VaFunctions(context, self, null);

		f.showExitMemberPopup(member, new TI2HTTPRequestVerifier.IHttpResponse()
		{
			@Override
			public void onResult(final TI2HTTP.EHTTP_ERROR eHttpError, String data)
			{
				Logger.debug(this, "[<=SCS] EXIT MEMBER|API| e:" + eHttpError + " data:" + data);
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (eHttpError.SUCCEEDED()) {
							applyResult(7, true, eHttpError);
							Logger.debug(this, "parent=[%s]", parent);
							if(parent != null)
								parent.handleDataUpdate(6);
							postHideLoading();
						} else {
							applyResult(7, false, eHttpError);
						}
					}
				}, 100);
			}
		});
	}

	/**
	 * Assumes the button's layout params are LinearLayout.LayoutParams. It zeroes only the right
	 * margin, and a null button is ignored.
	 */
	public void setRightSpaceTrim(LinearLayout button)
	{
		if(button == null)
		{
			return;
		}

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();

		layoutParams.rightMargin = 0;
		button.setLayoutParams(layoutParams);
	}

	/**
	 * Only shows buttons and never hides them, so a repeated call can add buttons but not remove
	 * them. The self profile gets none. In mode 1, a self owner viewing a joined, linked member
	 * gets message, mute and exit. A non-owner viewing the joined room owner gets invite and
	 * message instead.
	 */
	public void applyOptions(final int mode, final boolean isOwner, final boolean isJoined, final boolean isSelf, final boolean isSelfOwner)
	{
		Logger.debug(this, "checkOptions() mode=[%d], isOwner=[%b], isJoined=[%b], isSelf=[%b], isSelfOwner=[%b]", mode, isOwner, isJoined, isSelf, isSelfOwner);

		if (isSelf)
		{
			return;
		}

		if (mode != 1)
		{
			if (mode != 5)
			{
				buttons[8].setVisibility(View.VISIBLE);
			}
		} else {
			if (isSelfOwner)
			{
				Logger.warn(this, "devtest GroupCallProfileUI() member.isLoading() [%b] room [%s]", member.isLoading(), room);
				if (isJoined)
				{
					if (member.isLinked())
					{
						buttons[0].setVisibility(View.VISIBLE);
					}

					buttons[6].setVisibility(View.VISIBLE);
					buttons[7].setVisibility(View.VISIBLE);
				} else if (!member.isLoading()) {
					if (PhoneInfo.collectSystemInfo(context).isSktUser())
					{
						Logger.warn(this, "dialing=[%b]", member.isLoading(), dialing);
						if (PrefStore.getBoolean(context, "skt_billing_type_individual", false))
						{
							if (CallPermissionChecker.validateCallContact(context, contact, false))
							{
								buttons[5].setVisibility(View.VISIBLE);
								reinviteContainer.setVisibility(View.VISIBLE);
							}
						} else {
							if (dialing && CallPermissionChecker.validateCallContact(context, contact, false))
							{
								buttons[5].setVisibility(View.VISIBLE);
								reinviteContainer.setVisibility(View.VISIBLE);
							}

							if (CallPermissionChecker.validateReserveContact(context, contact, false))
							{
								buttons[4].setVisibility(View.VISIBLE);
								reinviteContainer.setVisibility(View.VISIBLE);
							}
						}
					} else {
						if (room != null)
						{
							if (room.isOpenTypeNoneSKT())
							{
								if (CallPermissionChecker.validateReserveContact(context, contact, false))
								{
									buttons[5].setVisibility(View.VISIBLE);
									reinviteContainer.setVisibility(View.VISIBLE);
								}
							} else {
								if (CallPermissionChecker.validateReserveContact(context, contact, false))
								{
									buttons[4].setVisibility(View.VISIBLE);
									reinviteContainer.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
			} else {
				if (isJoined)
				{
					if (isOwner)
					{
						buttons[10].setVisibility(View.VISIBLE);
						buttons[0].setVisibility(View.VISIBLE);
					} else {
						if (member.isLinked())
						{
							buttons[0].setVisibility(View.VISIBLE);
						}
					}
				}
			}

			// Runs only in mode 1, after the visibility rules, so the mute and exit buttons start
			// with the runtime member's blocked and banned flags.
			applyRuntimeState();
		}
	}

	/**
	 * Looks the member up by number in the runtime room. A missing runtime, room or member leaves
	 * the buttons as they are.
	 */
	public void applyRuntimeState()
	{
		if (mode == 1)
		{
			com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
			if (runtime == null)
			{
				Logger.debug(this, "setRuntimeMember: runtime is null");
			} else {
				BgmObjectContainer members = runtime.getRoom();
				if (members != null)
				{
					MemberValueExtractor dest = (MemberValueExtractor) members.get(member.getMdn());
					if (dest != null)
					{
						buttons[6].setSelected(dest.isBlocked());
						buttons[7].setSelected(dest.isBanned());
					}
				}
			}
		}
	}

	/**
	 * Writes a confirmed result into the runtime room's copy of the member, so other views of that
	 * room see the change. Only options 6, 7 and 2 change anything. A member that is not in the
	 * room is logged and skipped.
	 */
	public void setRuntimeMember(int options, boolean isSelected)
	{
		com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
		if (runtime == null)
		{
			Logger.debug(this, "setRuntimeMember: runtime is null");
		} else {
			RoomObject dest = runtime.getRoom();
			if (dest != null)
			{
				MemberValueExtractor memberObject = dest.getMember(member.getMdn());

				if(memberObject == null)
				{
					Logger.debug(this, "setRuntimeMember() mdn does not exist in mdn:" + member.getMdn() + " R:" + dest.getSid());
					return;
				}

				switch (options)
				{
					case 6:
						memberObject.setBlocked(isSelected);
						break;
					case 7:
						memberObject.setBanned(isSelected);
						// exit also updates the following state
					case 2:
						// Following is stored as the string "true" or "false", not as a boolean.
						memberObject.setFollowing(isSelected ? "true" : "false");
						break;
				}
			}
		}
	}

	@Override
	public void hideLoadingOverlay()
	{
		// Skips the overlay work once the view has been detached. This matters for posted hide
		// calls that run after the panel has closed.
		if (getParent() == null)
		{
			return;
		}

		super.hideLoadingOverlay();
	}

	/**
	 * Picks one of four icons. The _2 set is used when opened from the call screen, and the unmute
	 * icon is used when isSelected is true. muteImage must be bound.
	 */
	public final void updateMuteButton(boolean isSelected)
	{
		Logger.debug(this, "devtest updateMuteBtn() mute=[%b]", isSelected);
		Drawable drawable = getResources().getDrawable(R.drawable.button_groupcall_profile_icon_mute);
		Drawable drawableMute = drawable;

		if(fromCallScreen)
		{
			drawableMute = getResources().getDrawable(R.drawable.button_groupcall_profile_icon_mute_2);
		}
		if (isSelected)
		{

			if(fromCallScreen)
			{
				drawableMute = getResources().getDrawable(R.drawable.button_groupcall_profile_icon_unmute_2);
			}else{
				drawableMute = getResources().getDrawable(R.drawable.button_groupcall_profile_icon_unmute);
			}
		}
		muteImage.setBackground(drawableMute);
	}

	public final void deleteMember()
	{

		VaFunctions f = new VaFunctions(context, self, null);

		// If the reply data matches the group edit result string, the global group-operation flag
		// is set and the overlay is hidden without applyResult. If that removal leaves at most one
		// member, for example a room of 2, the parent is refreshed after 30 ms, or the overlay is
		// hidden when there is no parent. Any other reply applies option 8.
		f.showDeleteMemberPopup(room, member, new TI2HTTPRequestVerifier.IHttpResponse()
		{
			@Override
			public void onResult(TI2HTTP.EHTTP_ERROR eHttpError, String data)
			{
				Logger.debug(this, "[<=SCS] DELETE MEMBER|API| e:" + eHttpError + " data:" + data);
				if (data != null && data.equalsIgnoreCase(context.getResources().getString(R.string.result_group_edit)))
				{
					GroupCallContactLayout.groupOperationActive = true;
					if (room.count() - 1 <= 1)
					{
						postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if (parent != null)
								{
									parent.handleDataUpdate(6);
								}
								else
								{
									postHideLoading();
								}
							}
						}, 30);
					}
					postHideLoading();
					return;
				}
				applyResult(8, eHttpError.SUCCEEDED(), eHttpError);
			}
		});
	}

	/**
	 * Posts through self so the hide runs on the view's queue after the current work.
	 */
	public final void postHideLoading()
	{
		self.post(new Runnable()
		{
			@Override
			public void run()
			{
				hideLoadingOverlay();
			}
		});
	}

	/**
	 * Must run before anything that indexes buttons. The contact looked up here is the one
	 * applyOptions later passes to CallPermissionChecker. getFollowInfo comes last because its
	 * reply redraws buttons that must already be bound.
	 */
	public final void init()
	{
		buttons = new LinearLayout[11];

		contact = ContactSyncManager.contactExists(member);

		bindProfile();
		bindButtons();
		bindCloseButton();

		findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_CALL_OFF).setOnClickListener(clickListener);

		getFollowInfo();
	}
}
