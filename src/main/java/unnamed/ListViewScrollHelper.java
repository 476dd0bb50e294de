/*
 * Drives auto-scrolling of a ListView: the base helper asks whether the list can still move, then
 * scrolls it vertically by the given offset.
 */
package unnamed;

import android.widget.ListView;

import androidx.core.widget.AutoScrollHelper;
import androidx.core.widget.ListViewCompat;

public class ListViewScrollHelper extends AutoScrollHelper {
    public final ListView listView;

    public ListViewScrollHelper(final ListView listView) {
        super(listView);
        this.listView = listView;
    }

    @Override
    public boolean canTargetScrollVertically(int direction) {
        final ListView listView = this.listView;
        final int itemCount = listView.getCount();
        // An empty list can move neither way, and returning here keeps the child lookups below
        // from running.
        if (itemCount == 0) {
            return false;
        }

        final int childCount = listView.getChildCount();
        final int firstPosition = listView.getFirstVisiblePosition();

        // Downward scrolling stops once the last item is on screen and its bottom lies within the
        // list's height.
        if (direction > 0) {
            return !(firstPosition + childCount >= itemCount
                    && listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight());
        } else if (direction < 0) {
            return !(firstPosition <= 0 && listView.getChildAt(0).getTop() >= 0);
        }
        return false;
    }

    /**
     * Only the vertical offset is applied; the first argument is ignored because horizontal
     * scrolling is never allowed.
     */
    @Override
    public void scrollTargetBy(int direction, int offset) {
        ListViewCompat.scrollListBy(this.listView, offset);
    }

    @Override
    public boolean canTargetScrollHorizontally(int direction) {
        // A list view never scrolls horizontally.
        return false;
    }
}
