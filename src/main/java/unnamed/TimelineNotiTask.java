/*
 * Background task that, for the room passed as its first parameter, loads the room's history,
 * collects preview timeline objects, wraps each in a ContentItemTag with a notification count, and
 * sends the list to the room manager. buildTimelineItems adds every count to totalCount and chat
 * or chat-all counts to chatCount, then stores both in the TransferCounter singleton.
 * onPostExecute reads those counts back for the listener.
 */
package unnamed;

import com.talrivia.skt_lmc.storage.object.HistoryObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.storage.object.TimelineObject;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;

import java.util.ArrayList;
import java.util.List;

public class TimelineNotiTask extends HistoryTask {

    public int totalCount = 0;
    public int chatCount = 0;

    public TimelineNotiTask(MessageSink sink, HistoryListener listener) {
        this.listener = listener;
        roomManager = sink;
    }

    @Override
    public List<Object> doInBackground(Object... params) {
        RoomObject room = (RoomObject) params[0];

        HistoryObject obeject = loadAllHistory(room);

        if (obeject == null) {
            Logger.warn(this, "devuser doInBackground() getTimelineIdleHistory() is null", new Object[0]);
            return null;
        }

        List<TimelineObject> transferObjects = collectPreviewObjects(room, obeject);

        // An empty collection ends with a null result, as missing history does.
        if (transferObjects.size() == 0)
            return null;

        List<ContentItemTag> result = buildTimelineItems(room, transferObjects, obeject);

        // Returns the same list through a raw-type cast, since List<ContentItemTag> is not
        // assignable to List<Object>.
        return (List<Object>) ((List) result);
    }

    @Override
    public void onPostExecute(List<Object> result) {
        super.onPostExecute(result);

        listener.onRangeChanged(TransferCounter.getInstance().getPrimaryCount(), TransferCounter.getInstance().getSecondaryCount());
        roomManager.sendBatch(result, isRealTime, false);
    }

    public List<ContentItemTag> buildTimelineItems(RoomObject room, List<TimelineObject> transferObjects, HistoryObject obeject) {
        List<ContentItemTag> result = new ArrayList<>();

        for (TimelineObject timeline : transferObjects) {
            ContentItemTag historyItem = new ContentItemTag(getCurrentRoom(obeject.getRoom()), timeline);

            int count = countNotifications(obeject, historyItem);

            if (historyItem.getContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT
                    || historyItem.getContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT_ALL) {
                // The counters are instance fields that this method never resets, so repeated
                // calls on one task keep adding to them.
                chatCount += count;
                Logger.debug(this, "devuser type [%s] [%d]", historyItem.getContentType().getContentType(), count);
            }

            historyItem.setCount(count);

            totalCount += count;

            result.add(historyItem);
        }

        // The running totals, not just this call's sums, are written to the singleton.
        TransferCounter.getInstance().setSecondaryCount(chatCount);
        TransferCounter.getInstance().setPrimaryCount(totalCount);

        return result;
    }

    public int countNotifications(HistoryObject obeject, ContentItemTag it) {

        // Null history, room or item yields 0 without calling HistoryManager.
        if (obeject == null || obeject.getRoom() == null || it == null) {
            Logger.warn(this, "getNotiCount. but null object");
            return 0;
        } else {
            int count = HistoryManager.insertTimelineTime(obeject.getRoom().getSid(), it.getMdn(),
                    it.getContentType().getContentType(), it.getSubType().getContentType(), 0L);

            return count;
        }
    }

}
