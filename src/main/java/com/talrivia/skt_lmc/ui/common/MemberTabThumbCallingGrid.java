/*
 * Shows a room's members as a three-column RecyclerView grid of call thumbnails and passes taps
 * and long presses to listeners. bindRoom sets the room and the selection flag and inflates the
 * grid layout once. It then calls loadMembers, which builds the member list, sets display names,
 * sorts the list and hands it to showMembers, which creates or refills the GridAdapter. When a
 * cell is bound, the adapter gives its views to the member object, so later status changes on that
 * member redraw the cell. The fields myMdn, checkFlag, selectFlag and runtime are read both while
 * binding and by the click listeners.
 */
package com.talrivia.skt_lmc.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

import unnamed.ContactSyncManager;
import unnamed.GroupSortUtils;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.PhoneInfo;

public class MemberTabThumbCallingGrid extends RelativeLayout {

    /**
     * Own phone number from PhoneInfo's cache, set in the constructor. Members that match it are
     * kept out of selection, and their name colour is left unchanged.
     */
    public String myMdn = null;
    public Context context;
    public RoomObject room;
    public ItemListener listener, longListener;
    public LayoutInflater inflater;
    /**
     * When selectFlag is false, both listeners are blocked. checkFlag decides whether the own
     * number is blocked only while Storage has no runtime (true) or always (false). runtime is
     * passed to refreshStatus when a cell is bound.
     */
    public boolean checkFlag, selectFlag, runtime;

    public GridAdapter  adapter;

    public MemberTabThumbCallingGrid(Context context) {
        this(context, null, 0);
    }

    public MemberTabThumbCallingGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberTabThumbCallingGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Orders the owner first, then the own number, then by name group and collation; the instance is not kept.
        new Comparator<MemberValueExtractor>() {
            public final Collator collator = Collator.getInstance(Locale.KOREA);

            @Override
            public int compare(MemberValueExtractor left, MemberValueExtractor right) {
                if (left.isOwner()) {
                    return -1;
                }
                if (right.isOwner()) {
                    return 1;
                }
                if (left.isMyMdn(myMdn)) {
                    return -1;
                }
                if (right.isMyMdn(myMdn)) {
                    return 1;
                }
                int leftGroup = nameGroup(left);
                int rightGroup = nameGroup(right);
                if (leftGroup == rightGroup) {
                    return collator.compare(left.getThumbDisplayName(), right.getThumbDisplayName());
                }
                if (leftGroup > rightGroup) {
                    return -1;
                }
                return 1;
            }

            // Names that compare below "A" by UTF-16 code units fall in group 0, including the
            // empty name and names starting with a digit ("1" is 0x31, "A" is 0x41). Everything
            // else falls in group 1, and compare() puts group 1 first, so a Hangul name sorts
            // before "123".
            public final int nameGroup(MemberValueExtractor member) {
                if (member.getName().compareTo("A") < 0) {
                    return 0;
                }
                return 1;
            }
        };
        checkFlag = true;
        selectFlag = true;
        runtime = false;
        this.context = context;
        // Read once at construction and compared against each member's number through isMyMdn.
        myMdn = PhoneInfo.getCachedPhoneNumber(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Id of the layout currently inflated into this view. It starts at 0, so the first
     * setLayoutRes call always inflates.
     */
    public int layoutId = 0;

    /**
     * Inflating again only when the id changes keeps the existing RecyclerView, and the adapter
     * bound to it, across repeated bindRoom calls.
     */
    public void setLayoutRes(int layoutId) {
        if (this.layoutId != layoutId) {
            removeAllViews();
            inflate(this.context, layoutId, this);
        }
        this.layoutId = layoutId;
    }


    /**
     * The order matters: room must be set before loadMembers reads it, and the layout must be
     * inflated before showMembers looks up the RecyclerView.
     */
    public void bindRoom(RoomObject room, int index, String view) {
        this.room = room;
        // At index 1, a room whose status is present and not 3 becomes unselectable. For example,
        // status "1" disables taps, while "3" or a null status enables them. A non-numeric status
        // throws NumberFormatException.
        if(index == 1 && this.room.getStatus() != null && Integer.parseInt(this.room.getStatus()) != 3) {
            setSelectFlag(false);
        }else{
            setSelectFlag(true);
        }

        setLayoutRes(R.layout.inc_thumb_main_grid);

        loadMembers();
    }

    public void setHasAddBtn(boolean hasAddBtn) {
    }


    public interface ItemListener {
        public void onItemSelected(MemberValueExtractor member);
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }




    public void setLongListener(ItemListener longListener) {this.longListener = longListener;}


    /**
     * Binds each member to a grid cell. setMembers replaces the list reference that getItem and
     * getItemCount read.
     */
    public final class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<MemberValueExtractor> members;

        public GridAdapter(Context context, ArrayList<MemberValueExtractor> members) {
            this.members = members;
        }

        public void setMembers(ArrayList<MemberValueExtractor> members) {
            this.members = members;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.inc_thumb_main_grid_calling_item, parent, false);
            return new GridViewHolder(view);
        }

        public MemberValueExtractor getItem(int position) {
            // A position past the end gives null, which onBindViewHolder treats as an empty cell
            // by hiding its description view.
            if (position >= members.size()) {
                return null;
            } else {
                return members.get(position);
            }
        }

        @Override
        public int getItemCount() {
            return this.members.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderRaw, int position) {

            GridViewHolder holder = (GridViewHolder) holderRaw;

            MemberValueExtractor member = this.getItem(position);
            if (member == null) {
                Logger.warn(this, "onBindViewHolder() member is null.");
                holder.descView.setVisibility(View.GONE);
                return;
            }

            Logger.debug(this, "onBindViewHolder() position=[%d], member=[%s] isBlocked()=[%b]", position, member.getName(),member.isBlocked());

            // The row view carries its holder and the image carries its member, which is how both
            // click listeners get from the clicked view back to the member.
            holder.itemView.setTag(holder);
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setOnLongClickListener(longClickListener);
            // The member keeps references to this cell's overlay views and name text, so its
            // setDimming, setCheck, setLoading and setNameColor calls below, and refreshStatus,
            // act on this cell.
            member.setDimmingView(GridViewHolder.getDimmingView(holder));
            member.setCheckView(GridViewHolder.getCheckView(holder));
            member.setLoadingView(GridViewHolder.getLoadingView(holder));
            member.setNameTextView(holder.nameView);
            member.setMuteView(GridViewHolder.getMuteView(holder));
            holder.descView.setVisibility(View.VISIBLE);
            holder.callingImage.setTag(member);
            if (member.isOwner()) {
                holder.ownerIcon.setVisibility(View.VISIBLE);
            } else {
                holder.ownerIcon.setVisibility(View.GONE);
            }
            // The mute badge appears only for a member who is joined and blocked. Every other case
            // hides it, so a recycled cell does not keep the previous member's badge.
            if(member.isJoined()) {
                if (member.isBlocked()) {
                    GridViewHolder.getMuteView(holder).setVisibility(View.VISIBLE);
                } else {
                    GridViewHolder.getMuteView(holder).setVisibility(View.GONE);
                }
            }else {
                GridViewHolder.getMuteView(holder).setVisibility(View.GONE);
            }
            // Name, thumbnail and status are set only for group-call rooms.
            if (room.isRoomType_GroupCall()) {
                String name = ContactSyncManager.getDisplayFullName(MemberTabThumbCallingGrid.this.context, member.getMdn());
                holder.nameView.setText(name);
                String url = APP.getMemberThumbnail(member);
                ImageLoader.loadProfileThumb(MemberTabThumbCallingGrid.this.context, url, holder.callingImage);

                // With no runtime in Storage, the cell shows selection. Selected members appear
                // clear and unchecked with color_12, and unselected ones appear dimmed and checked
                // with color_08; the own number's name colour is left as it is. With a runtime,
                // the member's refreshStatus decides, using this view's runtime flag.
                if (Storage.getInstance().getRuntime() == null) {

                    if (member.getSelected()) {
                        member.setDimming(false);
                        member.setCheck(false);
                        member.setLoading(context, false);
                        if (!member.isMyMdn(myMdn)) {
                            member.setNameColor(getResources().getColor(R.color.color_12));
                            member.isOwner();
                        }
                    } else {

                        member.setDimming(true);
                        member.setCheck(true);
                        member.setLoading(context, false);
                        if (!member.isMyMdn(myMdn)) {
                            member.setNameColor(getResources().getColor(R.color.color_08));
                            member.isOwner();
                        }
                    }


                } else {
                    member.refreshStatus(context, "getView", runtime);
                }
            }

        }

        /**
         * A tap reaches listener only if a listener and a tagged member exist, selectFlag is true,
         * and the member is not excluded as the own number. For example, with checkFlag true the
         * own number can be tapped once Storage has a runtime, and with checkFlag false it never
         * can.
         */
        public final OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(this, "onClick() view=[%s]", v);
                GridViewHolder holder = (GridViewHolder)v.getTag();
                MemberValueExtractor member = (MemberValueExtractor) holder.callingImage.getTag();
                if (listener != null && member != null) {
                    if (!selectFlag) {
                        return;
                    }
                    if (checkFlag) {
                        if (Storage.getInstance().getRuntime() == null && member.isMyMdn(myMdn)) {
                            return;
                        }
                    } else {
                        if (member.isMyMdn(myMdn)) {
                            return;
                        }
                    }
                    listener.onItemSelected(member);
                }
            }
        };

        /**
         * Applies the same gating as clickListener, but for longListener. A press blocked by the
         * gating returns true and is consumed. A press that is delivered, or one with no listener
         * or member, returns false.
         */
        public final OnLongClickListener longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                GridViewHolder holder = (GridViewHolder)v.getTag();
                MemberValueExtractor member = (MemberValueExtractor) holder.callingImage.getTag();
                if (longListener != null && member != null) {
                    if (!selectFlag) {
                        return true;
                    }
                    if (checkFlag) {
                        if (Storage.getInstance().getRuntime() == null && member.isMyMdn(myMdn)) {
                            return true;
                        }
                    } else {
                        if (member.isMyMdn(myMdn)) {
                            return true;
                        }
                    }
                    longListener.onItemSelected(member);
                }
                return false;
            }
        };

        /**
         * Looks up the cell's views once per inflated item layout. The static getters hand the
         * overlay views to the adapter and to each member.
         */
        public final class GridViewHolder extends RecyclerView.ViewHolder {
            public View descView, dimmingView = null, loadingView = null, checkView = null, muteView = null;
            public RoundImageView callingImage;
            public TextView nameView;
            public ImageView ownerIcon;

            public static View getCheckView(GridViewHolder holder) {
                return holder.checkView;
            }
            public static View getDimmingView(GridViewHolder holder) {
                return holder.dimmingView;
            }
            public static View getLoadingView(GridViewHolder holder) {
                return holder.loadingView;
            }
            public static View getMuteView(GridViewHolder holder) {
                return holder.muteView;
            }
            public GridViewHolder(View view) {
                super(view);
                descView = (View) view.findViewById(R.id.ID_THUMB_MAIN_GRID_ITEM_DESC);
                callingImage = (RoundImageView) view.findViewById(R.id.ID_THUMB_MAIN_GRID_ITEM_CALLING_IMG);
                nameView = (TextView) view.findViewById(R.id.ID_THUMB_MAIN_GRID_ITEM_NAME);
                ownerIcon = (ImageView) view.findViewById(R.id.ID_THUMB_MAIN_GRID_ITEM_IMG_OWNER);

                dimmingView = (View) view.findViewById(R.id.ID_THUMB_MAIN_GRID_ITEM_IMG_DIMMING);
                loadingView = (View) view.findViewById(R.id.ID_THUMB_MAIN_GRID_ITEM_IMG_LOADING);
                checkView = (View) view.findViewById(R.id.ID_THUMB_MAIN_GRID_ITEM_IMG_CHECK);
                muteView = (View) view.findViewById(R.id.ID_THUMB_MAIN_GRID_ITEM_IMG_MUTE);

                ImageView lineVertical = (ImageView) view.findViewById(R.id.ID_THUMB_MAIN_GRID_ITEM_LINE_VERTICAL);
                ImageView lineHorizontal = (ImageView) view.findViewById(R.id.ID_THUMB_MAIN_GRID_ITEM_LINE_HORIZONTAL);

            }
        }
    }

    /**
     * Only group-call rooms contribute members; for any other room type the list stays empty and
     * the grid shows nothing. Display names come from the contact lookup by number before
     * GroupSortUtils orders the list.
     */
    public void loadMembers() {

        ArrayList<MemberValueExtractor> joined = new ArrayList<MemberValueExtractor>();
        if (room.isRoomType_GroupCall()) {
            MemberValueExtractor[] members = room.toArray();

            for (MemberValueExtractor member : members) {
                joined.add(member);
            }
        }

        for (MemberValueExtractor member : joined) {
            if (room.isRoomType_GroupCall()) {
                String name = ContactSyncManager.getDisplayNameByNumber(context, member.getMdn(), true);
                member.setThumbDisplayName(name);
            } else {
                String name = member.getName();
                member.setThumbDisplayName(name);
            }
        }

        GroupSortUtils.sort(context, joined, room.isRoomType_GroupCall());


        showMembers(joined);
    }


    public void showMembers(ArrayList<MemberValueExtractor> members) {
        Logger.debug(this, "onDrawGrid() members=[%d]", members.size());

        // The first call needs the inflated layout containing R.id.rv; it sets a three-column grid
        // and creates the adapter. Later calls only swap the list into the existing adapter.
        if (adapter == null) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
            RecyclerView.LayoutManager horizontalLayoutManager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(horizontalLayoutManager);

            adapter = new GridAdapter(context, members);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setMembers(members);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Needs showMembers to have run once, because adapter stays null until then. Rebinding every
     * cell applies the current flags and member states again.
     */
    public void refreshGrid() {
        adapter.notifyDataSetChanged();
    }

    public void setCheckFlag(boolean flag) {
        this.checkFlag = flag;
    }

    public void setRoom(RoomObject roomObject) {
        this.room = roomObject;
    }

    /**
     * Takes effect at the next bind, for example after refreshGrid, where the value is passed to
     * refreshStatus.
     */
    public void setRuntime(boolean b) {
        this.runtime = b;
    }

    public void setSelectFlag(boolean b) {
        this.selectFlag = b;
    }


}
