package unnamed;

import android.graphics.Bitmap;

import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.storage.object.TimelineObject;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;

import java.util.List;

/**
 * One row of the room history list: a thread (all-member notes, notes with one member, notices or
 * recordings) with its latest timeline entry and its unread count.
 */
public class ContentItemTag {

    public RoomObject room;
    public TimelineObject timeline;
    public ALCS.ELCS_CONTENT_TYPE contentType = ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_UNKNOWN;
    public ALCS.ELCS_CONTENT_TYPE subType = ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_UNKNOWN;
    /**
     * The number the thread belongs to: the other member for notes with one member, otherwise the
     * sender of the latest entry.
     */
    public String mdn;
    public MemberValueExtractor member;
    public Bitmap thumbnail;
    public String title;
    public String text;
    public long regDate;
    /**
     * Unread entries in the thread.
     */
    public int count;
    public int position;
    public boolean selected;

    /**
     * Leaves both types UNKNOWN and every other field null, zero or false, for callers that fill
     * the row through the setters.
     */
    public ContentItemTag() {
    }

    /**
     * Builds the row for the thread the timeline entry belongs to.
     */
    public ContentItemTag(RoomObject room, TimelineObject timeline) {
        this.room = room;
        this.timeline = timeline;
        // timeline must not be null, since it is read straight away; room may be null.
        this.contentType = timeline.getEContentType();
        this.subType = timeline.getESubType();
        this.mdn = timeline.getMdn();
        // The member is looked up by the timeline's number. With no room or no such member, member
        // and thumbnail stay null.
        this.member = room != null ? room.getMember(timeline.getMdn()) : null;
        if (member != null) {
            this.thumbnail = member.getThumbnailBitmap();
        }
        this.title = HistoryTask.getDisplayText(timeline);
        this.text = timeline.getText();
        this.regDate = timeline.getRegDate();
    }

    /**
     * Copies into target the count of the row in items that stands for the same thread (same
     * type, sub-type and number). target keeps its count when no row matches.
     */
    public static void updateCount(List<ContentItemTag> items, ContentItemTag target) {
        // Only rows placed before target in the list are searched. Reaching target itself ends the
        // search, so target keeps its own count.
        for (ContentItemTag item : items) {
            if (item == target) {
                return;
            }
            // Types are enum constants, so == is enough. Numbers are compared null-aware, so two
            // rows with no number match when their types match.
            if (item.contentType == target.contentType && item.subType == target.subType
                    && (item.mdn == null ? target.mdn == null : item.mdn.equals(target.mdn))) {
                target.setCount(item.getCount());
                return;
            }
        }
    }

    public RoomObject getMemberList() {
        return room;
    }

    public TimelineObject getTimeline() {
        return timeline;
    }

    public ALCS.ELCS_CONTENT_TYPE getContentType() {
        return contentType;
    }

    public void setContentType(ALCS.ELCS_CONTENT_TYPE contentType) {
        this.contentType = contentType;
    }

    public ALCS.ELCS_CONTENT_TYPE getSubType() {
        return subType;
    }

    public void setSubType(ALCS.ELCS_CONTENT_TYPE subType) {
        this.subType = subType;
    }

    public String getMdn() {
        return mdn;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    public MemberValueExtractor getMember() {
        return member;
    }

    public void setMember(MemberValueExtractor member) {
        this.member = member;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getRegDate() {
        return regDate;
    }

    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "ContentItemTag[" + contentType + ", " + subType + ", " + mdn + ", " + title + ", " + count + "]";
    }
}
