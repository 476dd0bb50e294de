/*
 * Backs a member list with ContentItemTag items: replaceItems swaps the contents, getView binds
 * each item into a GroupMemberItemView, and getItems and getSelectedItems copy the items out.
 * Click, long-click and delete listeners are stored on the adapter but attached only when a new
 * row view is created, so they must be set before rows are first drawn.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.talrivia.skt_lmc.R;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends ArrayAdapter<ContentItemTag> {

    public Drawable defaultProfile;
    public boolean deleteMode;

    public View.OnLongClickListener itemLongClickListener;

    public View.OnClickListener itemClickListener;

    public View.OnClickListener deleteClickListener;

    public Context context;

    public GroupMemberAdapter(Context context) {
        super(context, 0);
        this.context = context;

        // One masked default drawable is built once and passed twice to every row view.
        this.defaultProfile = ProfileBitmapLoader.createMaskedDrawable(context, R.drawable.no_profile, R.drawable.groupcall_mask_profile, R.drawable.groupcall_frame_profile);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(View.OnLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setDeleteClickListener(View.OnClickListener listener) {
        this.deleteClickListener = listener;
    }

    public void setSelectionEnabled(boolean sele) {
    }

    public void replaceItems(List<ContentItemTag> list) {
        // Clearing first means a null list leaves the adapter empty rather than unchanged.
        clear();

        if (list == null) {
            return;
        }

        for (ContentItemTag item : list) {
            add(item);
        }
    }

    public List<ContentItemTag> getItems() {
        List<ContentItemTag> result = new ArrayList<>();
        // Returns a new list, so changing it does not change the adapter, though the item objects
        // themselves are shared.
        for (int index = 0; index < getCount(); index++) {
            ContentItemTag item = getItem(index);

            result.add(item);
        }
        return result;
    }

    /**
     * 선택 표시된 항목만 새 목록으로 돌려준다.
     */
    public List<ContentItemTag> getSelectedItems() {
        List<ContentItemTag> result = new ArrayList<>();
        for (int index = 0; index < getCount(); index++) {
            ContentItemTag item = getItem(index);

            if (item != null && item.isSelected()) {
                result.add(item);
            }
        }
        return result;
    }

    public void setDeleteMode(boolean deleteMode) {
        // Only stored here; rows show the new mode the next time getView binds them.
        this.deleteMode = deleteMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentItemTag tag = getItem(position);
        // Writes the row's current position into the item, so it reflects where the item was last
        // drawn.
        tag.setPosition(position);
        GroupMemberItemView itemView;
        if (convertView == null) {
            itemView = new GroupMemberItemView(context, defaultProfile, defaultProfile);
            itemView.setOnClickListener(itemClickListener);
            itemView.setOnLongClickListener(itemLongClickListener);
            itemView.setOnDeleteBtnClickListener(deleteClickListener);
        } else {
            // A recycled view keeps the listeners it was given at creation, even if the adapter's
            // listeners have since changed.
            itemView = (GroupMemberItemView) convertView;
        }
        itemView.setTitle(tag);
        itemView.setThumb(tag);
        itemView.setSummary(tag);
        itemView.setTime(tag);
        itemView.setTxtNoti(tag);
        itemView.setDeleteMode(deleteMode);
        itemView.setChecked(tag);
        // Storing the item as the view's tag lets the shared click listeners find which member was
        // touched.
        itemView.setTag(tag);

        return itemView;
    }

}
