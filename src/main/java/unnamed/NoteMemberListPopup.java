/*
 * A popup that lists room members for a note and reports the member the user picks. setListData
 * chooses the rows, and MemberListAdapter renders each one with its name, thumbnail and an enabled
 * state. Each holder keeps its row position for the click handler. A click records the selection
 * and notifies the listener only for a selectable row or the all row. A background touch or the
 * back key pops the popup off the root layout.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.JoinerObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ui.common.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class NoteMemberListPopup extends BaseLayout {

    public interface OnMemberSelectedListener {
        void onMemberSelected(MemberValueExtractor member);
    }

    public final RoomObject room;
    /**
     * When true, a row is selectable if its member is linked. When false, a row is selectable if
     * its member has joined.
     */
    public final boolean linkedMode;

    /**
     * The rows shown, read directly by the adapter's count and item lookups.
     */
    public List<MemberValueExtractor> members;
    public final MemberListAdapter adapter;
    public final ListView listView;
    public OnMemberSelectedListener listener;
    public MemberValueExtractor selectedMember;

    public NoteMemberListPopup(HistoryView historyView, RoomObject room, List<MemberValueExtractor> members, boolean linkedMode) {
        super(historyView.rootLayout, R.layout.popup_note_btn_list);
        this.room = room;
        this.linkedMode = linkedMode;
        // The adapter is created before the list data and the ListView exist. It only reads
        // members when the list asks it for rows.
        this.adapter = new MemberListAdapter(context);

        setListData(members);

        listView = (ListView) findViewById(R.id.ID_CHAT_POPUP_LIST);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);

        findViewById(R.id.ID_CHAT_POPUP_BACKGROUND).setOnTouchListener(backgroundTouchListener);
        findViewById(R.id.ID_CHAT_POPUP_TITLE).setOnTouchListener(ignoreTouchListener);

        // The popup root takes focus so that its key listener receives the back key.
        self.setFocusable(true);
        self.setFocusableInTouchMode(true);
        self.setOnKeyListener(keyListener);
        self.requestFocus();
    }

    private void setListData(List<MemberValueExtractor> members) {
        // A list of exactly two members is cut down to a new list holding only the first, for
        // example [A, B] becomes [A]. Any other size keeps the caller's list object itself.
        if(members.size() == 2){
            MemberValueExtractor _member = members.get(0);
            this.members = new ArrayList<MemberValueExtractor>();
            this.members.add(_member);
        }else{
            this.members = members;
        }


    }

    public void setListener(OnMemberSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Pops the popup when a touch on the background is released. It returns false, so the event is
     * not consumed.
     */
    public final View.OnTouchListener backgroundTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            Logger.debug(this,"jdoe onTouch() view=[%s]", view);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                rootLayout.popLayout(self, false);
            }
            return false;
        }
    };

    public final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                Logger.debug(this, "event up view=[%s]", view);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: {
                        rootLayout.popLayout(self, false);
                        return true;
                    }
                }
            }
            return false;
        }
    };

    /**
     * A member whose name is null or the literal text null gets the display name of its matching
     * contact written into its joiner object. It is then wrapped in a new extractor, while other
     * members are returned unchanged.
     */
    public MemberValueExtractor resolveMember(MemberValueExtractor member) {

        if (member.getName() == null || member.getName().equals("null")) {
            ContactObject contact = ContactSyncManager.contactExists(member);
            JoinerObject joiner = member.getJoiner();
            joiner.name = contact.getDisplayName();
            member = new MemberValueExtractor(joiner);
        }
        return member;
    }

    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.debug(this,"jdoe onItemClick() pos=[%d] view=[%s]",position,view);
            // Rows without a holder tag are ignored. The member is looked up through the holder's
            // stored position rather than the click position.
            if (view.getTag() == null) return;

            MemberListAdapter.ViewHolder viewHolder = (MemberListAdapter.ViewHolder) view.getTag();

            MemberValueExtractor member = adapter.getItem(viewHolder.position);
            selectedMember = member;
            // The selection and the redraw happen even when the row is not selectable, before the
            // selectability check.
            adapter.notifyDataSetChanged();

            boolean allMember=selectedMember.getName().equals("전체");
            boolean isSelectable = (linkedMode ? selectedMember.isLinked() : selectedMember.isJoined());
            // The listener must be set before a selectable row or the all row is clicked, because
            // it is called here without a null check.
            if(isSelectable || allMember){
                listener.onMemberSelected(selectedMember);
            }
        }
    };


    public class MemberListAdapter extends BaseAdapter {

        public class ViewHolder {
            public int position;
            public RoundImageView thumbnail;
            public TextView nameText;
            public TextView countText;
        }

        public final LayoutInflater inflater;

        /**
         * The inflater comes from the popup's context and is reused for every row.
         */
        public MemberListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public MemberValueExtractor getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {

            // A row's id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MemberValueExtractor member = getItem(position);
            boolean allMember = member.getName().equals("전체");

            Logger.debug(this, "getView() position=[%d], member=[%s]", position, member.getMdn());
            ViewHolder viewHolder;
            // A new row inflates the layout and stores its holder as the view's tag. A recycled
            // row reuses the stored holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.popup_list_note_member_row, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.thumbnail = (RoundImageView) convertView.findViewById(R.id.ID_LIST_NOTE_IMG_THUMBNAIL);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.ID_LIST_NOTE_TXT_NAME);
                ImageView bloom = (ImageView) convertView.findViewById(R.id.ID_LIST_NOTE_BLOOM);

                viewHolder.countText = (TextView) convertView.findViewById(R.id.ID_LIST_NOTE_TXT_COUNT);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The position is rewritten on every bind, because a recycled view keeps the holder of
            // the row it showed before.
            viewHolder.position = position;

            // The contact lookup by phone number gives the name. The all row overrides it with a
            // string resource.
            String displayName = ContactSyncManager.getDisplayFullName(context,member.getMdn());

            String imageUri;



            if(allMember){
                displayName = context.getString(R.string.group_all_dialog);
                // For the all row, the count shows the joined total. Rows reuse views, so
                // countText is made visible again here after other rows set it to GONE.
                viewHolder.countText.setVisibility(View.VISIBLE);
                viewHolder.countText.setText(String.valueOf(room.getJoinedCount()));
                // drawable resource used as the "all members" thumbnail
                imageUri = "drawable://2131231472";
            }
            else {
                viewHolder.countText.setVisibility(View.GONE);
                // With a room, the thumbnail comes from the contact matching the room member with
                // this number. Without a room, it comes from the list member itself.
                if (room != null) {
                    imageUri = APP.getThumbnail(ContactSyncManager.contactExists(room.getMember(member.getMdn())));
                } else {
                    imageUri = APP.getThumbnail(member);
                }
            }

            ImageLoader.loadProfileThumb(context,imageUri, viewHolder.thumbnail);
            viewHolder.nameText.setText(displayName);

            // The row is enabled under the same rule the click handler uses to decide whether to
            // notify the listener.
            convertView.setEnabled((linkedMode ? member.isLinked() : member.isJoined())||allMember);

            return convertView;
        }
    }
}
