/*
 * Shows a reminder screen for a scheduled group call and lets an invited member decline it. Once
 * the entry animation finishes, the room is fetched by `title`. On the handler thread the view
 * then fills `contacts` through `loadMembers`, updates the texts with `refreshTexts`, and saves
 * the room to history. The grid adapter reads `contacts` and `room`, so both must be set before
 * the grid draws any cell. For non-owners the reject button checks that the schedule is still
 * ahead, shows a confirmation dialog and sends a decline answer.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.common.RoundImageView;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint("ViewConstructor")
public class CallReservationAlarmView extends GroupCallReservationAlarmUI2 {
	public GridView grid = null;
	public ArrayList<ContactObject> contacts = null;
	
	public JoinerAdapter adapter = null;
	public TextView statusTimeText = null;
	public TextView titleText = null;
	public TextView statusText = null;
	public TextView memoText = null;
	public TextView timeText = null;
	public TextView dateText = null;

	public RoomObject room = null ;
	/**
	 * Set from the room's owner number in `loadMembers` and read by the name comparator, so it is
	 * null until members have loaded.
	 */
	public String	ownerMdn;
	/**
	 * Fixed in the constructor; it decides whether the reject button exists and which status
	 * sentence is shown.
	 */
	public final boolean isOwner;

	public CallReservationAlarmView(RootLayout rootLayout, boolean owner) {
		super(rootLayout, R.layout.group_call_reservation_alrim_before);

		Logger.debug(this , "(R.layout.group_call_reservation_alrim_before) - rootLayout: " + rootLayout + ", isOwner:" + owner);
		
		isOwner = owner;

		statusTimeText = (TextView)findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BEFORE_TXT_STATUS_TIME);
		titleText = (TextView)findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_TITLE);
		statusText = (TextView)findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_STATUS);
		memoText = (TextView)findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_MEMO);
		timeText = (TextView)findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_TIME);
		dateText = (TextView)findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_DATE);

		// 주최자인 경우 [나]로 표시
		if (isOwner)
			statusText.setText(Html.fromHtml(String.format(getResources().getString(R.string.group_call_reception_status_owner),
					"<font color='#4f91f2'>" + getResources().getString(R.string.group_call_reception_me) + "</font>")));

		// Owners cannot decline their own call, so the button is removed. For others,
		// `isScheduleValid` shows its own toast when it fails, and the click then only closes the
		// view.
		Button btnReject = (Button)findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BEFORE_BTN_REJECT);
		if(isOwner){
			btnReject.setVisibility(View.GONE);
		}else{
			btnReject.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isScheduleValid()) {
						onBackPressed() ;
						return ;
					}
					
					showRejectDialog();
				}
			});
		}

		Button btnOk = (Button)findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BEFORE_BTN_CHECK);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The adapter starts empty because `getCount` returns 0 while `contacts` is null, which
		// holds until `loadMembers` runs.
		grid = (GridView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_GRID);
		adapter = new JoinerAdapter(context);
		grid.setAdapter(adapter);
	}

	/**
	 * Starts from the formatted owner number, then searches contacts by the number's last four
	 * digits. For each match with a number, the name becomes the self string when the owner is
	 * this phone. Otherwise a match whose normalized number equals the normalized owner number
	 * supplies `display_name`. The loop never breaks, so the last qualifying match wins. This
	 * needs `room` set and an owner number of at least four characters, or `substring` throws.
	 */
	private String getOwner() {
		String ownerMdn = room.getOwner().getMdn();
		String strSearchKey = ownerMdn.substring(ownerMdn.length() - 4);
		String strName = PhoneNumberUtil2.normalizeNumber(ownerMdn);
		String ownerName = PhoneNumberUtil2.formatPhone(ownerMdn, "getOwner");
		ArrayList<HashMap<String, String>> retUser = ContactQuery.searchByNumber(context,
				strSearchKey, true);

		if (retUser != null) {
			int size = retUser.size();

			for (int index = 0; index < size; index++) {
				String number = retUser.get(index).get("number");

				if (number != null) {
					if (Storage.getInstance().getEnv().isSameMyPhone(ownerMdn)) { // itsme
						ownerName = getResources().getString(R.string.group_call_itsme);
					} else {
						String phoneNumber = PhoneNumberUtil2
								.normalizeNumber(number);
						if (phoneNumber.equals(strName)) {
							ownerName = retUser.get(index).get("display_name");
						}
					}
				}
			}
		}
		return ownerName;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Returns false with a toast when the room has not loaded, and with a different toast when the
	 * parsed schedule time is not in the future.
	 */
	public final boolean isScheduleValid() {
		boolean rc = true ;

		if (room == null) {
			ToastUtil.show(context, R.string.group_call_info_prepare_error) ;
			return false ;
		}

		long schedule_time = TimeUtils.parseDateTimeMillis(room.getScheduleTime());
		
		if (InviteSmsUI.isFutureTime(schedule_time) == false) {
			ToastUtil.show(context, R.string.group_call_local_alarm_time_out) ;
			rc = false ;
		}
		
		return rc ;
	}

	/**
	 * Does nothing until `room` is set. Times are formatted in the default locale, so 14:05
	 * renders with the PM marker before "2:05", and the date uses the year, month, day pattern.
	 */
	public final void refreshTexts() {
		if (room == null)
			return;

		String ownerName = getOwner();

		titleText.setText(HistoryManager.getRoomNameForOwner(context, room)) ;
		memoText.setText(room.getInviteMsg());

		// The owner's sentence was set once in the constructor, so only members get the owner's
		// name filled in here.
		if (isOwner == false) {
			statusText.setText(Html.fromHtml(String.format(getResources().getString(R.string.group_call_reception_status_member),
					"<font color='#4f91f2'>" + ownerName + "</font>")));
		}

		long formatKoreanDateTime = TimeUtils.parseDateTimeMillis(room.getScheduleTime());
		timeText.setText(new SimpleDateFormat("a h:mm").format(formatKoreanDateTime));
		dateText.setText(new SimpleDateFormat("yyyy년 M월 d일").format(formatKoreanDateTime));

	}

	/**
	 * Rebuilds `contacts` from scratch on every call, adding one entry per room member. It sorts
	 * them with the owner helper and refreshes the grid before reading the alarm table. Requires
	 * `room` to be non-null.
	 */
	public final void loadMembers() {
		String strMdn;
		String myMdn;

		contacts = new ArrayList<>();
		myMdn = PhoneInfo.getPhoneNumber(getContext());
		myMdn = PhoneNumberUtil2.normalizeNumber(myMdn);

		// member number
		for (int i = 0, loop = room.count(); i < loop; i++) {
			strMdn = PhoneNumberUtil2.normalizeNumber(room.get(i).getMdn());

			strMdn.equals(myMdn);

			addContact(strMdn);
		}

		// 주최자, 내이름
		ownerMdn = room.getOwner().getMdn();
		GroupSortUtils.sortByOwner(context, ownerMdn, contacts);

		adapter.notifyDataSetChanged();

		// 예정시간을 셋팅
		AlarmTable table = (AlarmTable) SQLiteSet.getTableFor(AlarmTable.class);

		// The alarm row is keyed by `title`. When the query returns null, the method returns after
		// the grid has already been updated.
		ArrayList<HashMap<String, String>> list = table.query(title);
		if (list == null)
			return;

		// Only the first row is used; its `before_time` fills the status-time sentence, and the
		// row is then marked as shown so later lookups can tell it was displayed.
		if (list.size() >= 1) {
			String type = list.get(0).get("type");
			String alarm_time = list.get(0).get("alarm_time");
			String before_time = list.get(0).get("before_time");
			String show_yn = list.get(0).get("show_yn");

			String text = String.format(context.getString(R.string.group_call_reservation_alrim_status_time), before_time);

			statusTimeText.setText(text);

			// 이제 보여줬다고 기록함
			table.markShown(title);
		}
	}

	/**
	 * A null query result skips the member entirely. An empty result builds a contact from the
	 * number alone, and otherwise the first stored row is converted.
	 */
	public final void addContact(String mdn) {
		final ContactTable table = (ContactTable) SQLiteSet.getTableFor(ContactTable.class);
		final ArrayList<HashMap<String, String>> list = table.query(mdn);
		if (list == null)
			return;
		ContactObject contact;
		if (list.size() > 0)
			contact = ContactSyncManager.contactFromMap(list.get(0));
		else
			contact = ContactSyncManager.createContact(mdn);

		contacts.add(contact);
	}

	/**
	 * Sorts the owner ahead of everyone else, then orders the remaining names with a Korean-locale
	 * collator.
	 */
	final private Comparator<ContactObject> userNameAscComparator = new Comparator<ContactObject>() {
		private final Collator collator = Collator.getInstance(Locale.KOREA);

		@Override
		public int compare(final ContactObject co1, final ContactObject co2) {
			if (co1.getE164Number().equals(ownerMdn))
				return -1;
			if (co2.getE164Number().equals(ownerMdn))
				return 1;
			return collator.compare(co1.getDisplayName(), co2.getDisplayName());
		}
	};

	/**
	 * Loading is shown before the request starts. On success the callback stores the room and
	 * posts the UI work to `handler`. On failure it shows a toast and closes the view.
	 * `hideLoading` runs after either branch, even when an exception was caught.
	 */
	@Override
	public void ensureAnimationFinished() {
		super.ensureAnimationFinished();
		showLoadingState(true) ;

		boolean sended = LssGroupCallAccessor.getGroupCallInfoWithRoom(title, new TI2HTTPRequestVerifier.IHttpResponseExpansion() {
			@Override
			public void onResult(TI2HTTP.EHTTP_ERROR e, Object o) {
				try {
					if (e.SUCCEEDED()) {
						// Assigned on the callback thread before posting, which is why the posted
						// runnable checks for null again.
						room = (RoomObject) o ;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (room != null)
									loadMembers() ;
								refreshTexts();
								
								if (room == null)
									return ;

								// Updates the existing history entry for this room, or inserts a
								// new one when none exists.
								if (HistoryManager.hasRoom(room.getSid())) {
									HistoryManager.saveRoom(room);
								} else {
									HistoryManager.insertHistoryNow(room) ;
								}
							}
						});
					} else {
						ToastUtil.show(context, getResources().getString(R.string.error_participant_info)) ;
						onBackPressed() ;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				hideLoading() ;
			}
		});

		// The request could not be sent at all, so no callback will arrive and the loading state
		// must be cleared here.
		if (sended == false) {
			DialogHelper.showRequestFailed(context, rootLayout, null) ;
			hideLoading() ;
		}
	}

	/**
	 * The right button sends a decline answer (false) for `title`. The result is posted to this
	 * view's UI thread: success shows a toast, deletes history and cancels the room notification,
	 * while a gone room and other failures get their own toasts. The view closes in every outcome.
	 */
	public final void showRejectDialog() {
		PopupNormalDialog dialog = new PopupNormalDialog(context, this);
		dialog.setContent(null, context.getResources().getString(R.string.popup_msg_reject_msg),
				R.drawable.button_text_cancel, R.drawable.button_text_check);
		dialog.setListener(new PopupNormalDialog.PopupButtonListener() {
			@Override
			public void onRightClick() {
				boolean sended = LssGroupCallAccessor.inviteLiveRoomAnswer(title, false, new TI2HTTPRequestVerifier.IHttpResponse() {
					@Override
					public void onResult(TI2HTTP.EHTTP_ERROR e, String s) {
						CallReservationAlarmView.this.post(new Runnable() {
							@Override
							public void run() {
								Logger.debug(this, "answer onResult(), e.SUCCEEDED() = " + e.SUCCEEDED() + ", e = " + e);
								if (e.SUCCEEDED()) {
									ToastUtil.show(context, getResources().getString(R.string.group_call_reserved_reject));
									if (room != null) {
										HistoryManager.deleteHistory(room);
									}
									RoomNotifier.cancel(context, room.getSid());
								} else if (e == TI2HTTP.EHTTP_ERROR.HTTP_GONE) {
									ToastUtil.show(context, getResources().getString(R.string.error_groupcall_room_gone));
								} else {
									ToastUtil.show(context, getResources().getString(R.string.group_call_reserved_reject_fail));
								}
								onBackPressed();
							}
						});
					}
				});

				// When sending fails outright, only the failure dialog appears and the view stays
				// open.
				if (sended == false) {
					DialogHelper.showRequestFailed(context, rootLayout, null);
				}
			}

			@Override
			public void onLeftClick() {
			}
		});
		dialog.showAtAnchor();
	}

	public class JoinerAdapter extends BaseAdapter {
		public final Context context;

		public JoinerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Caps the grid at six cells; with nine members, only the first six after sorting
			// appear.
			return contacts == null ? 0 : Math.min(6, contacts.size());
		}
		

		@Override
		public ContactObject getItem(int position) {
			return contacts == null ? null : contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a cell once and keeps its child views in the tag, so recycled cells skip
			// the lookups.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.group_call_reception_joiner, parent, false);
				holder = new ViewHolder();
				holder.avatar = (RoundImageView) convertView.findViewById(R.id.ID_THUMB_TYPE3_GRID_ITEM_IMG);
				holder.nameText = (TextView) convertView.findViewById(R.id.ID_GROUP_CALL_RECEPTION_TXT_NAME);
				holder.ownerBadge = (ImageView) convertView.findViewById(R.id.ID_THUMB_MAIN_GRID_ITEM_IMG_OWNER);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			ContactObject contactObject = getItem(position);
			
			// When the cell is this phone's own number, the badge follows `isOwner`. Otherwise the
			// badge shows only when the number equals the room owner's number, and the text
			// styling is the same in every branch.
			String myMddn = PhoneInfo.getCachedPhoneNumber(context);

			String name = ContactSyncManager.getDisplayFullName(context, contactObject.getE164Number());

			holder.nameText.setText(name);

			// 주최자, 멤버 표시
			if (contactObject.getE164Number().equals(myMddn)) {
				if (isOwner == true) {
					holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.nameText.setTextColor(context.getResources().getColor(R.color.color_12));
					holder.ownerBadge.setVisibility(View.VISIBLE);
				} else {
					holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.nameText.setTextColor(context.getResources().getColor(R.color.color_12));
					holder.ownerBadge.setVisibility(View.GONE);
				}
			} else {
				String mddn = room.getOwner().getMdn();
				// 주최자인지 확인
				if (contactObject.getE164Number().equals(mddn)) {
					holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.nameText.setTextColor(context.getResources().getColor(R.color.color_12));
					holder.ownerBadge.setVisibility(View.VISIBLE);
				} else {
					holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.nameText.setTextColor(context.getResources().getColor(R.color.color_12));
					holder.ownerBadge.setVisibility(View.GONE);
				}
			}

			// The thumbnail is looked up through the room's member for this number, so `room` must
			// already be set.
			String photo = APP.getMemberThumbnail(room.getMember(contactObject.getE164Number()));
			
			ImageLoader.loadProfileThumb(context, photo, holder.avatar);

			return convertView;
		}

		public class ViewHolder {
			public RoundImageView avatar = null;
			public TextView nameText = null;
			public ImageView ownerBadge = null;
		}
	}
}
