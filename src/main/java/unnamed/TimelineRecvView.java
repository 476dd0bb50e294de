/*
 * Row view for a received chat message in a timeline. The constructor inflates the row layout once
 * and keeps its views. bindItem fills the name, profile thumbnail, message and time from a
 * TimelineItem, and records the item, its position and its timeline code for getItem and getType.
 * Clicks are taken only on the thumbnail, whose tag holds the bound item.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.Code;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;

public class TimelineRecvView extends TimelineItemView {
    public Code.TimelineCode type;
    public TimelineItem item;
    public View rootView;

    public RelativeLayout dateLayout;
    public TextView dateTime;

    public ImageView thumbImage;
    public TextView nameText;
    public TextView messageText;
    public TextView timeText;

    public TimelineRecvView(Context context, Bitmap bitmap) {
        super(context);
        initViews(bitmap);
    }

    /**
     * Sets the date header text, and shows or hides the whole header with the given View
     * visibility constant.
     */
    @Override
    public void setLabel(String textString, int visibility) {
        dateTime.setText(textString);
        dateLayout.setVisibility(visibility);
    }

    @Override
    public TimelineItem getItem() {
        return item;
    }

    @Override
    public Code.TimelineCode getType() {
        return type;
    }

    @Override
    public View getmView() {
        return rootView;
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        thumbImage.setOnClickListener(onClickListener);
    }

    @Override
    public void bindItem(int position, TimelineItem timelineItem) {
        // A null item leaves the row showing whatever it last displayed.
        if(timelineItem == null) return;

        MemberValueExtractor sender = timelineItem.getMember();

        // The name falls back in order: a fixed placeholder when there is no sender, then the
        // item's name, then the sender's mdn.
        if (sender == null) {
            nameText.setText("알수없음");
        } else if(timelineItem.getName()!=null) {
            nameText.setText(timelineItem.getName());
        } else {
            nameText.setText(timelineItem.getMember().getMdn());
        }

        String thumbNail = APP.getMemberThumbnail(sender);
        ImageLoader.loadProfileThumb(context,thumbNail,thumbImage);

        // A null text leaves the previous message in place, so a reused row can show an earlier
        // item's message.
        if (timelineItem.getText() != null) {
            messageText.setText( timelineItem.getText());

        }

        timeText.setText(timelineItem.getTimeText());

        timelineItem.setPosition(position);
        this.item = timelineItem;
        this.type = timelineItem.getTimelineCode();

        // The tag lets the listener passed to setOnClickListener recover the bound item from the
        // clicked view.
        thumbImage.setTag(timelineItem);
    }

    public final void initViews(Bitmap thumbImg) {
        rootView = LayoutInflater.from(context).inflate(R.layout.inc_timeline_chatting_recv, null);

        dateLayout = (RelativeLayout)rootView.findViewById(R.id.ID_TIMELINE_DATE_LAYOUT);
        dateTime = (TextView)rootView.findViewById(R.id.ID_TIMELINE_DATETIME);

        thumbImage = (ImageView)rootView.findViewById(R.id.ID_TIMELINE_CHATTING_RECV_IMG_THUMB);
        nameText = (TextView)rootView.findViewById(R.id.ID_TIMELINE_CHATTING_RECV_TXT_NAME);
        messageText = (TextView)rootView.findViewById(R.id.ID_TIMELINE_CHATTING_RECV_TXT_MSG);
        timeText = (TextView)rootView.findViewById(R.id.ID_TIMELINE_CHATTING_RECV_TXT_TIME);

    }
}
