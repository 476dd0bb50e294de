/*
 * Keeps the call-history rooms in SQLite tables and the in-memory history and push containers in
 * step. Writer methods update the tables, and some of them then call notifyHistoryChanged. That
 * call starts a background full history load only when historyLoading shows none is running. When
 * the load reports progress, it starts a second thread that rebuilds the push list and links each
 * push to its loaded history room by sid. The history load rebuilds each RoomObject from the
 * history, region, tag, participant, extra and timeline tables and posts an EventBus message when
 * done; other methods derive display names, group ids, schedule timeline entries and formatted
 * dates from the same rows and containers.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.HistoryObject;
import com.talrivia.skt_lmc.storage.object.JoinerObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.PictureObject;
import com.talrivia.skt_lmc.storage.object.PushObject;
import com.talrivia.skt_lmc.storage.object.RegionObject;
import com.talrivia.skt_lmc.storage.object.RoomBaseObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.storage.object.TimelineObject;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;
import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSJoiner;
import com.talrivia.skt_lmc.ti2comm.scs.json.JSPictures;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;

import java.text.Collator;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class HistoryManager {

    /**
     * Set true by loadHistoryIfIdle before it starts a loader thread, and set false again by
     * procHistoryLoad2 on both of its normal exits. While it is true, loadHistoryIfIdle, and
     * therefore notifyHistoryChanged, returns without starting another load. It is a plain static
     * field read and written by the calling thread and the loader thread.
     */
    public static boolean historyLoading;

    static {
        new Comparator<String>() {
            public final Collator collator = Collator.getInstance();
            @Override
            public int compare(String lhs, String rhs) {
                return collator.compare(lhs, rhs);
            }
        };
    }

    /**
     * Copies the timeline object's fields into the timeline table under the given room sid and
     * returns the table's long result. The sid comes from the argument, not from the object.
     */
    public static long insertTimeline(String sid, TimelineObject obj) {
        return ((HistoryTimelineTable)SQLiteSet.getTableFor(HistoryTimelineTable.class)).insertHistory(sid, obj.getMessageId()
                , obj.getContentType()
                , obj.getSubType()
                , obj.getMdn()
                , obj.getIuid()
                , obj.getNickName()
                , obj.getText()
                , obj.getSenderYN()
                , obj.getShowYN());
    }

    /**
     * Delegates to the timeline table's deleteByContentType with the room index, content type,
     * sub-type and shown flag, and returns its int result.
     */
    public static int insertTimelineFlag(String idx, String contentType, String subType, boolean showyn) {
        return ((HistoryTimelineTable)SQLiteSet.getTableFor(HistoryTimelineTable.class)).deleteByContentType(idx, contentType, subType, showyn);
    }

    /**
     * Delegates to markAsShown, passing the mdn and time after the type filters in that table
     * method's own argument order, and returns its int result.
     */
    public static int insertTimelineFlagAt(String idx, String mdn, String contentType, String subType, boolean showyn, long time) {
        return ((HistoryTimelineTable)SQLiteSet.getTableFor(HistoryTimelineTable.class)).markAsShown(idx, contentType, subType, mdn, showyn, time);
    }

    /**
     * Returns the int from the timeline table's countUnread for this room index, type pair, mdn
     * and time; this method itself writes nothing.
     */
    public static int insertTimelineTime(String idx, String mdn, String contentType, String subType, long time) {
        return ((HistoryTimelineTable)SQLiteSet.getTableFor(HistoryTimelineTable.class)).countUnread(idx, contentType, subType, mdn, time);
    }

    /**
     * Delegates to deleteByContentTypeAndMdn, which takes the same filters as insertTimelineFlag
     * plus the mdn, and returns its int result.
     */
    public static int insertTimelineStatus(String idx, String mdn, String contentType, String subType, boolean showyn) {
        return ((HistoryTimelineTable)SQLiteSet.getTableFor(HistoryTimelineTable.class)).deleteByContentTypeAndMdn(idx, contentType, subType, mdn, showyn);
    }

    /**
     * Updates the stored shown flag of one timeline row keyed by the object's message id. No
     * reload is requested, so loaded HistoryObjects keep their old entry until the next full load.
     */
    public static void updateTimelineVisibility(TimelineObject obj) {
        ((HistoryTimelineTable)SQLiteSet.getTableFor(HistoryTimelineTable.class)).updateShowYn(obj.getMessageId(), obj.getShowYN());
    }

    /**
     * Null rooms are ignored. Otherwise the room row and its members are rewritten and a history
     * reload is requested, because update is passed as true.
     */
    public static void saveRoom(RoomObject room) {
        if(room == null) { return; }
        saveRoomMembers(room, true);
    }

    /**
     * Reads the first extra-table row for the history's room sid and copies its call path and
     * group id onto the HistoryObject. With no extra row the object is left unchanged. There is no
     * try here, so a non-numeric group id makes Integer.parseInt throw out of this method.
     */
    public static void updateGroupId(HistoryObject history) {
        HistoryExtraTable historyExtraTable = (HistoryExtraTable)SQLiteSet.getTableFor(HistoryExtraTable.class);
        ArrayList<HashMap<String, String>> rows =  historyExtraTable.selectBySid(history.getRoom().getSid());
        if(rows != null && rows.size() > 0) {
            history.setCallPath(historyExtraTable.getCallPath(rows.get(0)));
            history.setGroupId(Integer.parseInt(historyExtraTable.getGroupId(rows.get(0))), "HistoryManager/updateGroupId");
        }
    }

    /**
     * Gives every history room whose text matches oldname the new group id in the extra table,
     * unless its extra row already holds a group id of zero or more. Example: for groupId 7, rooms
     * whose extra group ids are "-1" and "4" give an update to 7 for the first and a skip for the
     * second; a room with no extra row at all is also updated. A per-row failure, such as a
     * non-numeric group id, is printed and the loop moves on.
     */
    public static void updateGroupIds(String oldname, int groupId) {
        HistoryTable roomTable = (HistoryTable)SQLiteSet.getTableFor(HistoryTable.class);
        ArrayList<HashMap<String, String>> rows =  roomTable.selectByText(oldname);
        if(rows == null || rows.size() == 0) {
            return;
        }

        int size = rows.size();

        for(int i=0;i<size;i++) {
            HashMap<String, String> row = rows.get(i);
            if(row == null) { continue; }

            try {
                HistoryExtraTable historyExtraTable = (HistoryExtraTable)SQLiteSet.getTableFor(HistoryExtraTable.class);
                String sid = row.get("sid");
                ArrayList<HashMap<String, String>> rows2 =  historyExtraTable.selectBySid(sid);
                if(rows2 != null && rows2.size() > 0) {
                    HashMap<String, String> row2 = rows2.get(0);
                    if(row2 != null) {
                        String group_id = row2.get("group_id");
                        // Negative ids, -1 elsewhere in this class, mean the room has no group;
                        // only those rows are overwritten.
                        if(Integer.parseInt(group_id) >= 0) {
                            Logger.debug(HistoryManager.class, "tester tbl_history_extra already has group_id=[%s]", group_id);
                            continue;
                        }
                    }
                }

                // Writes the group id with the extra flag "3", the same path updateGroupIdExtra
                // always takes.
                updateGroupIdExtra(sid, groupId);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to updateByGroupId with -1 and the flag "1". The loaders in this class treat -1 as
     * a room with no group.
     */
    public static void clearGroupId(int groupId) {
        HistoryExtraTable historyExtraTable = (HistoryExtraTable)SQLiteSet.getTableFor(HistoryExtraTable.class);
        historyExtraTable.updateByGroupId(groupId, -1, "1");
    }

    /**
     * Reads the max_speaker_count column of the first row that the history table's query returns
     * for the given key. Missing rows, a null first row, an empty value or an unparseable number
     * all yield 0. updateHistoryGroup writes this column.
     */
    public static int getMaxSpeakerCount(final String roomName) {
        HistoryTable roomTable = (HistoryTable)SQLiteSet.getTableFor(HistoryTable.class);
        ArrayList<HashMap<String, String>> rows =  roomTable.query(roomName);
        if(rows == null || rows.size() == 0) {
            return 0;
        }

        HashMap<String, String> row0 = rows.get(0);
        if(row0 == null) {
            return 0;
        }

        try {
            String max_speaker_count = row0.get("max_speaker_count");
            if(TextUtils.isEmpty(max_speaker_count)) {
                return 0;
            }

            return Integer.parseInt(max_speaker_count);
        }catch(Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Scans every history row in table order and fetches each row's first extra row. It builds a
     * RoomObject for the first row whose group id equals searchGroupId, or returns null if none
     * matches. The returned room carries members plus call time, receive flag, end time and
     * registration date, but no region codes, tags or timeline. The group id parse is not wrapped
     * in a try, so a non-numeric value ends the scan with an exception.
     */
    public static RoomObject getFavoriteRoom(final int searchGroupId) {
        Logger.debug(HistoryManager.class, "getFavoriteRegDate()");
        HistoryExtraTable historyExtraTable = (HistoryExtraTable)SQLiteSet.getTableFor(HistoryExtraTable.class);
        HistoryTable roomTable = (HistoryTable)SQLiteSet.getTableFor(HistoryTable.class);
        ArrayList<HashMap<String, String>> rows =  roomTable.selectAll();
        if(rows == null) {
            return null;
        }
        for(int i=0;i<rows.size();i++) {
            HashMap<String, String> row = rows.get(i);
            if(row != null) {
                ArrayList<HashMap<String, String>> rows2 =  historyExtraTable.selectBySid(row.get("sid"));
                if(rows2 != null && rows2.size() > 0) {
                    String group_id = historyExtraTable.getGroupId(rows2.get(0));
                    int group_id2 = Integer.parseInt(group_id);
                    if(searchGroupId == group_id2) {
                        RoomObject roomObj = new RoomObject();
                        roomObj.assign(row);
                        roomObj.setRoomIdxHistory();
                        loadMembers(roomObj);
                        HistoryObject history = roomObj.getHistoryObject();

                        history.setCallingTime(roomTable.getCallTime(row));
                        history.setRecvYN(roomTable.getRecvYn(row));
                        history.setEndTime(roomTable.getEndTime(row));
                        history.setRegDate(row.get("reg_date"));
                        return roomObj;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first group id of zero or more found in the extra rows of history rooms matched
     * by selectByText, scanning rows in table order. It returns -1 when nothing matches or no
     * matched room has a group. A row whose lookup or parse throws is printed and skipped.
     */
    public static int getHistoryGroupId(String roomName) {
        HistoryTable roomTable = (HistoryTable)SQLiteSet.getTableFor(HistoryTable.class);

        ArrayList<HashMap<String, String>> rows = roomTable.selectByText(roomName);
        if(rows == null || rows.size() == 0) {
            return -1;
        }

        int size = rows.size();
        for(int i=0;i<size;i++) {
            HashMap<String, String> row = rows.get(i);
            if(row == null) {
                continue;
            }

            try {
                String sid = row.get("sid");
                HistoryExtraTable historyExtraTable = (HistoryExtraTable)SQLiteSet.getTableFor(HistoryExtraTable.class);
                ArrayList<HashMap<String, String>> rows2 =  historyExtraTable.selectBySid(sid);
                if(rows2 != null && rows2.size() > 0) {
                    HashMap<String, String> row2 = rows2.get(0);
                    if(row2 == null) {
                        continue;
                    }

                    String group_id = row2.get("group_id");
                    Logger.debug(HistoryManager.class, "tester getHistoryGroupId() text=[%s] sid=[%s] group_id=[%s]", roomName, sid, group_id);
                    int group_id2 = Integer.parseInt(group_id);
                    if(group_id2 >= 0) {
                        return group_id2;
                    }
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * Removes every extra row carrying this group id; the history table is not touched by this
     * method.
     */
    public static void deleteHistoryExtra(int groupId) {
        HistoryExtraTable historyExtraTable = (HistoryExtraTable)SQLiteSet.getTableFor(HistoryExtraTable.class);
        historyExtraTable.deleteByGroupId(groupId);
    }

    /**
     * Returns the extra table's list for the group id as given, which may be null or empty.
     */
    public static ArrayList<HashMap<String, String>> getExtraRows(int groupId) {
        HistoryExtraTable historyExtraTable = (HistoryExtraTable)SQLiteSet.getTableFor(HistoryExtraTable.class);
        ArrayList<HashMap<String, String>> rows = historyExtraTable.selectByGroupId(groupId);
        return rows;
    }

    /**
     * True only when the history table's query for sid returns at least one row; a null result
     * counts as absent. insertHistory uses this to skip duplicates, and several update methods use
     * it to ignore unknown rooms.
     */
    public static boolean hasRoom(String sid) {
        HistoryTable roomTable = ((HistoryTable)SQLiteSet.getTableFor(HistoryTable.class));
        ArrayList<HashMap<String, String>> rows = roomTable.query(sid);
        return rows != null && rows.size() > 0;
    }

    /**
     * Stores the show flag without requesting a reload, so the in-memory history keeps the old
     * value until the next load.
     */
    public static void updateTipCardShowStatus(String sid, String showYn) {
        Log.d("HistoryManager", "updateTipCardShowStatus. sid : "+sid+", time : "+showYn);
        HistoryTable roomTable = ((HistoryTable)SQLiteSet.getTableFor(HistoryTable.class));
        roomTable.updateTipCardShowStatus(sid, showYn);
    }

    /**
     * Unlike updateTipCardShowStatus, requests a history reload after the write.
     */
    public static void updateTipCardInfo(String sid, String cardInfo) {
        Log.d("HistoryManager", "updateTipCardInfo. newCardInfo : "+cardInfo);
        HistoryTable roomTable = ((HistoryTable)SQLiteSet.getTableFor(HistoryTable.class));
        roomTable.updateTipCardInfo(sid, cardInfo);
        notifyHistoryChanged();
    }

    /**
     * Deletes through the table's argument-free deleteByRoomType, then requests a reload.
     */
    public static void deleteTipCardAll(Context context) {
        Log.d("HistoryManager", "deleteTipCardAll E");
        HistoryTable roomTable = ((HistoryTable)SQLiteSet.getTableFor(HistoryTable.class));
        roomTable.deleteByRoomType();
        notifyHistoryChanged();
    }

    /**
     * Writes the cast URL for the room's history row; no reload is requested.
     */
    public static void updateOpenListen2(String sid, String cast_url) {
        Logger.debug(HistoryManager.class.getSimpleName(), "updateOpenListen() sid=[%s] cast_url=[%s]", sid, cast_url);
        HistoryTable roomTable = ((HistoryTable)SQLiteSet.getTableFor(HistoryTable.class));
        roomTable.updateCastUrl(sid, cast_url);
    }

    /**
     * Uses the current wall-clock time in milliseconds as the calling time that insertHistory
     * converts and stores.
     */
    public static void insertHistoryNow(RoomObject room) {
        insertHistory(room, System.currentTimeMillis());
    }

    /**
     * Counts the rows returned by selectPushBySid with false as its first argument, and returns 0
     * when the table returns null.
     */
    public static int countHistory(String sid) {
        PushHistoryTable pushTable = (PushHistoryTable)SQLiteSet.getTableFor(PushHistoryTable.class);
        ArrayList<HashMap<String, String>> rows = pushTable.selectPushBySid(false, sid);
        if(rows != null) {
            return rows.size();
        }
        return 0;
    }

    /**
     * Only rebuilds the push list, through refreshHistoryList. It is the callback that
     * notifyHistoryChanged runs once the history load reports progress.
     */
    public static void refreshAll() {
        refreshHistoryList();
    }

    /**
     * Inserts a new history room with its region, tag and participant rows, then requests a
     * history reload. If a row for the sid already exists, it returns at once and writes nothing.
     * The call path is parsed with Integer.parseInt, so a non-numeric call path throws before any
     * row is written. The calling time goes through TimeUtils.formatCompactTimestamp and is then
     * parsed as a long, so that method must return digits only.
     */
    public static void insertHistory(RoomObject room, long callingTime) {
        if(hasRoom(room.getSid())) {
            return;
        }
        HistoryTable roomTable = (HistoryTable)SQLiteSet.getTableFor(HistoryTable.class);

        // Column values follow the table method's parameter order. The caller flag is stored as
        // "Y" or "N" from isCaller, and "E" and the two 0L values are fixed for every new row.
        roomTable.insertHistory(room.getSid()
                , room.getRoomNo()
                , room.getCallNumber()
                , room.getRoomType()
                , room.getPassNo()
                , room.getOwnerFlag()
                , room.getText()
                , room.getMethod()
                , room.getCreateTime()
                , room.getScheduleTime()
                , room.getRecording()
                , room.getStatus()
                , room.getErrCode()
                , room.getNRMember()
                , room.getExpose()
                , room.getCategoryId()
                , room.getCategoryName()
                , room.getPersonNum()
                , room.getScheduleJoin()
                , room.getScheduleJoinNum()
                , room.getRoomDesc()
                , room.getDefaultImg()
                , room.getPassword()
                , room.getDestroyTime()
                , room.getBgImgUrl()
                , room.getBgThumbImgUrl()
                , room.getOwnerJoined()
                , room.getStreamUrl()
                , room.isCaller() ? "Y" : "N"
                , room.getJoinedMemeber()
                , room.getReservedMember()
                , room.getTotalJoinedMember()
                , room.getFollowNum()
                , room.getInviteMsg()
                , room.getRawData()
                , "E"
                , Integer.parseInt(room.getHistoryObject().getCallPath())
                , 0L
                , 0L
                , Long.parseLong(TimeUtils.formatCompactTimestamp(callingTime))
        );
        Logger.info("################################", "INSERT HISTORY : " + room.getText());

        // Each region code of the room becomes its own row keyed by sid; a null array writes none.
        RegionTable regionTable = (RegionTable)SQLiteSet.getTableFor(RegionTable.class);
        RegionObject[] regions = room.getRegionCodes();
        if(regions != null) {
            for(int i=0;i<regions.length;i++) {
                regionTable.insertRegion(room.getSid(), regions[i].getRegionCode(), regions[i].getPRegionCode(), regions[i].getRegionName());
            }
        }

        // Tags are written one row per array entry, in array order; a null array writes none.
        TagHistoryTable tagTable = (TagHistoryTable)SQLiteSet.getTableFor(TagHistoryTable.class);
        String[] tags = room.getTagList();
        if(tags != null) {
            for(int i=0;i<tags.length;i++) {
                tagTable.insertTag(room.getSid(), tags[i]);
            }
        }

        APP.isEnabled();
        // Every member of the room is written as a participant row keyed by sid. Thumbnail and
        // image URLs are read from the member before the insert call.
        ParticipantHistoryTable participantHistoryTable = (ParticipantHistoryTable)SQLiteSet.getTableFor(ParticipantHistoryTable.class);
        int size = room.count();
        for(int i=0;i<size;i++) {
            MemberValueExtractor member = room.get(i);
            String thumbnail_url = member.getThumbnailUrl();
            String image_url = member.getImageUrl();
            participantHistoryTable.insertParticipant(room.getSid(),
                    member.getIuid(),
                    member.getMdn(),
                    member.getName(),
                    member.getMethod(),
                    member.getOwnerFlag(),
                    member.getPassNo(),
                    member.getCreateTime(),
                    member.getBlocked(),
                    member.getBanned(),
                    member.getJoined(),
                    member.getJoinMdn(),
                    member.getLinked(),
                    member.getReserved(),
                    member.getInvited(),
                    member.getInviteBy(),
                    member.getFollowBlocking(),
                    member.getFollowing(),
                    member.getStatusMessage(),
                    member.getAcceptStep(),
                    thumbnail_url,
                    image_url
            );
        }
        // The reload is requested last, so the loader reads the room, regions, tags and
        // participants together. If a load is already running, no new one is started.
        notifyHistoryChanged();
    }

    /**
     * Records the end of a call. It updates the history row with a duration and the current time,
     * rewrites every member's participant row and, only when insertAll is true, requests a history
     * reload. A callingTime of zero or less is replaced by the seconds elapsed since
     * room.getStartCalling().
     */
    public static void insertCall(RoomObject room, boolean insertAll, long callingTime) {
        HistoryTable roomTable = (HistoryTable)SQLiteSet.getTableFor(HistoryTable.class);
        ParticipantHistoryTable participantHistoryTable = (ParticipantHistoryTable)SQLiteSet.getTableFor(ParticipantHistoryTable.class);

        long currentTime = System.currentTimeMillis();
        long callingTime2 = callingTime;
        // Example: a call start at 1,000,000 ms and a current time of 1,065,500 ms give 65,500 /
        // 1000 = 65 seconds, since integer division drops the remainder. A start of 0 gives 0, and
        // a positive callingTime passes through unchanged.
        if(callingTime2 <= 0) {
            if(room.getStartCalling() != 0) {
                callingTime2 = (currentTime - room.getStartCalling()) / 1000;
            }else {
                callingTime2 = 0;
            }
        }
        roomTable.updateCallRecord(room.getSid(), callingTime2, currentTime, room);

        // room.count() is read on every pass, and the room's group-call flag is passed with each
        // member's mdn.
        for(int i=0;i<room.count();i++) {
            participantHistoryTable.saveParticipant(room.getSid(), room.get(i).getMdn(), room.get(i), room.isRoomType_GroupCall());
        }
        if(insertAll) notifyHistoryChanged();
    }

    /**
     * Stores callTime through the table's updateRegDate and requests a reload; sids without a
     * history row are ignored.
     */
    public static void updateCallTime(String sid, long callTime) {
        if(!hasRoom(sid)) {
            return;
        }
        HistoryTable roomTable = (HistoryTable)SQLiteSet.getTableFor(HistoryTable.class);

        roomTable.updateRegDate(sid, callTime);
        notifyHistoryChanged();
    }

    /**
     * Stores the favorite value through updateMaxSpeakerCount, the column that getMaxSpeakerCount
     * reads back. No reload is requested, and unknown sids are ignored.
     */
    public static void updateHistoryGroup(String sid, int favorite) {
        if(!hasRoom(sid)) {
            return;
        }
        HistoryTable roomTable = (HistoryTable)SQLiteSet.getTableFor(HistoryTable.class);

        roomTable.updateMaxSpeakerCount(sid, favorite);
    }

    /**
     * Passes text to updateRecvYn, then requests a reload. There is no hasRoom check here, unlike
     * updateCallTime.
     */
    public static void updateRoomField(String sid, String text) {
        HistoryTable roomTable = (HistoryTable)SQLiteSet.getTableFor(HistoryTable.class);

        roomTable.updateRecvYn(sid, text);
        notifyHistoryChanged();
    }

    /**
     * Removes the sid's rows from the history, extra, push, timeline and participant tables in
     * that order. It then requests one reload, which rebuilds both containers without the room.
     */
    public static void deleteHistory(String sid) {
        HistoryTable roomTable = (HistoryTable)SQLiteSet.getTableFor(HistoryTable.class);

        String roomId = sid;
        roomTable.deleteBySid(roomId);

        HistoryExtraTable historyExtraTable = (HistoryExtraTable)SQLiteSet.getTableFor(HistoryExtraTable.class);
        historyExtraTable.deleteBySid(roomId);

        PushHistoryTable pushTable = (PushHistoryTable)SQLiteSet.getTableFor(PushHistoryTable.class);
        pushTable.deleteBySid(roomId);

        HistoryTimelineTable timelineTable = (HistoryTimelineTable)SQLiteSet.getTableFor(HistoryTimelineTable.class);
        timelineTable.deleteBySid(roomId);

        ParticipantHistoryTable participantTable = (ParticipantHistoryTable)SQLiteSet.getTableFor(ParticipantHistoryTable.class);
        participantTable.deleteBySid(roomId);

        notifyHistoryChanged();
    }

    /**
     * Same as the String overload with the room's sid; room must not be null.
     */
    public static void deleteHistory(RoomObject room) {
        deleteHistory(room.getSid());
    }

    /**
     * Writes an int into the named column of the history row for index, passing column through to
     * the table as given; no reload is requested.
     */
    public static void updateValue(String index, String column, int value) {
        Logger.debug(HistoryManager.class.getSimpleName(), "update() sid=[%s] key=[%s], value=[%d]", index, column, value);

        HistoryTable roomTable = (HistoryTable)SQLiteSet.getTableFor(HistoryTable.class);
        roomTable.updateIntColumn( index, column, value);
    }

    /**
     * Delegates to the extra table's updateExtra with the caller's value and key; no reload is
     * requested.
     */
    public static void updateExtra(String sid, int extra, String key) {
        HistoryExtraTable historyExtraTable = (HistoryExtraTable)SQLiteSet.getTableFor(HistoryExtraTable.class);
        historyExtraTable.updateExtra(sid, extra, key);
    }

    /**
     * Sets the group id on the sid's extra row with the flag "3", which updateGroupIds relies on.
     * No reload is requested, so resetHistoryName or a later load applies the new group name.
     */
    public static void updateGroupIdExtra(String sid, int groupId) {
        HistoryExtraTable historyExtraTable = (HistoryExtraTable)SQLiteSet.getTableFor(HistoryExtraTable.class);
        historyExtraTable.updateExtraFlag(sid, groupId, "3");
    }

    /**
     * Returns false without doing anything while a load is marked running. Otherwise it sets the
     * flag on the calling thread before starting the loader thread, so a call made right after
     * sees it.
     */
    public static boolean loadHistoryIfIdle(final ProgressListener listener) {
        if(historyLoading)      return false;
        historyLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadHistory(listener);
            }
        }).start();
        return true;
    }

    /**
     * Requests a full history load. When that load reports progress, the listener calls
     * refreshAll, which starts a separate thread that rebuilds the push list. The push list is
     * rebuilt after the history container because loadPushObjects looks rooms up in it by sid. If
     * a load is already running, the request is dropped and the false result is ignored.
     */
    public static void notifyHistoryChanged() {
        loadHistoryIfIdle(new ProgressListener() {
            @Override
            public void onProgress(int step, int total, int code) {
                refreshAll();
            }
        });
    }

    /**
     * Starts a push-list rebuild with an empty listener, so the only completion signal is the
     * EventBus message that loadPushObjects posts.
     */
    public static void refreshHistoryList() {
        loadHistoryAsync(new HistoryManager.ProgressListener() {
            @Override
            public void onProgress(int step, int total, int code) {

            }
        });
    }

    /**
     * Always returns true. Unlike loadHistoryIfIdle there is no busy flag, so each call starts its
     * own rebuild thread.
     */
    public static boolean loadHistoryAsync(final ProgressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                reloadPushObjects(listener);
            }
        }).start();

        return true;
    }

    public static void reloadPushObjects(ProgressListener listener) {
        loadPushObjects(listener);
    }

    /**
     * Runs on the caller's thread. procHistoryLoad2 clears historyLoading at its end, so a direct
     * call also leaves the flag false afterwards.
     */
    public static void loadHistory(final ProgressListener listener) {
        procHistoryLoad2(listener);
    }

    /**
     * Walks the already loaded history container and reapplies group id and call path from each
     * room's first extra row. A room with a group id other than -1 is renamed to the group's
     * current name; one with -1 whose call path is group is switched to normal. Rooms with no
     * extra row are left as they are. Runs on the caller's thread with one extra query per entry,
     * then posts event type 10020.
     */
    public static void resetHistoryName() {
        BgmObjectContainer historyObjectContainer = Storage.getInstance().getHistoryObjectContainer();
        int count = historyObjectContainer.count();
        for(int i=0;i<count;i++) {
            HistoryObject historyObj = (HistoryObject) historyObjectContainer.get(i);
            if(historyObj == null) { continue; }
            RoomBaseObject room = historyObj.getRoom();
            if(room == null) { continue; }

            HistoryExtraTable historyExtraTable = (HistoryExtraTable)SQLiteSet.getTableFor(HistoryExtraTable.class);
            ArrayList<HashMap<String, String>> extras =  historyExtraTable.selectBySid(room.getSid());
            if(extras != null && extras.size() > 0) {
                historyObj.setCallPath(historyExtraTable.getCallPath(extras.get(0)));
                // There is no try here, so a non-numeric group id stops the walk with an exception
                // and the event is not posted. Unlike procHistoryLoad2, an empty group name is
                // still applied as the room text.
                int groupId = Integer.parseInt(historyExtraTable.getGroupId(extras.get(0)));
                historyObj.setGroupId(groupId, "HistoryManager/resetHistoryName");
                if(groupId != -1) {
                    room.setText(GroupManager.getGroupName(groupId));
                }else {
                    if(historyObj.isCallPathGroup()) {
                        historyObj.setCallPathNormal();
                    }
                }
            }
        }

        EventMessage.Builder builder = new EventMessage.Builder();
        builder.setType(10020);
        EventBus.post(builder.build());
    }

    /**
     * Rebuilds the push container from the rows returned by queryByShowYn(false). Each row is
     * parsed, linked to the history room with the same sid and added under its idx. The container
     * is cleared first, so it is empty while the rebuild runs. It finishes with progress step 3
     * and event type 10022.
     */
    public static void loadPushObjects(ProgressListener listener) {
        PushHistoryTable pushTable = (PushHistoryTable)SQLiteSet.getTableFor(PushHistoryTable.class);
        ArrayList<HashMap<String, String>> rows =  pushTable.queryByShowYn(false);
        int size = rows.size();
        BgmObjectContainer pushObjectContainer = Storage.getInstance().getPushObjectContainer();
        pushObjectContainer.clear();

        BgmObjectContainer historyObjectContainer = Storage.getInstance().getHistoryObjectContainer();
        for(int i=0;i<size;i++) {
            try {
                PushObject pushObject = parsePushObject(rows.get(i));

                // The history container must already be loaded for this link; notifyHistoryChanged
                // orders the two loads that way.
                HistoryObject historyObject = (HistoryObject) historyObjectContainer.get(pushObject.getSid());
                if(historyObject != null){
                    pushObject.setRoom(historyObject.getRoom());

                }else{
                    // For a group-call push with no loaded history room, the room is fetched
                    // through LssGroupCallAccessor. On success, the callback attaches it to this
                    // push object and inserts it into history, which in turn requests another
                    // reload.
                    String roomType = pushObject.getRoomType();
                    if(roomType != null && LSS.getRoomType_GroupCall().equals(roomType)) {
                        LssGroupCallAccessor.getGroupCallInfoWithRoom(pushObject.getSid(), new TI2HTTPRequestVerifier.IHttpResponseExpansion() {
                            @Override
                            public void onResult(TI2HTTP.EHTTP_ERROR ehttp_error, Object object) {
                                if (ehttp_error.SUCCEEDED()) {
                                    RoomObject room = (RoomObject)object;
                                    if(room !=null){
                                        pushObject.setRoom(room);
                                        insertHistoryNow(room);
                                    }
                                }
                            }
                        });
                    }

                }

                // A row that fails to parse is printed and skipped, so the container holds only
                // parsed rows. The key is the raw idx string from the row.
                pushObjectContainer.add(rows.get(i).get("idx"), pushObject);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

        if(listener != null) { listener.onProgress(3, 0, 0); }
        EventMessage.Builder builder = new EventMessage.Builder();
        builder.setType(10022);
        EventBus.post(builder.build());
    }

    /**
     * Rebuilds the in-memory history from the database on the calling thread. For each history
     * row, it rebuilds the room with regions, tags and members and drops rooms without members or
     * owner unless they are tip cards. It then fills call data, group name and timeline entries
     * and adds the HistoryObject. It ends by clearing historyLoading, reporting step 3 (step 4
     * when the table returns null), posting event type 10021 and calling set(true) on the
     * container.
     */
    public static void procHistoryLoad2(final ProgressListener listener) {
        Logger.debug(HistoryManager.class
                , "procHistoryLoad() start!!"
        );

        // The container and both unseen-timeline collections are cleared before reading, so rooms
        // removed from the table disappear. Until the loop ends, the container holds only the
        // rooms added so far.
        Storage.HistoryObjectContainer historyObjectContainer = Storage.getInstance().getHistoryObjectContainer();
        historyObjectContainer.clear();
        historyObjectContainer.getUnsightTimelineList().clear();
        historyObjectContainer.getUnsightTimelineListSet().clear();

        HistoryTimelineTable historyTimelineTable = (HistoryTimelineTable)SQLiteSet.getTableFor(HistoryTimelineTable.class);
        HistoryTable roomTable = (HistoryTable)SQLiteSet.getTableFor(HistoryTable.class);
        HistoryExtraTable historyExtraTable = (HistoryExtraTable)SQLiteSet.getTableFor(HistoryExtraTable.class);
        ArrayList<HashMap<String, String>> rows =  roomTable.selectAll();
        // A null row list still clears the loading flag and reports step 4, so
        // notifyHistoryChanged's listener still rebuilds the push list.
        if(rows == null) {
            historyLoading = false;
            if(listener != null){
                listener.onProgress(4, 0, 0);
            }
            return;
        }

        // size counts every row read, including rooms skipped below, and is the number the closing
        // log prints.
        int size = rows.size();

        for(int i=0;i<size;i++) {
            HashMap<String, String> row = rows.get(i);
            if(row == null) { continue; }

            try {
                System.currentTimeMillis();

                RoomObject roomObj = new RoomObject();
                roomObj.assign(row);
                loadRegionCodes(roomObj);
                loadTags(roomObj);
                loadMembers(roomObj);

                // tip cards are kept even without members or owner
                if((roomObj.count() == 0 || roomObj.getOwner() == null) && !roomObj.isRoomType_TipCard()) {
                    Logger.info("HistoryManager", "procLoadHistory. room.count() == 0 || room.getOwner() == null");
                    continue;
                }

                // Marks the room as a history room and selects all its members; every loaded
                // history object gets equal number 1.
                roomObj.setRoomIdxHistory();
                roomObj.setSelectedAll(true);
                HistoryObject historyObj = roomObj.getHistoryObject();
                historyObj.setEqualNumber(1);
                historyObj.setCallingTime(roomTable.getCallTime(row));
                historyObj.setRecvYN(roomTable.getRecvYn(row));

                // Copies the stored create time onto the active call when this room row marks the
                // user as caller and belongs to that same call.
                // The runtime is read once, since the call may end while history loads.
                com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
                RoomObject runningRoom = runtime == null ? null : runtime.getRoom();
                if(roomObj.isCaller() && runningRoom != null && TextUtils.equals(roomObj.getSid(), runningRoom.getSid())) {
                    runningRoom.setCreateTime(roomObj.getCreateTime());
                }
                historyObj.setEndTime(roomTable.getEndTime(row));
                historyObj.setRegDate(row.get("reg_date"));
                // The stored text is the default name; the extra row below may replace it with a
                // group name.
                roomObj.setText(row.get("text"));

                // Only the first extra row is used. A group id other than -1 renames the room when
                // the group name is non-empty, and -1 switches a group call path to normal. A
                // non-numeric group id throws, and the catch below then leaves the whole room out.
                ArrayList<HashMap<String, String>> extras =  historyExtraTable.selectBySid(roomObj.getSid());
                if(extras != null && extras.size() > 0) {
                    historyObj.setCallPath(historyExtraTable.getCallPath(extras.get(0)));
                    int groupId = Integer.parseInt(historyExtraTable.getGroupId(extras.get(0)));
                    historyObj.setGroupId(groupId, "HistoryManager/procLoadHistory");
                    if(groupId != -1) {
                        String groupName = GroupManager.getGroupName(groupId);
                        if(!TextUtils.isEmpty(groupName)) {
                            roomObj.setText(groupName);
                        }
                    }else {
                        if(historyObj.isCallPathGroup()) {
                            historyObj.setCallPathNormal();
                        }
                    }
                }

                // Every timeline row of the room is added to the history object under the
                // timeline's key. senderYn is fixed to "N" for all loaded rows.
                ArrayList<HashMap<String, String>> rows2 =  historyTimelineTable.selectBySid(roomObj.getSid());
                if(rows2 != null) {
                    int size2 = rows2.size();
                    // A fresh unseen list per room is registered under the room's sid only if it
                    // collected at least one entry.
                    Storage.HistoryObjectContainer.UnsightTimeline unsightTimelineList = historyObjectContainer.new UnsightTimeline();
                    for(int j=0;j<size2;j++) {
                        String sid = historyTimelineTable.getSid(rows2.get(j));
                        String messageId = historyTimelineTable.getMessageId(rows2.get(j));
                        String contentType = historyTimelineTable.getContentType(rows2.get(j));
                        String subType = historyTimelineTable.getSubType(rows2.get(j));
                        String mdn = historyTimelineTable.getMdn(rows2.get(j));
                        String iuid = historyTimelineTable.getIuid(rows2.get(j));
                        String nickname = historyTimelineTable.getNickname(rows2.get(j));
                        String text = historyTimelineTable.getText(rows2.get(j));
                        String senderYn = "N";
                        String showYn = historyTimelineTable.getShowYn(rows2.get(j));
                        String regDate = historyTimelineTable.getRegDate(rows2.get(j));

                        TimelineObject timelineObj = new TimelineObject(
                                sid,
                                contentType,
                                subType,
                                messageId,
                                mdn,
                                iuid,
                                nickname,
                                text,
                                showYn,
                                senderYn,
                                regDate
                        );
                        historyObj.add(timelineObj.getKey(), timelineObj);
                        // entries of these two content types that were not shown yet are collected as unseen
                        switch(timelineObj.getEContentType().ordinal()){
                            case 34:
                            case 33:
                                if(!timelineObj.isShow()) {
                                    unsightTimelineList.add(timelineObj.getKey(), timelineObj);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    if(unsightTimelineList.getList().size() > 0) {
                        historyObjectContainer.getUnsightTimelineListSet().add(roomObj.getSid(), unsightTimelineList);
                    }
                }

                // The room is added only after every step above succeeded; any exception leaves it
                // out of the container.
                historyObjectContainer.add(historyObj.getKey(), historyObj);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // Cleared before the listener and the event run, so a notifyHistoryChanged triggered from
        // them can start a new load.
        historyLoading = false;
        if(listener != null) { listener.onProgress(3, 0, 0); }

        EventMessage.Builder builder = new EventMessage.Builder();
        builder.setType(10021);
        EventBus.post(builder.build());
        // set(true) on the container comes after the event is posted.
        historyObjectContainer.set(true);
        Logger.debug(HistoryManager.class
                , "procHistoryLoad() end !! size [%d]"
                , size
        );
    }

    /**
     * Reads only the in-memory container, so the result reflects the last load rather than the
     * database.
     */
    public static HistoryObject getHistoryObject(final String idx) {
        return Storage.getInstance().getHistoryObjectContainer().get(idx);
    }

    /**
     * Builds one RegionObject per region row, in row order; a row that throws leaves a null slot
     * in the array. With no rows, the room's region codes are not touched.
     */
    public static void loadRegionCodes(RoomObject room) {
        RegionTable regionTable = (RegionTable)SQLiteSet.getTableFor(RegionTable.class);
        ArrayList<HashMap<String, String>> rows =  regionTable.selectBySid(room.getSid());
        int size = rows.size();
        if(size > 0) {
            RegionObject[] regions = new RegionObject[size];
            for(int i=0;i<size;i++) {
                try {
                    RegionObject regionObject = new RegionObject();
                    regionObject.p_region_code = rows.get(i).get("p_region_code");
                    regionObject.region_code = rows.get(i).get("region_code");
                    regionObject.region_name = rows.get(i).get("region_name");
                    regions[i] = regionObject;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            room.setRegionCodes(regions);
        }
    }

    /**
     * Builds the tag array in row order; a row that throws leaves a null entry. With no rows, the
     * room's tag list is not touched.
     */
    public static void loadTags(RoomObject room) {
        TagHistoryTable tagTable = (TagHistoryTable)SQLiteSet.getTableFor(TagHistoryTable.class);
        ArrayList<HashMap<String, String>> rows =  tagTable.query(room.getSid());
        int size = rows.size();
        if(size > 0) {
            String[] tags = new String[size];
            for(int i=0;i<size;i++) {
                try {
                    tags[i] = rows.get(i).get("tag");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            room.setTagList(tags);
        }
    }

    /**
     * Appends one member per participant row. A member whose isOwner is true also becomes the room
     * owner, so with several owner rows the last one wins. A row that throws is skipped. Members
     * get an empty picture object, and thumbnail and image URLs are set on the wrapper instead.
     */
    public static void loadMembers(RoomObject room) {
        ParticipantHistoryTable participantTable = (ParticipantHistoryTable)SQLiteSet.getTableFor(ParticipantHistoryTable.class);
        ArrayList<HashMap<String, String>> rows =  participantTable.query(room.getSid());

        int size = rows.size();
        for(int i=0;i<size;i++) {

            try {
                JoinerObject joiner = new JoinerObject();
                joiner.iuid = rows.get(i).get("iuid");
                joiner.name = rows.get(i).get("name");
                joiner.mdn = rows.get(i).get("mdn");
                joiner.method = rows.get(i).get("method");
                joiner.owner_flag = rows.get(i).get("owner_flag");
                joiner.pass_no = rows.get(i).get("pass_no");
                joiner.create_time = rows.get(i).get("create_time");
                joiner.blocked = rows.get(i).get("blocked");
                joiner.banned = rows.get(i).get("banned");
                joiner.joined = rows.get(i).get("joined");
                joiner.join_mdn = rows.get(i).get("join_mdn");
                joiner.linked = rows.get(i).get("linked");
                joiner.reserved = rows.get(i).get("reserved");
                joiner.invited = rows.get(i).get("invited");
                joiner.invited_by = rows.get(i).get("invite_by");
                joiner.main_picture = new PictureObject(new JSPictures());
                rows.get(i).get("blocking_flag");
                rows.get(i).get("following_flag");
                rows.get(i).get("status_message");
                rows.get(i).get("accept_step");

                MemberValueExtractor value = new MemberValueExtractor(joiner);
                String thumbnail_url = rows.get(i).get("thumbnail_url");
                String image_url = rows.get(i).get("image_url");
                value.setThumbnailUrl(thumbnail_url);
                value.setImageUrl(image_url);
                room.addMember(value);
                if(value.isOwner()) {
                    room.setOwner(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps one push-table row onto a PushObject. idx must parse as an int. schedule_join_num,
     * reserved_member and nr_member become 0 when null but throw NumberFormatException when
     * present and non-numeric. Sender iuid, mdn and name go into a new JSJoiner.
     */
    public static PushObject parsePushObject(HashMap<String, String> row) {
        PushObject pushObject = new PushObject();
        pushObject.setId(Integer.parseInt(row.get("idx")));
        pushObject.setSid(row.get("sid"));
        pushObject.setScheduleTime(row.get("schedule_time"));
        String schedule_join_num = row.get("schedule_join_num");
        pushObject.setScheduleJoinNum(schedule_join_num != null ? Integer.parseInt(schedule_join_num) : 0);
        String reserved_member = row.get("reserved_member");
        pushObject.setReservedMember(reserved_member != null ? Integer.parseInt(reserved_member) : 0);
        pushObject.setRoomText(row.get("room_text"));
        pushObject.setRoomType(row.get("room_type"));
        JSJoiner senderObject = new JSJoiner();
        senderObject.iuid = row.get("sender_iuid");
        senderObject.mdn = row.get("sender_mdn");
        senderObject.name = row.get("sender_name");
        pushObject.setSender(senderObject);
        pushObject.setPassNo(row.get("pass_no"));
        pushObject.setFrom(row.get("from_"));
        pushObject.setText(row.get("text"));
        pushObject.setOwnerFlag(row.get("owner_flag"));
        pushObject.setOwnerName(row.get("owner_name"));
        pushObject.setMsgType(row.get("msgtype"));
        pushObject.setRoomNo(row.get("room_no"));
        String nr_member = row.get("nr_member");
        pushObject.setNRMember(nr_member != null ? Integer.parseInt(nr_member) : 0);
        pushObject.setOpenType(row.get("open_type"));
        pushObject.setScheduleJoin(row.get("schedule_join"));
        pushObject.setCollapseKey(row.get("collapse_key"));
        pushObject.setRegDate(row.get("reg_date"));
        pushObject.setReadDate(row.get("read_date"));
        String show_yn = row.get("show_yn");
        // Example: show_yn "Y" or a missing column gives shown, while "N" or any other value gives
        // not shown.
        pushObject.setShowYN(show_yn == null || show_yn.equals("Y") ? true : false);
        return pushObject;
    }

    /**
     * Parses a yyyyMMddHHmmss string with the US locale and reformats it with a Korean
     * year-month-day pattern and a 12-hour clock with an AM/PM marker. A parse failure is only
     * printed and leaves date null for the format call. Both formatters are created on each call.
     */
    public static String formatHistoryDate(String dateText) {
        DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date date = null;

        try {
            date = sdf.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new SimpleDateFormat("yyyy년 M월 d일 aa h:mm", Locale.KOREAN).format(date);

    }

    /**
     * Updates the history row from the room and rewrites each member's participant row keyed by
     * sid and mdn; update decides whether a reload is requested. Unlike insertHistory, it does not
     * check that the row exists.
     */
    public static void saveRoomMembers(RoomObject room, boolean update) {
        HistoryTable roomTable = (HistoryTable)SQLiteSet.getTableFor(HistoryTable.class);
        ParticipantHistoryTable participantTable = (ParticipantHistoryTable)SQLiteSet.getTableFor(ParticipantHistoryTable.class);

        roomTable.updateFromRoom(room.getSid(), room);
        for(int i=0;i<room.count();i++) {
            participantTable.saveParticipant(room.getSid(), room.get(i).getMdn(), room.get(i), room.isRoomType_GroupCall());
        }
        if(update) notifyHistoryChanged();
    }

    /**
     * Builds a schedule notice for the room's timeline. If the cached phone number equals the
     * owner's mdn, the owner string is used; otherwise the owner's full display name is followed
     * by the member string. Both add the scheduled time through formatHistoryDate. The text is
     * stored as an extend timeline whose sub-type is the inline-schedule content type. Any
     * exception, such as a missing owner or null timeline, is printed and nothing is inserted.
     */
    public static void insertScheduleInfo2(Context context, RoomObject room) {
        Logger.info("insertScheduleInfo()");
        try {
            String body = "";
            if(PhoneInfo.getCachedPhoneNumber(context).equals(room.getOwner().getMdn())) {
                body += context.getResources().getString(R.string.group_call_timeline_schedule_owner) + "\n";
                body += context.getResources().getString(R.string.group_call_timeline_schedule_time) + " ";
                body += HistoryManager.formatHistoryDate(room.getScheduleTime());
            } else {
                body += ContactSyncManager.getDisplayFullName(context, room.getOwner().getMdn()) + context.getResources().getString(R.string.group_call_timeline_schedule_member) + "\n";
                body += context.getResources().getString(R.string.group_call_timeline_schedule_time) + " ";
                body += HistoryManager.formatHistoryDate(room.getScheduleTime());
            }

            TimelineObject timeline = createExtendTimeline(room, ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_INLINE_SCHEDULE.getContentType(), body);
            insertTimeline(room.getSid(), timeline);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a shown, non-sender timeline entry of the extend content type. A generated id with
     * dashes removed is the message id, the owner's mdn fills both mdn and nickname, the owner's
     * iuid fills iuid, and the room create time is the date. Owner fields become null when there
     * is no owner; any exception returns null.
     */
    public static TimelineObject createExtendTimeline(RoomObject room, String subType, String text) {
        TimelineObject timeline = null;
        try {
            timeline = new TimelineObject(room.getSid(), ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND.getContentType(), subType
                    , GroupNameUtil.generateId().replace("-", ""),
                    (room != null && room.getOwner() != null ? room.getOwner().getMdn() : null), (room != null && room.getOwner() != null ? room.getOwner().getIuid() : null),
                    (room != null && room.getOwner() != null ? room.getOwner().getMdn() : null), text, "Y", "N", room.getCreateTime());
        } catch (Exception e) {
            timeline = null;
            e.printStackTrace();
        }

        return timeline;
    }

    /**
     * Uses the owner's fallback display name. etcNo counts members beyond the first two: 5 members
     * give 3, and 2 or fewer give 0. Any exception, such as a missing owner, returns a fixed
     * placeholder name with 0.
     */
    public static OwnerDisplay getOwnerDisplay(Context context, RoomObject roomObj) {
        try {
            final String mdn = roomObj.getOwner().getMdn();
            final String displayName = ContactSyncManager.getDisplayNameFallback(context, mdn);
            int etcNo = 0;
            if(roomObj.toArray().length > 2) {
                etcNo = roomObj.toArray().length - 2;
            }
            return new OwnerDisplay(displayName, etcNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new OwnerDisplay("알수없음", 0);
    }

    /**
     * For a group call, prefers the group name for the history's group id and falls back to the
     * member names without the user's own number; with no history object it uses the member names
     * directly. Other rooms return their stored text.
     */
    public static String getRoomName2(Context context, RoomObject roomObj) {
        String name = "";
        if(roomObj.isRoomType_GroupCall()) {
            final HistoryObject historyObj = roomObj.getHistoryObject();
            if(historyObj != null) {
                Log.d("MainPagerHistoryUI ", "getRoomName. history not null");
                name = GroupManager.getGroupName(historyObj.getGroupId());
                if(name == null || name.length() == 0) {
                    Log.d("MainPagerHistoryUI ", "getRoomName. history not null but name is null");
                    ArrayList<ContactObject> contacts = ContactSyncManager.toContactList(roomObj.getList(), false);
                    name = getNamesExcludingMe(context, contacts);
                }
            } else {
                Log.d("MainPagerHistoryUI ", "getRoomName. history null");
                ArrayList<ContactObject> contacts = ContactSyncManager.toContactList(roomObj.getList(), false);
                name = getNamesExcludingMe(context, contacts);
            }
        } else {
            Log.d("MainPagerHistoryUI ", "getRoomName. not group call");
            name = roomObj.getText();
        }

        Logger.debug("#####", "getRoomName() - name:" + name + ", text: " + roomObj.getText() + ", size: " + roomObj.getList().size());
        return name;
    }

    /**
     * Returns the room text when the user owns the room or the history holds a valid group;
     * otherwise it returns the member names without the user's own number.
     */
    public static String getRoomNameForOwner(Context context, RoomObject roomObj) {
        return roomObj.isOwner(PhoneInfo.getCachedPhoneNumber(context))?roomObj.getText():roomObj.getHistoryObject().isValidGroup()?roomObj.getText():getNamesExcludingMe(context, ContactSyncManager.toContactList(roomObj.getList(), false));
    }

    /**
     * Sorts the member list in place once per room and sets the sorted flag, so later calls keep
     * that order. It then delegates to getRoomName2, whose fallback names follow the sorted order.
     */
    public static String getRoomNameSort2(Context context, RoomObject roomObj) {
        final ArrayList<MemberValueExtractor> list = roomObj.getList();
        if(!roomObj.isSorted()) {
            GroupSortUtils.sort(context, list, roomObj.isRoomType_GroupCall());
            roomObj.setSorted(true);
        }
        String roomName = HistoryManager.getRoomName2(context, roomObj);
        Logger.debug(HistoryManager.class, "tester getRoomNameSort() roomName=[%s]", roomName);
        return roomName;
    }

    /**
     * Skips null contacts and the contact whose E.164 number equals the cached own number, and
     * appends the full display name of each other contact in list order. An empty list gives an
     * empty string.
     */
    public static String getNamesExcludingMe(Context context, ArrayList<ContactObject> contacts) {
        String myNumber = PhoneInfo.getCachedPhoneNumber(context);
        String name = "";
        if(contacts.size() > 0) {
            final int count = contacts.size();
            for(int i=0;i<count;i++) {
                ContactObject contact = contacts.get(i);
                if(contact == null || contact.getE164Number().equals(myNumber)) {
                    continue;
                }
                name += ContactSyncManager.getDisplayFullName(context, contacts.get(i).getE164Number());
                if(i < count-1) {
                    name += ", ";
                }
            }
        }

        return name;
    }

    /**
     * Holder for the display name that getOwnerDisplay builds; only the name is stored.
     */
    public static class OwnerDisplay {
        public final String name;
        public OwnerDisplay(final String name, final int etcNum) {
            this.name = name;
        }
        public String getName() { return name; }
    }

    /**
     * Callers in this class pass step 3 when a load completes and step 4 when the history table
     * returns null; total and code are always 0 here.
     */
    public static interface ProgressListener {
        void onProgress(int step, int total, int code);
    }

}
