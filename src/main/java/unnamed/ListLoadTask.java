/*
 * Copies a list of content items, asks the history store for a count for each one, writes that
 * count onto the item and sums two totals: every item, and chat items other than enter or leave.
 * doInBackground stores the totals in the TransferCounter singleton. onPostExecute reads them back
 * for the listener and sends the items to the sink. The totals are instance fields, so they keep
 * adding up if doInBackground runs more than once on the same task.
 */
package unnamed;

import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;

import java.util.ArrayList;
import java.util.List;

public class ListLoadTask extends HistoryTask {
    public final String roomId;
    public List<Object> messages;

    public int totalCount = 0;
    public int chatCount = 0;

    public  ListLoadTask(MessageSink roomManager, String roomId,
                      List<ContentItemTag> messages, HistoryListener listener) {
        this.listener = listener;
        this.roomManager = roomManager;
        this.roomId = roomId;
        // A null input list leaves messages null, so doInBackground returns null and that null is
        // what gets sent on.
        if (messages != null) {
            this.messages = new ArrayList<Object>();
            for (ContentItemTag messageItem : messages) {
                this.messages.add(messageItem);
            }
        }
    }

    @Override
    public void onPostExecute(List<Object> objects) {
        super.onPostExecute(objects);
        // The primary count holds the total and the secondary count holds the chat count, both
        // written by doInBackground before it returns.
        this.listener.onRangeChanged(TransferCounter.getInstance().getPrimaryCount(), TransferCounter.getInstance().getSecondaryCount());
        this.roomManager.send(objects);
    }

    @Override
    public List<Object> doInBackground(Object... args) {
        if (messages == null) {
            return  null;
        }

        int messageSize = messages.size();
        for (int i = 0; i < messageSize; i++) {
            ContentItemTag messageItem = (ContentItemTag) messages.get(i);
            String itemType = messageItem.getContentType().getContentType();
            String contentType = messageItem.getSubType().getContentType();

            int count = countMessages(roomId, itemType, contentType, messageItem.getMdn());
            // Only chat or chat-all items add to chatCount, and enter and leave subtypes do not.
            // For example, items with counts 3 (a chat item passing the test), 2 (chat enter) and
            // 4 (another type) give chatCount 3 and totalCount 9.
            if ((itemType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT.getContentType()
                    || itemType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT_ALL.getContentType())
                    && !contentType.equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_ENTER.getContentType())
                    && !contentType.equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_LEAVE.getContentType())) {
                chatCount += count;
            }
            messageItem.setCount(count);
            totalCount += count;
        }
        // The counter is written before returning, so the reads in onPostExecute see this run's
        // totals.
        TransferCounter.getInstance().setSecondaryCount(chatCount);
        TransferCounter.getInstance().setPrimaryCount(totalCount);
        return messages;
    }

    public int countMessages(String roomId,
                                String itemType,
                                String messageType,
                                String mdn) {
        // The count is the value returned by insertTimelineTime for this room, mdn and type pair,
        // called with a time of 0L.
        return HistoryManager.insertTimelineTime(roomId, mdn, itemType,
                messageType, 0L);
    }


}
