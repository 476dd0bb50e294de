/*
 * Feeds a RecyclerView grid from a list of GroupObject: onCreateViewHolder inflates one cell
 * layout, GroupViewHolder looks up the cell's views once, and onBindViewHolder fills in name and
 * member count and wires the clicks. Clicks on the thumbnail, call area, more and remove buttons
 * all go to the one item-click listener with the current adapter position, so the listener tells
 * them apart by the view it receives and that view's tag. Long presses on the cell or thumbnail go
 * to the long-click listener. setEditMode redraws every cell to show or hide the remove button,
 * while setGroups only swaps the list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.GroupObject;

import java.util.ArrayList;

/**
 * Grid of favourite groups. Each cell shows the group name and member count; tapping the thumbnail
 * opens the group, the call area calls it, the more button opens its menu and, in edit mode, the
 * remove button deletes it.
 */
public class FavoriteGroupAdapter extends RecyclerView.Adapter<FavoriteGroupAdapter.GroupViewHolder> {

    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Held by reference, not copied, so getItemCount and binding read whatever the caller's list
     * holds at that moment.
     */
    public ArrayList<GroupObject> groups = new ArrayList<>();
    /**
     * Read only while binding; a change shows only once cells are rebound.
     */
    public boolean editMode = false;
    public GroupItemListeners.OnItemClickListener itemClickListener;
    public GroupItemListeners.OnItemLongClickListener itemLongClickListener;

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public final View thumbLayout;
        public final ImageView thumbnailView;
        public final TextView nameText;
        public final TextView memberText;
        public final View contentLayout;
        public final View moreButton;
        public final View cancelButton;

        public GroupViewHolder(View itemView) {
            super(itemView);
            thumbLayout = itemView.findViewById(R.id.ll_favorite_thumb);
            thumbnailView = (ImageView) itemView.findViewById(R.id.ID_FAVORITE_ITEM_THUMB);
            nameText = (TextView) itemView.findViewById(R.id.ID_FAVORITE_ITEM_NAME);
            memberText = (TextView) itemView.findViewById(R.id.ID_FAVORITE_ITEM_MEMBER);
            contentLayout = itemView.findViewById(R.id.favorite_menu_call);
            moreButton = itemView.findViewById(R.id.favorite_menu_more);
            cancelButton = itemView.findViewById(R.id.favorite_menu_cancel);
        }

        /**
         * Its tag holds the group name, which the group screen uses to find the favourite.
         */
        public ImageView getThumbnailView() {
            return thumbnailView;
        }

        /**
         * The call area; clicking it calls the group.
         */
        public View getContentLayout() {
            return contentLayout;
        }
    }

    public FavoriteGroupAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setGroups(ArrayList<GroupObject> groups) {
        // No redraw here: the grid shows the new list at the next notify or rebind.
        this.groups = groups;
    }

    public GroupObject getGroup(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return groups.get(position);
    }

    /**
     * Edit mode shows the remove button on every cell.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // notifyDataSetChanged rebinds every visible cell, and that rebind is what applies the new
        // remove-button visibility.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(GroupItemListeners.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(GroupItemListeners.OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent still supplies
        // the layout params.
        View view = inflater.inflate(R.layout.main_favorite_grid_item, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, int position) {
        final GroupObject group = groups.get(position);

        holder.nameText.setText(group.getName());
        // The owner is counted with the stored members, as in the bottom menu.
        holder.memberText.setText(context.getString(R.string.favorite_member, group.getCount() + 1));
        holder.thumbnailView.setImageResource(R.drawable.img_thumbnail_group);
        holder.thumbnailView.setTag(group.getName());

        // The views that open the group or its menu carry the holder; the remove button carries
        // the group.
        holder.itemView.setTag(holder);
        holder.thumbLayout.setTag(holder);
        holder.moreButton.setTag(holder);
        holder.contentLayout.setTag(holder);
        holder.cancelButton.setTag(group);
        // Set on every bind, since a recycled cell may carry the visibility from an earlier group.
        holder.cancelButton.setVisibility(editMode ? View.VISIBLE : View.GONE);

        // The position is read at click time, not captured at bind, so a cell shifted by an insert
        // or removal reports its current row; NO_POSITION (a cell being removed or not yet laid
        // out) is dropped.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && itemClickListener != null) {
                    itemClickListener.onItemClick(v, pos);
                }
            }
        };
        holder.thumbLayout.setOnClickListener(clickListener);
        holder.contentLayout.setOnClickListener(clickListener);
        holder.moreButton.setOnClickListener(clickListener);
        // The remove button is GONE outside edit mode, so this listener fires for it only in edit
        // mode.
        holder.cancelButton.setOnClickListener(clickListener);

        // Returns true only when a listener handled the press; otherwise the long press is left
        // unconsumed.
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || itemLongClickListener == null) {
                    return false;
                }
                itemLongClickListener.onItemLongClick(v, pos);
                return true;
            }
        };
        // Only the whole cell and the thumbnail area answer long presses; the call area and
        // buttons do not.
        holder.itemView.setOnLongClickListener(longClickListener);
        holder.thumbLayout.setOnLongClickListener(longClickListener);
    }
}
