/*
 * Holds the fields of one push notice that arrives as an Android Intent, plus a few display fields
 * that are set separately. assign copies the string extras into fields one by one and parses the
 * numeric extras only when they are present. It wraps the already-fetched notice in a
 * MemberValueExtractor as the sender and keeps the Intent itself. setRoomType also maps the raw
 * room type string onto the RoomType enum by comparing it with the LSS constants. Some getters
 * turn stored flag strings into booleans: "Y" for show, "1" for schedule join and "owner" for the
 * owner flag.
 */
package com.talrivia.skt_lmc.storage.object;

import android.content.Intent;

import com.talrivia.skt_lmc.aid.service.NoticeService;
import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSJoiner;

public class PushObject {

    // push 속성값
    public NoticeService.RoomType roomtype = NoticeService.RoomType.UNKNOWN; // 그룹콜, 라이브캐스트, 라이브챗, 기타
    public MemberValueExtractor sender = null;                               // 보내는 주체
    public String pass_no = null;
    public String sid = null;
    public String from = null;
    public String text = null;
    public String msgtype = null;
    public String room_no = null;
    public String collapse_key = null;
    public String room_type = null;
    public String owner_flag = null;
    public String open_type = null;
    public String room_text = null;
    /**
     * The int and long fields below keep 0 when assign finds no matching extra, so 0 also means
     * "not sent".
     */
    public int nr_member = 0;
    public String schedule_time = null;
    public String schedule_join = null;
    public int schedule_join_num = 0;
    public String owner_name = null;
    public int reserved_member = 0;
    public Intent intent = null;
    /**
     * Holds "Y" or "N" when written through setShowYN; getShowYN treats null as shown.
     */
    public String show_yn = null;
    public String reg_date = null;
    public String read_date = null;
    /**
     * Not filled by assign; callers set it separately with setId, as they do reg_date, read_date,
     * show_yn and room.
     */
    public int id = 0;
    public int room_status = 0;
    public long send_date = 0;
    public RoomObject room = null;

    /**
     * @brief   인자로 받은 인텐트를 멤버로 매핑한다.
     * @param notice    미리 다른곳에서 가져온 notice 객체
     * @param intent    push message 를 담은 인텐트
     */
    public void assign(JSJoiner notice, Intent intent){

        // 미리 notice 에서 가져온 객체를 매핑한다.
        this.setSender(notice);

        // getStringExtra returns null for an absent key, so each string field is overwritten with
        // null when its extra is missing, even if it held a value before.
        this.setPassNo(intent.getStringExtra("pass_no"));
        this.setSid(intent.getStringExtra("sid"));
        // Goes through setRoomType rather than a plain assignment so the roomtype enum is derived
        // in the same step.
        this.setRoomType(intent.getStringExtra("room_type"));
        this.setFrom(intent.getStringExtra("from"));
        this.setText(intent.getStringExtra("text"));
        this.setMsgType(intent.getStringExtra("msgtype"));
        this.setRoomNo(intent.getStringExtra("room_no"));
        this.setCollapseKey(intent.getStringExtra("collapse_key"));

        this.setOpenType(intent.getStringExtra("open_type"));
        this.setOwnerFlag(intent.getStringExtra("owner_flag"));
        this.setRoomText(intent.getStringExtra("room_text"));
        {
            // Numeric extras arrive as strings; a non-numeric value throws NumberFormatException
            // out of assign, and the fields already copied above stay set.
            String val = intent.getStringExtra("nr_member");
            if(val != null)
                this.setNRMember(Integer.parseInt(val));
        }
        this.setScheduleTime(intent.getStringExtra("schedule_time"));
        this.setScheduleJoin(intent.getStringExtra("schedule_join"));
        {
            String val = intent.getStringExtra("schedule_join_num");
            if(val != null)
                this.setScheduleJoinNum(Integer.parseInt(val));
        }
        this.setOwnerName(intent.getStringExtra("owner_name"));
        {
            String val = intent.getStringExtra("reserved_member");
            if(val != null)
                this.setReservedMember(Integer.parseInt(val));
        }

        {
            // room_status is parsed the same way; an absent extra leaves the previous value, 0 by
            // default.
            String val = intent.getStringExtra("room_status");
            if(val != null)
                this.setRoomStatus(Integer.parseInt(val));
        }
        {
            // Parsed with Long.parseLong so values beyond the int range, such as millisecond
            // timestamps, fit.
            String val = intent.getStringExtra("send_date");
            if(val != null)
                this.setSend_date(Long.parseLong(val));
        }
        // Stored last, so the intent is only kept once every extra above has been read without an
        // exception.
        this.setIntent(intent);
    }

    public void setId(int id) {
        this.id = id;
    }
    public void setOwnerFlag(String val) { this.owner_flag = val; }
    public void setRoomText(String val) {
        this.room_text = val;
    }
    public void setRoomStatus(int val) { this.room_status = val; }
    public void setNRMember(int val) {
        this.nr_member = val;
    }
    public void setScheduleJoinNum(int val) {
        this.schedule_join_num = val;
    }
    public void setScheduleTime(String val) {
        this.schedule_time = val;
    }
    public void setOpenType(String val) {
        this.open_type = val;
    }
    public void setScheduleJoin(String val) {
        this.schedule_join = val;
    }
    public void setReservedMember(int val) {
        this.reserved_member = val;
    }
    public void setOwnerName(String val) {
        this.owner_name = val;
    }
    public void setRoom(RoomObject room) {
        this.room = room;
    }
    public void setSid(String sid) {
        this.sid = sid;
    }
    public void setFrom(String from) {
        this.from = from;
    }
    public void setReadDate(String val) {
        this.read_date = val;
    }
    public void setIntent(Intent val) {
        this.intent = val;
    }
    /**
     * Each call builds a new MemberValueExtractor around the given notice and replaces the
     * previous sender.
     */
    public void setSender(JSJoiner val) {
        this.sender = new MemberValueExtractor(val);
    }
    public void setRegDate(String reg_date) {
        this.reg_date = reg_date;
    }
    public void setText(String text) {
        this.text = text;
    }
    public void setCollapseKey(String collapse_key) {
        this.collapse_key = collapse_key;
    }
    /**
     * Encodes the boolean as "Y" or "N"; for example, setShowYN(false) stores "N", and getShowYN
     * then returns false.
     */
    public void setShowYN(boolean val) {
        show_yn = val ? "Y" : "N";
    }
    public void setMsgType(String msgtype) {
        this.msgtype = msgtype;
    }
    public void setRoomNo(String room_no) {
        this.room_no = room_no;
    }
    public void setSend_date(long val) { this.send_date = val; }
    public void setPassNo(String pass_no) {
        this.pass_no = pass_no;
    }
    public void setRoomType(String room_type) {
        this.room_type = room_type;

        // A null room_type skips the mapping, so roomtype keeps its current value. The checks run
        // in the order group call, live chat, live cast, and the first equal value wins.
        if(room_type != null) {
            if (room_type.equals(LSS.getRoomType_GroupCall())) {
                this.roomtype = NoticeService.RoomType.GROUP_CALL;
            } else if (room_type.equals(LSS.getRoomType_LiveChat())) {
                this.roomtype = NoticeService.RoomType.LIVE_CHAT;
            } else if(room_type.equals(LSS.getRoomType_LiveCast())) {
                this.roomtype = NoticeService.RoomType.LIVE_CAST;
            }
        }
    }

    // Utility(getters)

    public int getId() { return id; }
    /**
     * Returns 0 when schedule_time is null or cannot be parsed as a long. For example, "1500"
     * gives 1500 and "abc" gives 0, because the exception is swallowed.
     */
    public long getScheduleTimeLong() {
        long val = 0;

        if(schedule_time != null) {
            try {
                val = Long.parseLong(schedule_time);
            } catch(Exception e) {
            }
        }

        return val;
    }
    public String getText() { return text; }
    public String getReadDate() {
        return read_date;
    }
    public String getRegDate() {
        return reg_date;
    }
    /**
     * A null value counts as shown. Only the exact string "Y" is true once a value is set, so "N"
     * or "y" gives false.
     */
    public boolean getShowYN() {
        return show_yn == null ? true : show_yn.equals("Y");
    }
    public long getSend_date() { return send_date; }
    public RoomObject getRoom() {
        return room;
    }
    public MemberValueExtractor getSender() {
        return sender;
    }
    public int getRoomStatus() { return room_status; }
    /**
     * Only "1" means joined; null, "0" or any other string gives false.
     */
    public boolean isScheduleJoin() {
        return schedule_join == null ? false : schedule_join.equals("1");
    }
    public String getScheduleJoin() {
        return schedule_join;
    }
    public int getScheduleJoinNum() {
        return schedule_join_num;
    }
    public String getScheduleTime() {
        return schedule_time;
    }
    public String getRoomNo() {
        return room_no;
    }
    public String getRoomText() {
        return room_text;
    }
    public int getNRMember() {
        return nr_member;
    }
    public Intent getIntent() {
        return intent;
    }
    public NoticeService.RoomType getERoomType() {
        return roomtype;
    }
    public String getCollapseKey() {
        return collapse_key;
    }
    public String getMsgType() {
        return msgtype;
    }
    /**
     * True only for the exact string "owner", the same value RoomBaseObject.FLAG_OWNER holds.
     */
    public boolean isOwner() {
        return owner_flag == null ? false : owner_flag.equals("owner");
    }
    public String getRoomType() {
        return room_type;
    }
    public String getOpenType() {
        return open_type;
    }
    public String getFrom() {
        return from;
    }
    public String getSid() {
        return sid;
    }
    public String getOwnerFlag() { return owner_flag; }
    public String getPassNo() {
        return pass_no;
    }
    public String getOwnerName() { return owner_name; }
    public int getReservedMember() { return reserved_member; }

}
