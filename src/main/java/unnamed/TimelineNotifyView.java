/*
 * Draws notice rows. Each bind copies the item's text and time and shows the record box only when
 * the code is TLC_NOTIFICATION_RECORD. It puts the item in the tags of both button frames, so one
 * click listener can tell which item was tapped. It then mirrors the item's playing flag in the
 * play/stop image. The constructor takes a first item and its code; every later bindItem replaces
 * both.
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
 * 타임라인 알림 View: ban, mute, owner, BGM, invite and recording notices. A recording row also
 * shows a box with play/stop and share buttons; both carry the bound item in their tag for the
 * click listener.
 */
public class TimelineNotifyView extends TimelineItemView {
    public final View rootView;
    public TimelineItem item;
    public Code.TimelineCode type;

    public final RelativeLayout dateLayout;
    public final TextView dateTime;
    public final TextView messageText;
    public final TextView timeText;
    public final View recordBox;
    public final View playStopFrame;
    public final ImageView playStopButton;
    public final View shareFrame;

    /**
     * timelineItem must not be null, since getTimelineCode is called on it here.
     */
    public TimelineNotifyView(Context context, TimelineItem timelineItem) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.inc_timeline_notify, null);
        dateLayout = (RelativeLayout) rootView.findViewById(R.id.ID_TIMELINE_DATE_LAYOUT);
        dateTime = (TextView) rootView.findViewById(R.id.ID_TIMELINE_DATETIME);
        messageText = (TextView) rootView.findViewById(R.id.ID_TIMELINE_NOTIFY_TXT_MSG);
        timeText = (TextView) rootView.findViewById(R.id.ID_TIMELINE_NOTIFY_TXT_TIME);
        recordBox = rootView.findViewById(R.id.ID_TIMELINE_RECORD_BOX);
        playStopFrame = rootView.findViewById(R.id.ID_TIMELINE_RECORD_BOX_PLAY_STOP_BTN_FRAME);
        playStopButton = (ImageView) rootView.findViewById(R.id.ID_TIMELINE_RECORD_BOX_PLAY_STOP_BTN);
        shareFrame = rootView.findViewById(R.id.ID_TIMELINE_RECORD_BOX_SHARE_BTN_FRAME);
        this.item = timelineItem;
        this.type = timelineItem.getTimelineCode();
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

    /**
     * The play/stop and share buttons take the listener; the row itself is not clickable.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Both frames get the same listener, so the listener has to tell the two views apart
        // itself and read the item from the clicked view's tag.
        playStopFrame.setOnClickListener(onClickListener);
        shareFrame.setOnClickListener(onClickListener);
    }

    /**
     * Returns the image inside the frame, not the frame that receives clicks; this is the view
     * updatePlayStop expects.
     */
    public View getViewPlayStop() {
        return playStopButton;
    }

    @Override
    public void bindItem(int position, TimelineItem timelineItem) {
        // A null item leaves the texts, tags and box visibility from the previous bind.
        if (timelineItem == null) return;

        // A null text keeps the message of the previous item; the time is always overwritten.
        if (timelineItem.getText() != null) {
            messageText.setText(timelineItem.getText());
        }
        timeText.setText(timelineItem.getTimeText());

        // Only recordings have something to play or share.
        if (timelineItem.getTimelineCode() == Code.TimelineCode.TLC_NOTIFICATION_RECORD) {
            recordBox.setVisibility(View.VISIBLE);
        } else {
            recordBox.setVisibility(View.GONE);
        }
        // The tags are set for every code, even when the box is hidden, so both frames always
        // point at the most recently bound item.
        playStopFrame.setTag(timelineItem);
        shareFrame.setTag(timelineItem);

        timelineItem.setPosition(position);
        this.item = timelineItem;
        this.type = timelineItem.getTimelineCode();
        // Runs last, so the button reflects the playing flag of the item just bound and not the
        // previous one's.
        updatePlayStop(playStopButton, timelineItem);
    }

    /**
     * Selected shows the stop image while the item's recording plays.
     */
    public void updatePlayStop(View playStop, TimelineItem timelineItem) {
        // Takes the view as a parameter, so a caller can redraw the button from getViewPlayStop
        // when playback starts or stops, without a full rebind.
        playStop.setSelected(timelineItem.isPlaying());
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
