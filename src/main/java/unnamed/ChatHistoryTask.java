/*
 * Background task over a list of ContentItemTag items. Without a room it sets each item's selected
 * flag to the task's own flag. With a room it records each selected item's deletion through
 * HistoryManager and removeUnsightTimeline, then drops the item from the list. The result reaches
 * callback.onResult in onPostExecute. The two-argument constructor leaves room and request null,
 * so such a task only marks items.
 */
package unnamed;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;

import java.util.List;

public class ChatHistoryTask extends HistoryTask {
    public ThumbnailRepository callback = null;
    public HistoryView request;
    public boolean selected = false;
    public RoomObject room = null;

    /**
     * Reads the listener from request's event, so request and its event must be non-null here.
     */
    public ChatHistoryTask(ThumbnailRepository response, HistoryView request, RoomObject room) {
        this.request = request;
        this.listener = request.getEvent().getNotiCountListener();
        this.callback = response;
        this.room = room;
    }

    public ChatHistoryTask(ThumbnailRepository callback, boolean selected) {
        this.callback = callback;
        this.selected = selected;
    }

    @Override
    public void onPostExecute(List<Object> obs) {
        super.onPostExecute(obs);
        Logger.debug(this, "dev onPostExecute()", new Object[0]);
        this.callback.onResult(obs);
    }

    public final List<ContentItemTag> markItems(List<ContentItemTag> contentItemTags) {
        if (this.selected) {
            for (int i = 0; i < contentItemTags.size(); i++) {
                contentItemTags.get(i).setSelected(true);
            }
        } else {
            for (int i2 = 0; i2 < contentItemTags.size(); i2++) {
                contentItemTags.get(i2).setSelected(false);
            }
        }
        return contentItemTags;
    }

    @Override
    public List<Object> doInBackground(Object... objects) {
        // The list passed as the first argument is changed in place and is also the value
        // returned.
        List contentItemTags = (List) objects[0];
        if (!hasRoom()) {
            markItems(contentItemTags);
            return contentItemTags;
        }
        // Walk backwards so that removing an item keeps the remaining indices valid
        for (int i = contentItemTags.size() - 1; i >= 0; i--) {
            ContentItemTag tag = (ContentItemTag) contentItemTags.get(i);
            if (tag.isSelected()) {
                deleteMessage(this.room.getSid(), tag);
                String sid = this.room.getSid();
                String contentType = tag.getContentType() != null ? tag.getContentType().getContentType() : null;
                removeUnsightTimeline(sid, contentType, tag.getMember() != null ? tag.getMember().getMdn() : null);
                contentItemTags.remove(tag);
            }
        }
        // Once every item has been deleted, null rather than an empty list reaches
        // callback.onResult, and no toast is shown.
        if (contentItemTags.size() == 0) {
            return null;
        }
        ToastUtil.show(this.request.getContext(), R.string.toast_msg_history_delete);
        return contentItemTags;
    }

    public final boolean hasRoom() {
        return this.room != null;
    }

    /**
     * Records one item's deletion and returns the int from HistoryManager; both getContentType and
     * getSubType must be non-null.
     */
    public final int deleteMessage(String sid, ContentItemTag messageData) {
        boolean hasOthers = false;
        String type = messageData.getContentType().getContentType();
        String othertype = messageData.getSubType().getContentType();
        String mdn = messageData.getMdn();
        // An extend item whose subtype is not recording start is recorded as the extend and
        // recording-start pair, with hasOthers true.
        if (messageData.getContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND && messageData.getSubType() != ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_START) {
            type = ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND.getContentType();
            othertype = ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_START.getContentType();
            hasOthers = true;
        }
        // Chat items are recorded with the member number through insertTimelineStatus; every other
        // type goes to insertTimelineFlag without mdn.
        if (messageData.getContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT) {
            return HistoryManager.insertTimelineStatus(sid, mdn, type, othertype, hasOthers);
        }
        return HistoryManager.insertTimelineFlag(sid, type, othertype, hasOthers);
    }
}
