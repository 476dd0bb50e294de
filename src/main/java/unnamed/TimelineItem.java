/*
 * Plain holder for one timeline row, with public fields and mostly one-line accessors. The loader
 * fills it in, and a TimelineItemView reads it when binding. Some fields are state that the item
 * and its views share: each view's bindItem writes position, TimelineNotifyView reads playing to
 * pick the play or stop look, and itemView lets the owner reach the view that is drawing the item.
 * Nothing here checks values or links fields together; every setter just stores what it is given.
 */
package unnamed;

import com.talrivia.skt_lmc.storage.object.Code;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RecordObject;

/**
 * One row of the timeline list: a chat, a notice or a recording, built by TimelineLoadTask from a
 * TimelineObject and drawn by a TimelineItemView.
 */
public class TimelineItem {

    /**
     * Starts as TLC_UNKNOWN, so an item whose code is never set still gives getType and toString a
     * non-null code.
     */
    public Code.TimelineCode timelineCode = Code.TimelineCode.TLC_UNKNOWN;
    public MemberValueExtractor member;
    public String name;
    /**
     * "Y" when the user sent the item, "N" when it was received.
     */
    public String senderYN;
    /**
     * Has a setter but no getter in this class, so readers use the public field.
     */
    public long regDate;
    public String subType;
    public String timeText;
    /**
     * Date header shown above the row when it differs from the previous row's.
     */
    public String dateText;
    public String text;
    public String extraText;
    /**
     * checked, selected and highlighted only have setters here; they are read through the public
     * fields.
     */
    public boolean checked;
    public boolean selected;
    public boolean highlighted;
    public RecordObject record;
    /**
     * Adapter position the item was last bound at.
     */
    public int position;
    /**
     * The notify view currently drawing this item, so its play/stop state can be redrawn.
     */
    public TimelineItemView itemView;

    /**
     * Read by TimelineNotifyView.updatePlayStop: true sets the play/stop button's selected state,
     * false clears it.
     */
    public boolean playing;
    public boolean playCompleted;
    /**
     * downloaded and filePath only have setters here and are read through the public fields.
     */
    public boolean downloaded;
    public String filePath;

    public TimelineItem() {
    }

    public Code.TimelineCode getTimelineCode() {
        return timelineCode;
    }

    public void setTimelineCode(Code.TimelineCode timelineCode) {
        this.timelineCode = timelineCode;
    }

    public MemberValueExtractor getMember() {
        return member;
    }

    public void setMember(MemberValueExtractor member) {
        this.member = member;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSenderYN() {
        return senderYN;
    }

    public void setSenderYN(String senderYN) {
        this.senderYN = senderYN;
    }

    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public String getDateText() {
        return dateText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public RecordObject getRecord() {
        return record;
    }

    public void setRecord(RecordObject record) {
        this.record = record;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Called by each view's bindItem, so the value changes whenever the item is rebound at a new
     * position.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public TimelineItemView getItemView() {
        return itemView;
    }

    /**
     * The views shown here do not set this in bindItem; whoever creates or binds the notify view
     * must set it.
     */
    public void setItemView(TimelineItemView itemView) {
        this.itemView = itemView;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setPlayCompleted(boolean playCompleted) {
        this.playCompleted = playCompleted;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        // Lists the code, sender flag, sub type and text. For a fresh item with senderYN "Y" and
        // text "hi", it gives "TimelineItem[TLC_UNKNOWN, Y, null, hi]".
        return "TimelineItem[" + timelineCode + ", " + senderYN + ", " + subType + ", " + text + "]";
    }
}
