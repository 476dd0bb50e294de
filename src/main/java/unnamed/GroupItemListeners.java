package unnamed;

import android.view.View;

/**
 * Click callbacks of the favourite group grid; the position is the adapter position of the item.
 */
public class GroupItemListeners {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * A long click reports the same adapter position as a plain click does.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
