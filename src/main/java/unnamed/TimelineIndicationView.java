/*
 * Shows a notice entry in the timeline: the constructor inflates the notice layout and looks up
 * its views, bindItem fills them from a TimelineItem and remembers the item and its code, and the
 * getters hand those back to callers.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.Code;

/**
 * 타임라인 공지 View
 */
public class TimelineIndicationView extends TimelineItemView {
    public final View view;
    public TimelineItem item;
    public final RelativeLayout dateLayout;
    public final TextView dateTimeView;
    public final TextView timeView;
    public final TextView titleView;
    public final TextView messageView;
    public Code.TimelineCode timelineType;

    public TimelineIndicationView(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.inc_timeline_notice, null);
        dateLayout = view.findViewById(R.id.ID_TIMELINE_DATE_LAYOUT);
        dateTimeView = view.findViewById(R.id.ID_TIMELINE_DATETIME);
        ImageView imgThumb = view.findViewById(R.id.ID_TIMELINE_NOTICE_IMG_THUMB);
        titleView = view.findViewById(R.id.ID_TIMELINE_NOTICE_TXT_TITLE);
        messageView = view.findViewById(R.id.ID_TIMELINE_NOTICE_TXT_MSG);
        timeView = view.findViewById(R.id.ID_TIMELINE_NOTICE_TXT_TIME);
    }

    @Override
    public void setLabel(String text, int visibility) {
        dateTimeView.setText(text);
        // The date text and the visibility of its whole layout are set together, so hiding it
        // hides the entire date row.
        dateLayout.setVisibility(visibility);
    }

    @Override
    public TimelineItem getItem() {
        return item;
    }

    @Override
    public Code.TimelineCode getType() {
        return timelineType;
    }

    @Override
    public View getmView() {
        return view;
    }

    @Override
    public void bindItem(int position, TimelineItem item) {
        // A null item leaves the views, the stored item and the type from the previous bind
        // untouched.
        if (item == null) {
            return;
        }
        // The title is always the fixed notice label; only the body text and the time come from
        // the item.
        titleView.setText("공지");
        messageView.setText(item.getText());
        timeView.setText(item.getTimeText());
        // The item records its own position, so after binding at position 3 the object returned by
        // getItem carries 3.
        item.setPosition(position);
        this.item = item;
        timelineType = item.getTimelineCode();
    }
}
