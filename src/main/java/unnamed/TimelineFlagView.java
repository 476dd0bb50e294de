/*
 * Draws one sent-note row. The send-chat layout is inflated once, and its date header, message and
 * time views are kept. Each bind copies the item's text and time into those views, writes the
 * adapter position back onto the item, and caches the item and its code for getItem and getType.
 * setLabel shows or hides the date header on its own, apart from binding.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.Code;

/**
 * 타임라인 보낸 쪽지 View: a note the user sent, drawn on the right without a thumbnail.
 */
public class TimelineFlagView extends TimelineItemView {
    public final View rootView;
    public TimelineItem item;
    public Code.TimelineCode type;

    public final RelativeLayout dateLayout;
    public final TextView dateTime;
    public final TextView messageText;
    public final TextView timeText;

    public TimelineFlagView(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.inc_timeline_chatting_send, null);
        dateLayout = (RelativeLayout) rootView.findViewById(R.id.ID_TIMELINE_DATE_LAYOUT);
        dateTime = (TextView) rootView.findViewById(R.id.ID_TIMELINE_DATETIME);
        messageText = (TextView) rootView.findViewById(R.id.ID_TIMELINE_CHATTING_SEND_TXT_MSG);
        timeText = (TextView) rootView.findViewById(R.id.ID_TIMELINE_CHATTING_SEND_TXT_TIME);
    }

    @Override
    public void setLabel(String label, int visibility) {
        dateTime.setText(label);
        dateLayout.setVisibility(visibility);
    }

    @Override
    public View getmView() {
        return rootView;
    }

    @Override
    public void bindItem(int position, TimelineItem timelineItem) {
        // A null item is ignored, so the item, type and texts from the previous bind stay in
        // place.
        if (timelineItem == null) return;

        // A null text leaves the message from whatever item this view showed before; the time is
        // set either way.
        if (timelineItem.getText() != null) {
            messageText.setText(timelineItem.getText());
        }
        timeText.setText(timelineItem.getTimeText());

        // Writes the position back onto the item, so the item records the adapter position it was
        // last drawn at.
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
