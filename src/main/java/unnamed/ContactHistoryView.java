package unnamed;

import android.view.View;

import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ui.RootLayout;

/**
 * History of one thread of a room (notes with one member, all-member notes, notices or
 * recordings), opened from GroupHistoryView on top of it. Tells its opener when it leaves the
 * window so the opener stops forwarding realtime events.
 */
public class ContactHistoryView extends HistoryTabView {
    public final GroupHistoryView.DetachListener detachListener;

    public ContactHistoryView(RootLayout rootLayout, RoomObject room, boolean isTab,
                              HistoryTask.HistoryListener listener, GroupHistoryView.DetachListener detachListener) {
        super(rootLayout, room, isTab, listener);
        this.detachListener = detachListener;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Shows the number of joined members next to the title.
     */
    public void setJoinerCount(int count) {
        // The count is shown as given, including 0.
        countText.setText(String.valueOf(count));
        countText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetachedFromWindow() {
        // The opener is told only after the view's own detach handling has run.
        super.onDetachedFromWindow();
        if (detachListener != null) {
            detachListener.onDetached();
        }
    }
}
