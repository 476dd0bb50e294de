/*
 * Shows a popup that lists contacts, each with a per-row toggle, plus a select-all area. Every
 * toggle rebuilds selectedContacts through a permission check, which also unchecks any member that
 * fails it. The action buttons dismiss the popup and, 100 ms later, pass selectedContacts to the
 * listener or report a cancel. The status value passed to setup decides which buttons appear and
 * what they do.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.ContactObject;

import java.util.ArrayList;
import java.util.List;

public class InviteRequestPopup extends PopupHelper {
	public View selectAllArea;
	public InvitedMemberAdapter adapter;

	/**
	 * Picks which check updateSelection applies: validateCallContact when true,
	 * validateReserveContact when false.
	 */
	public boolean strictValidation = false;

	public interface SelectionListener {
		void onConfirm(List<ContactObject> selectedList);
		void onCancel();
	}

	/**
	 * Pairs a contact with its checked flag; every row starts unchecked.
	 */
	public class InvitedMember {
		public ContactObject contact;
		public boolean selected;

		public InvitedMember(ContactObject contact) {
			this.contact = contact;
			selected = false;
		}
	}

	/**
	 * Only logs the tapped contact; it is attached in the list-only mode.
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ContactObject item = items.get(position).contact;
			Logger.debug(this, "item click item " + item.getDisplayName() + " nick:" + item.getNickName() + " position:" + position);
		}
	};

	public SelectionListener listener;
	public ListView receiverList;

	/**
	 * The same final list object is handed to onConfirm, so it holds whatever the last
	 * updateSelection left in it.
	 */
	public final ArrayList<ContactObject> selectedContacts = new ArrayList<>();
	public TextView leftButton;
	public TextView rightButton;


	public List<InvitedMember> items;

	public InviteRequestPopup(Context context, View anchor) {
		super(context, anchor);
		createPopupWithTouch(context, R.layout.popup_btn_invite_req_list, true);
	}

	/**
	 * Must run before showAtAnchor, which reads receiverList. With status -1 the method returns
	 * early, so selectAllArea stays null and updateSelection skips it.
	 */
	public void setup(String title, String desc, int status, int type, int grp_cmd, List<ContactObject> list, boolean strictValidation) {
		TextView descView = (TextView) contentView.findViewById(R.id.ID_POPUP_DESC);

		descView.setText(desc);

		this.strictValidation = strictValidation;

		// Rebuilt on every setup call, so any earlier checks are lost.
		items = new ArrayList<>();
		for(ContactObject contact : list) {
			items.add(new InvitedMember(contact));
		}

		adapter = new InvitedMemberAdapter(context);

		receiverList = (ListView) contentView.findViewById(R.id.ID_POPUP_RECEIVER_LIST);
		receiverList.setAdapter(adapter);

		leftButton = (TextView) contentView.findViewById(R.id.ID_POPUP_NORMAL_BTN_LEFT);
		rightButton = (TextView) contentView.findViewById(R.id.ID_POPUP_NORMAL_BTN_RIGHT);

		TextView total = (TextView) contentView.findViewById(R.id.ID_POPUP_TXT_ALL);
		// The total counts every listed contact, including those that would fail validation.
		total.setText(context.getResources().getString(R.string.popup_msg_desc_invite_request_total, items.size()));

		// -1: list only, without action buttons
		if (status == -1) {
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			receiverList.setOnItemClickListener(itemClickListener);
			return;
		}
		// By default the left button confirms. For status 2 this listener is replaced with a
		// cancel, and for other statuses the right button gets no listener here.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (listener != null) listener.onConfirm(selectedContacts);
					}
				}, 100);
			}
		});

		// With status 2, the left button cancels and the right button confirms.
		if (status == 2) {
			leftButton = (TextView) contentView.findViewById(R.id.ID_POPUP_NORMAL_BTN_LEFT);
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (listener != null) listener.onCancel();
						}
					}, 100);
				}
			});

			rightButton = (TextView) contentView.findViewById(R.id.ID_POPUP_NORMAL_BTN_RIGHT);
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (listener != null) listener.onConfirm(selectedContacts);
						}
					}, 100);
				}
			});
		}

		selectAllArea = contentView.findViewById(R.id.ID_POPUP_SELECT_ALL_AREA);
		selectAllArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting all marks every member, but updateSelection may uncheck some of them
				// again and reset this area's selected state.
				v.setSelected(!v.isSelected());
				if (v.isSelected()) {
					for (InvitedMember member : items) {
						member.selected = true;
					}
					updateSelection();
				} else {
					for (InvitedMember member : items) {
						member.selected = false;
					}
					updateSelection();

				}
			}
		});

		// The initial pass runs with nothing checked, so selectedContacts is empty and the right
		// button starts disabled.
		updateSelection();

	}

	@Override
	public void showAtAnchor(){
		super.showAtAnchor();
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// Measuring after a 100 ms delay lets layout finish first. A list taller than
				// popup_list_max_height is fixed at that height and keeps its measured width.
				int listHeight = receiverList.getMeasuredHeight();
				int maxlistheight = context.getResources().getDimensionPixelSize(R.dimen.popup_list_max_height) ;

				if (listHeight > maxlistheight) {
					receiverList.setLayoutParams(new LinearLayout.LayoutParams(receiverList.getMeasuredWidth(), maxlistheight));
				}

			}
		}, 100);
	}

	/*
	 - Only checked members that pass the permission check are kept in selectedContacts
	 */
	public final void updateSelection() {
		// Starts empty and is refilled only with checked members that pass validation.
		selectedContacts.clear();


		for (InvitedMember member : items) {
			if(!member.selected)
				continue;

			if (strictValidation) {
				Logger.info("invalid..... " + member.contact.getE164Number());
				boolean original = CallPermissionChecker.validateCallContact(context, member.contact, true);
				if (original) {
					selectedContacts.add(member.contact);
				} else {
					Logger.info("invalid..... " + member.selected);
					member.selected = false;
				}
			} else {
				boolean possible = CallPermissionChecker.validateReserveContact(context, member.contact, true);;
				if (possible) {
					selectedContacts.add(member.contact);
				} else {
					member.selected = false;
				}
			}
		}

		// The right button is enabled only while at least one contact is selected.
		rightButton.setEnabled(selectedContacts.size() != 0);

		// Highlighted only when every item passed. For example, with 5 items and 1 failure, 4 ≠ 5,
		// so it shows unselected.
		if (selectAllArea != null) selectAllArea.setSelected(selectedContacts.size() == items.size());
		adapter.notifyDataSetChanged();
	}

	public class InvitedMemberAdapter extends BaseAdapter {
		public final LayoutInflater inflater;

		public InvitedMemberAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final InvitedMember member = getItem(position);
			final ContactObject contact = member.contact;

			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.popup_list_invited_member_item, parent, false);

				holder = new ViewHolder();
				holder.touchArea = convertView.findViewById(R.id.ID_LIST_THUMB_TOUCH_AREA);
				holder.nameView = (TextView) convertView.findViewById(R.id.ID_LIST_TXT_NAME);
				holder.thumbView = (ImageView) convertView.findViewById(R.id.ID_LIST_IMG_THUMBNAIL);
				Button toggle = (Button) convertView.findViewById(R.id.ID_LIST_BTN_TOGGLE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row's member is stored on the touch area, so the click handler acts on whichever
			// member the recycled view currently shows.
			holder.touchArea.setTag(member);

			holder.position = position;

			holder.nameView.setSelected(true);

			// Tapping flips the flag and reruns updateSelection, which may clear the flag again at
			// once if validation fails.
			holder.touchArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getTag() != null) {
						InvitedMember mem = (InvitedMember) v.getTag();
						mem.selected = !mem.selected;
						Logger.info("selected: " + mem.selected);
						updateSelection();
					}
				}
			});

			holder.touchArea.setSelected(member.selected);

			if (contact != null) {
				// The shown name comes from a lookup by the contact's E.164 number, not from the
				// contact's own display name.
				holder.nameView.setText(ContactSyncManager.findDisplayNameByNumber(context, contact.getE164Number()));
			}

			// The feature flag selects which loader draws the thumbnail.
			if (FeatureFlags.useImageLoader) {
				ImageLoader.loadContactImage(context, contact, null, holder.thumbView, true);
			} else {
				ProfileBitmapLoader.loadThumbnail(context, holder.thumbView, contact, true);
			}
			return convertView;
		}

		public class ViewHolder {
			public int position;
			public View touchArea;
			public TextView nameView;
			public ImageView thumbView;
		}

		@Override
		public InvitedMember getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position itself serves as the row id.
			return position;
		}

	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}
}
