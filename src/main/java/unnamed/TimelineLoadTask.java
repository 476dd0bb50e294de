/*
 * Loads one room's history in the background and turns it into TimelineItem rows for one content
 * category: all chat, chat with one number, recordings, or notices. doInBackground takes the room,
 * a content tag and optional recording JSON. buildTimelineList picks the history source and row
 * kind, and createTimelineItem fills each row. In real-time mode, it also marks each row as shown
 * and drops it from the room's unseen-timeline set. onPostExecute reports the transfer counters
 * and hands the list to the room manager.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.Code;
import com.talrivia.skt_lmc.storage.object.HistoryObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RecordObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.storage.object.TimelineObject;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;
import com.talrivia.skt_lmc.ti2comm.lcs.json.JsonRecord;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class TimelineLoadTask extends HistoryTask {

    /**
     * Holds the last built list, or null when nothing was built.
     */
    public List<Object> results;
    public boolean				markShown	= false;

    public TimelineLoadTask(MessageSink roomManager, HistoryListener listener, boolean isRealTime, boolean markShown) {
        this(roomManager, listener, isRealTime, markShown, null);
    }

    public TimelineLoadTask(MessageSink roomManager, HistoryListener listener, boolean isRealTime, boolean markShown, String messageId) {

        this.listener = listener;
        this.roomManager = roomManager;
        this.isRealTime = isRealTime;
        this.markShown = markShown;
        this.messageId = messageId;
    }

    @Override
    public List<Object> doInBackground(Object... params) {
        // params[0] must be the RoomObject and params[1] the ContentItemTag; recording JSON is
        // read only when exactly three params are passed.
        RoomObject room = (RoomObject)params[0];
        ContentItemTag ctg = (ContentItemTag) params[1];
        String recData = null;
        if (params.length == 3) {
            recData = (String)params[2];
        }

        // Recasts through the raw List type because the built list holds TimelineItem but the
        // task's result type is List<Object>.
        results = (List<Object>) (List) buildTimelineList(room, ctg, recData);
        return results;
    }

    @Override
    public void onPostExecute(List<Object> result) {

        // The superclass step runs before the listener and room manager see the result.
        super.onPostExecute(result);

        listener.onRangeChanged(TransferCounter.getInstance().getPrimaryCount(), TransferCounter.getInstance().getSecondaryCount());
        // The result may be null when no rows were built or the recording JSON was null.
        roomManager.sendBatch(result,isRealTime,markShown);

    }

    public final List<TimelineItem> buildTimelineList(RoomObject room, ContentItemTag ctg, String recData) {
        HistoryObject hisObj = null;
        List<TimelineItem> timelineList = new ArrayList<TimelineItem>();

        // In real-time mode, history is loaded by message via loadHistoryByMessage; otherwise the
        // whole history is loaded via loadHistory.
        if (isRealTime) {
            hisObj = loadHistoryByMessage(room, ctg);
        } else {
            hisObj = loadHistory(room, ctg);
        }

        // The recording test must come before the plain EXTEND branch, because recording start or
        // stop tags also have content type EXTEND and would otherwise be listed as notices.
        if (ctg.getContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT_ALL) {
            for (TimelineObject his : hisObj.getNoteASet()) {
                timelineList.add(createTimelineItem(Code.TimelineCode.TLC_CHATTING_ALL, room, his, null));
            }
        }
        else if (ctg.getContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND &&
                (ctg.getSubType() ==  ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_START ||
                        ctg.getSubType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_STOP)) {

            Gson gson = new Gson();
            Type TYPE_RECS_ARRAYLIST = new TypeToken<List<JsonRecord>>(){}.getType();
            // recData is a JSON array of record objects; null JSON gives a null list and ends the
            // build with null.
            List<JsonRecord> recList = gson.fromJson(recData, TYPE_RECS_ARRAYLIST);


            if (recList == null) {
                Logger.info(this, "jdoe getTimeList() recList is null");
                return null;
            }

            List<RecordObject> records = new ArrayList<RecordObject>();
            for (int i = 0; i < recList.size(); i++) {
                RecordObject item = new RecordObject();
                JsonRecord rec = recList.get(i);

                item.setId(rec.getRecord_id());
                item.setStartTime(rec.getStart_time());
                item.setStopTime(rec.getStop_time());
                item.setStatus(rec.getStatus());
                item.setErrCode(rec.getErrcode());
                item.setLength(rec.getLength());
                records.add(item);
            }
            // Records are ordered by start time so that they line up with the recording history
            // entries by index.
            Collections.sort(records, new StartTimeComparator());

            // Pairs the i-th recording history entry with the i-th record. With 3 entries and 2
            // records, only 2 rows are made, and a shorter history also limits the count.
            for (int i = 0; i < hisObj.getRecordingSet().size(); i++) {
                TimelineObject his = (TimelineObject) hisObj.getRecordingSet().get(i);
                if (i >= records.size()) {
                    break;
                }

                Logger.debug(this, "jdoe timeline record id [%d]", records.get(i).getId());

                timelineList.add(createTimelineItem(Code.TimelineCode.TLC_NOTIFICATION_RECORD, room, his, records.get(i)));
            }
        }
        else if (ctg.getContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT) {

            // Only the notes for the tag's phone number are listed.
            for (TimelineObject his : hisObj.getNoteSet(ctg.getMdn())) {
                timelineList.add(createTimelineItem(Code.TimelineCode.TLC_CHATTING, room, his, null));
            }
        }

        else if (ctg.getContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND) {

            for (TimelineObject his : hisObj.getNoticeSet()) {
                timelineList.add(createTimelineItem(Code.TimelineCode.TLC_NOTIFICATION, room, his, null));
            }
        }

        // An empty result is returned as null rather than as an empty list.
        if (timelineList.size() == 0) {
            return null;
        }

        return timelineList;
    }


    /**
     * Timeline Item을 만들어 Return
     */
    public final TimelineItem createTimelineItem(Code.TimelineCode tlCode, RoomObject room, TimelineObject his, RecordObject record) {
        // Returns null when a recording time cannot be parsed.
        try {
            GregorianCalendar oKoreanCal = new GregorianCalendar();

            TimelineItem item = new TimelineItem();

            // A sender that is not a room member leaves the name unset, and the member stored is
            // null.
            MemberValueExtractor member = room.getMember(his.getMdn());
            if (member != null) {
                String name = "";
                // In group-call rooms, the name comes from the device contacts for the member's
                // number instead of the name stored on the member.
                if (room.isRoomType_GroupCall()) {
                    name = ContactSyncManager.getDisplayNameByNumber(Storage
                            .getInstance().getCtx(), member.getMdn(), true);
                    item.setName(name);
                }
                else {
                    item.setName(member.getName());
                }

            }

            item.setTimelineCode(tlCode);
            item.setMember(member);
            item.setSenderYN(his.getSenderYN());
            item.setRegDate(his.getRegDate());
            item.setSubType(his.getSubType());
            item.setTimeText(TimeUtils.formatKoreanTime(new Date(his.getRegDate()).getTime()));

            String tmpTime = DateChecker.toDateString(his.getRegDate());
            // The date text is the date string from DateChecker.toDateString, a space, then the
            // formatDateLabel result for that string with pattern "yyyy.MM.dd".
            item.setDateText(tmpTime + " " + DateChecker.formatDateLabel(tmpTime, "yyyy.MM.dd"));
            String tempMsg = his.getText();

            if (record != null) {
                // The pattern uses "HH" (0-23), the same hour field as the display.
                Date startDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).parse(record.getStartTime());
                Date stopDate = null;

                // A recording without a stop time runs until the end time of the room's history
                // container, formatted and parsed back with the same pattern.
                if (record.getStopTime() == null) {
                    String endTime = DateChecker.format(Storage.getInstance().getHistoryObjectContainer().get(room.getSid()).getEndTime(), "yyyyMMddHHmmss");
                    stopDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).parse(endTime);

                }
                else {
                    stopDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).parse(record.getStopTime());
                }

                String startTime = DateChecker.format(startDate.getTime(), "HH:mm:ss");
                String stopTime = DateChecker.format(stopDate.getTime(), "HH:mm:ss");

                oKoreanCal.setTimeInMillis(startDate.getTime());
                // The AM/PM prefix comes from the calendar in the default time zone, while the
                // time keeps the 24-hour clock, so a start at 14:05:09 reads "오후 14:05:09".
                String start_ampm = oKoreanCal.get(GregorianCalendar.AM_PM) == GregorianCalendar.AM ?  "오전" : "오후";

                oKoreanCal.setTimeInMillis(stopDate.getTime());
                String stop_ampm = oKoreanCal.get(GregorianCalendar.AM_PM) == GregorianCalendar.AM ?  "오전" : "오후";

                // For recordings, the row text is replaced by the time range, for example "오전
                // 09:30:00~오전 10:15:42".
                tempMsg = start_ampm + " " + startTime + "~" + stop_ampm + " " + stopTime;
                item.setRecord(record);
            }

            item.setText(tempMsg);
            item.setExtraText("");
            item.setChecked(false);
            item.setSelected(false);
            item.setHighlighted(false);

            // Only real-time loads mark an unseen entry as shown and store that change through
            // HistoryManager.
            if (his.getShowYN().equals("N") && isRealTime) {
                his.setShowYN("Y");
                HistoryManager.updateTimelineVisibility(his);
            }
            // The room's unseen-timeline set, looked up by session ID, loses this entry's key once
            // the row is built; a missing set or list leaves the item unchanged.
            Storage.HistoryObjectContainer.UnsightTimeline unTlst = (Storage.HistoryObjectContainer.UnsightTimeline) Storage.getInstance().getHistoryObjectContainer().getUnsightTimelineListSet().get(room.getSid());
            if (unTlst == null) {
                return item;
            }

            if (unTlst.getList() == null) {
                return item;
            }

            if (unTlst.getList().size() > 0) {
                unTlst.del(his.getKey());
            }

            return item;
        } catch (ParseException e) {
            // A parse failure is printed, and null takes the row's place in the list.
            e.printStackTrace();
            return null;
        }
    }
}
