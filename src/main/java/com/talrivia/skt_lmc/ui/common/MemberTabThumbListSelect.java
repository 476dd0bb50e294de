/*
 * Shows a room's members in a GridView where each cell has a check button, so the user can toggle
 * members on and off. setData inflates the layout again and passes the room's list to showMembers,
 * which sorts it with GroupSortUtils and binds it to a new SelectAdapter. Toggling a cell flips
 * the button, stores the new state on the member with setCheck and calls checkListener. getView
 * restores the button from member.getCheck() whenever a cell is rebound, so the member's check
 * state is what the grid shows.
 */
package com.talrivia.skt_lmc.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;

import java.util.ArrayList;

import unnamed.ContactSyncManager;
import unnamed.GroupSortUtils;
import unnamed.ImageLoader;

public class MemberTabThumbListSelect extends RelativeLayout {

	/**
	 * Called after every toggle with no details, so the receiver reads the members' check states
	 * itself.
	 */
	public interface CheckListener {
		public void onCheckChanged();
	}


	public Context context = null;
	public RoomObject room = null;

	public SelectAdapter adapter = null;


	public CheckListener checkListener = null;

	public MemberTabThumbListSelect(Context context) {
		this(context, null, 0);
	}

	public MemberTabThumbListSelect(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MemberTabThumbListSelect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;


	}


	public void setCheckListener(CheckListener listener) {
		this.checkListener = listener;
	}

	/**
	 * Clears and inflates the layout on every call, so any earlier adapter and GridView are
	 * replaced.
	 */
	public void setData(RoomObject room) {
		removeAllViews();
		this.room = room;
		inflate(context, R.layout.inc_thumb_type3_grid, this);
		showMembers(room.getList());
	}

	/**
	 * room must be set first, because the sort reads its type. A new adapter is built on each call
	 * instead of reusing the old one.
	 */
	public void showMembers(ArrayList<MemberValueExtractor> members) {

		GroupSortUtils.sort(context, members, room.isRoomType_GroupCall());

		adapter = new SelectAdapter(this.context, members);
		GridView ggv = (GridView) findViewById(R.id.ID_THUMB_TYPE3_GRID);
		ggv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Needs showMembers to have run, because adapter is null before that.
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	public class SelectAdapter extends BaseAdapter {

		public ArrayList<MemberValueExtractor> members = null;
		public LayoutInflater inflater = null;

		public SelectAdapter(Context context, ArrayList<MemberValueExtractor> members) {
			this.members = members;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.members.size();
		}

		@Override
		public MemberValueExtractor getItem(int position) {
			// Uses ArrayList.get, so a position outside the list throws instead of returning null.
			// The null check in getView only covers null entries.
			return this.members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return (long)position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled view's holder when there is one. The holder is the row's tag
			// and, below, also the check button's tag, so toggleCheck finds it from either view.
			SelectViewHolder holder = null;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.inc_thumb_type5_grid_item, parent, false);

				holder = new SelectViewHolder();
				SelectViewHolder.setImage(holder, (RoundImageView)convertView.findViewById(R.id.ID_THUMB_TYPE5_GRID_ITEM_IMG));
				SelectViewHolder.setNameView(holder, (TextView)convertView.findViewById(R.id.ID_THUMB_TYPE5_GRID_ITEM_NAME));
				SelectViewHolder.setCheckButton(holder, (ImageButton)convertView.findViewById(R.id.ID_THUMB_TYPE5_GRID_ITEM_CHECK));

				convertView.setTag(holder);
			} else {
				holder = (SelectViewHolder)convertView.getTag();
			}

			SelectViewHolder.getCheckButton(holder).setTag(holder);
			// The position is stored on every bind because a recycled holder may have belonged to
			// another row.
			SelectViewHolder.setPosition(holder, position);

			MemberValueExtractor member = getItem(position);
			if (member == null) {
				return convertView;
			}

			// Background, text style and drawables are reset on each bind so a recycled cell does
			// not keep the previous member's look.
			SelectViewHolder.getImage(holder).setBackgroundResource(R.drawable.list_profile_off);
			SelectViewHolder.getNameView(holder).setTextAppearance(MemberTabThumbListSelect.this.context, R.style.thumb_type3_grid_item_name_joiner);
			SelectViewHolder.getNameView(holder).setCompoundDrawables(null, null, null, null);
			SelectViewHolder.getCheckButton(holder).setSelected(member.getCheck());


			SelectViewHolder.getNameView(holder).setText(ContactSyncManager.getDisplayNameForDelete(context, member.getMdn()));

			// The thumbnail comes from the room's entry for this member's number, passed through
			// contactExists. When no room is set, the member itself is used.
			String url = APP.getThumbnail(MemberTabThumbListSelect.this.room != null ? ContactSyncManager.contactExists(MemberTabThumbListSelect.this.room.getMember(member.getMdn())) : member);
			ImageLoader.loadProfileThumb(MemberTabThumbListSelect.this.context, url, SelectViewHolder.getImage(holder));

			// Both the whole cell and the check button toggle the check. Their listeners are
			// replaced on each bind.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleCheck(v);
				}
			});

			SelectViewHolder.getCheckButton(holder).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleCheck(v);
				}
			});

			return convertView;
		}

		/**
		 * Reads the member through the outer adapter at the holder's stored position and inverts
		 * the button's selected state; for example, an unselected button becomes selected and the
		 * member gets setCheck(true). It then notifies checkListener. A view without a holder tag
		 * is ignored.
		 */
		public final void toggleCheck(View v) {
			SelectViewHolder holder = (SelectViewHolder)v.getTag();
			if (holder != null) {
				MemberValueExtractor member = MemberTabThumbListSelect.this.adapter.getItem( SelectViewHolder.getPosition(holder));
				if (member == null) {
					return;
				}
				boolean current = !SelectViewHolder.getCheckButton(holder).isSelected();
				SelectViewHolder.getCheckButton(holder).setSelected(current);
				member.setCheck(current);
				if (MemberTabThumbListSelect.this.checkListener != null) {
					MemberTabThumbListSelect.this.checkListener.onCheckChanged();
				}
			}
		}

		public class SelectViewHolder {
			public RoundImageView image = null;
			public TextView nameView = null;
			public int position = 0;
			public ImageButton checkButton = null;
			public SelectViewHolder()
			{
			}
			public static int getPosition(SelectViewHolder holder) {
				return holder.position;
			}
			public static ImageButton getCheckButton(SelectViewHolder holder) {
				return holder.checkButton;
			}
			public static RoundImageView getImage(SelectViewHolder holder) {
				return holder.image;
			}
			public static TextView getNameView(SelectViewHolder holder) {
				return holder.nameView;
			}
			public static int setPosition(SelectViewHolder holder, int position) {
				holder.position = position;
				return holder.position;
			}
			public static ImageButton setCheckButton(SelectViewHolder holder, ImageButton checkButton) {
				holder.checkButton = checkButton;
				return holder.checkButton;
			}
			public static RoundImageView setImage(SelectViewHolder holder, RoundImageView image) {
				holder.image = image;
				return holder.image;
			}
			public static TextView setNameView(SelectViewHolder holder, TextView nameView) {
				holder.nameView = nameView;
				return holder.nameView;
			}

		}
	}

}
