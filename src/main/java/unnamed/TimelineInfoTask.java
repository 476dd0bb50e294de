/*
 * Background task that handles one room and one timeline item. For chat items it calls
 * removeUnsightTimeline, then it gets a count from HistoryManager and subtracts it from the shared
 * TransferCounter. doInBackground does these steps in that order, and onPostExecute passes the
 * resulting primary and secondary counts to the listener.
 */
package unnamed;

import com.talrivia.skt_lmc.storage.object.Code;
import com.talrivia.skt_lmc.storage.object.RoomBaseObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;

import java.util.List;

public class TimelineInfoTask extends HistoryTask {
    public List<Object> results;
    public HistoryTask.HistoryListener callback;

    public TimelineInfoTask(MessageSink messageSink, HistoryTask.HistoryListener callback) {
        this.callback = callback;
    }

    /**
     * Maps the timeline code to content types. Chat and chat-all use one type with no secondary; a
     * notification record uses extend plus recording-start; any other code uses the same pair but
     * is flagged multipart. The member's mdn is passed when a member exists, and null otherwise.
     */
    public final int countTimelineItems(String property, TimelineItem timelineItem) {
       String contentType;
       String chatId = null;
       String secondaryType = null;
       boolean isMultipart = false;

        if (timelineItem.getMember() != null) {
            chatId = timelineItem.getMember().getMdn();
        }

        if (timelineItem.getTimelineCode() == Code.TimelineCode.TLC_CHATTING) {
            contentType = ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT.getContentType();
        } else if (timelineItem.getTimelineCode() == Code.TimelineCode.TLC_CHATTING_ALL) {
            contentType = ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT_ALL.getContentType();
        } else if (timelineItem.getTimelineCode() != Code.TimelineCode.TLC_NOTIFICATION_RECORD) {
            isMultipart = true;
            secondaryType = ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_START.getContentType();
            contentType = ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND.getContentType();
        } else {
            contentType = ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND.getContentType();
            secondaryType = ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_START.getContentType();
        }

        return HistoryManager.insertTimelineFlagAt(property, chatId, contentType, secondaryType, isMultipart, 0L);
    }

    @Override
    public List<Object> doInBackground(Object... args) {
        int count;
        // args[0] must be a RoomObject and args[1] a TimelineItem, or the casts throw.
        RoomBaseObject roomBaseObject = (RoomObject) args[0];
        TimelineItem timelineItem = (TimelineItem) args[1];
        String contentType = null;

        if (timelineItem.getTimelineCode() == Code.TimelineCode.TLC_CHATTING) {
            contentType = ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT.getContentType();
        } else if (timelineItem.getTimelineCode() == Code.TimelineCode.TLC_CHATTING_ALL) {
            contentType = ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT_ALL.getContentType();
        }

        // Only chat and chat-all items that have a member reach the removal; the count below is
        // taken afterwards for every item.
        if (!(contentType == null || timelineItem.getMember() == null)) {
            removeUnsightTimeline(roomBaseObject.getSid(), contentType, timelineItem.getMember().getMdn());
        }

        count = countTimelineItems(roomBaseObject.getSid(), timelineItem);
        // The primary counter is always reduced; the secondary counter only for the two chat
        // codes.
        TransferCounter.getInstance().releasePrimary(count);
        if (timelineItem.getTimelineCode() == Code.TimelineCode.TLC_CHATTING || timelineItem.getTimelineCode() == Code.TimelineCode.TLC_CHATTING_ALL) {
            TransferCounter.getInstance().releaseSecondary(count);
        }

        Logger.debug(this, "tester update mNotiTaotalCount [%d] mNotiNoteCount [%d]", Integer.valueOf(TransferCounter.getInstance().getPrimaryCount()), Integer.valueOf(TransferCounter.getInstance().getSecondaryCount()));
        return this.results;
    }

    @Override
    public void onPostExecute(List<Object> tasks) {
        super.onPostExecute(tasks);
        // Reads the counters at this point, after doInBackground has reduced them.
        this.callback.onRangeChanged(TransferCounter.getInstance().getPrimaryCount(), TransferCounter.getInstance().getSecondaryCount());
    }
}
