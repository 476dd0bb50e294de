package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.talrivia.skt_lmc.storage.object.Code;

/**
 * Empty row for control messages (block, invite, BGM, enter, leave...) that the timeline keeps
 * but does not show.
 */
public class TimelineBlankView extends TimelineItemView {
    public final View rootView;
    public TimelineItem item;
    public Code.TimelineCode type;

    public TimelineBlankView(Context context) {
        super(context);
        rootView = new View(context);
        // Zero height keeps the row in the list and in the position count but draws nothing.
        // ListView rows take AbsListView.LayoutParams.
        rootView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * A blank row has no date header, so the label is ignored.
     */
    @Override
    public void setLabel(String label, int visibility) {
    }

    @Override
    public View getmView() {
        return rootView;
    }

    @Override
    public void bindItem(int position, TimelineItem timelineItem) {
        // A null item keeps the item and type from the previous bind.
        if (timelineItem == null) return;

        timelineItem.setPosition(position);
        this.item = timelineItem;
        this.type = timelineItem.getTimelineCode();
    }

    @Override
    public Code.TimelineCode getType() {
        return type;
    }

    @Override
    public TimelineItem getItem() {
        return item;
    }
}
