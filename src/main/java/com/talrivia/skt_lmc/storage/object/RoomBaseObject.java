/*
 * Holds one room's state as strings: identifiers (sid, room_no, call_no), room_type, status, owner
 * flag, method and timing fields. It also holds the room's members as MemberValueExtractor items
 * through the BaseObject base class. Four assign overloads fill the identifiers from different
 * open or reserve responses and return this so calls can be chained. The Live chat and live cast
 * responses carry int values that are turned into decimal strings, so one set of string
 * comparisons serves every source. Boolean setters store "1"/"0" or "owner"/"member". The is…
 * predicates compare against literal codes: status "0" to "3" and room type "1" to "4". The object
 * is keyed by sid.
 */
package com.talrivia.skt_lmc.storage.object;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSGroupCallOpen;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSGroupCallReserve;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSLiveCastOpen;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSLiveChatOpen;

public class RoomBaseObject extends BaseObject<MemberValueExtractor> {

    /**
     * The int constants are not used by the status predicates below, which compare the String
     * field against literals; ROOM_STATUS_START (2) corresponds to status "2".
     */
    public static final int ROOM_STATUS_RESERVE = 0;
    public static final int ROOM_STATUS_CREATE = 1;
    public static final int ROOM_STATUS_START = 2;
    public static final int ROOM_STATUS_END = 3;

    /**
     * Written by setOwnerFlag; the owner_flag field is otherwise set only by direct assignment.
     */
    public static final String FLAG_OWNER = "owner";
    public static final String FLAG_MEMBER = "member";

    public String sid = null;
    public String room_no = null;
    public String call_no = null;
    public String room_type = null;
    public String pass_no = null;
    public String owner_flag = null;
    public String text = null;
    public String method = null;
    public String create_time = null;
    public String schedule_time = null;
    public String start_time = null;
    public String recording = null;
    /**
     * Holds the status code as a string; it is null until setStatus runs, and then every status
     * predicate returns false.
     */
    public String status = null;
    public String errcode = null;
    public String bgm_playing = null;
    public String block_all = null;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to BaseObject's clone and keeps the public signature so callers can copy a
        // room.
        return super.clone();
    }
    /**
     * @brief   인자로 받은 JSGroupCallReserve 객체를 멤버로 매핑한다.
     * @param val   JSGroupCallReserve 객체
     */
    public RoomBaseObject assign(JSGroupCallReserve val) {
        // The reserve response sets no call_no, so call_no keeps any value it had before this
        // call.
        this.sid = val.sid;
        this.room_no = val.room_no;
        this.room_type = val.room_type;

        return this;
    }

    /**
     * @brief   인자로 받은 JSGroupCallOpen 객체를 멤버로 매핑한다.
     * @param val   JSGroupCallOpen 객체
     */
    public RoomBaseObject assign(JSGroupCallOpen val) {
        this.sid = val.sid;
        this.room_no = val.room_no;
        this.call_no = val.call_no;
        this.room_type = val.room_type;

        return this;
    }

    /**
     * @brief   인자로 받은 JSLiveChatOpen 객체를 멤버로 매핑한다.
     * @param val   JSLiveChatOpen 객체
     */
    public RoomBaseObject assign(JSLiveChatOpen val) {
        // Converts the int fields to decimal strings; for example, room_type 2 becomes "2", which
        // isRoomType_LiveChat then matches.
        this.sid = Integer.toString(val.sid);
        this.room_no = Integer.toString(val.room_no);
        this.call_no = val.call_no;
        this.room_type = Integer.toString(val.room_type);

        return this;
    }

    /**
     * @brief   인자로 받은 JSLiveCastOpen 객체를 멤버로 매핑한다.
     * @param val   JSLiveCastOpen 객체
     */
    public RoomBaseObject assign(JSLiveCastOpen val) {
        this.sid = Integer.toString(val.sid);
        this.room_no = Integer.toString(val.room_no);
        this.call_no = val.call_no;
        this.room_type = Integer.toString(val.room_type);

        return this;
    }

    /**
     * true stores FLAG_OWNER and false stores FLAG_MEMBER.
     */
    public void setOwnerFlag(boolean val) { this.owner_flag = val ? FLAG_OWNER : FLAG_MEMBER; }
    public void setErrCode(String errcode) {
        this.errcode = errcode;
    }
    public void setMethod(String method) {
        this.method = method;
    }
    public void setCreateTime(String create_time) {
        this.create_time = create_time;
    }
    public void setBgmPlaying(String val) { this.bgm_playing = val; }
    public void setScheduleTime(String schedule_time) {
        this.schedule_time = schedule_time;
    }
    public void setStartTime(String start_time) {
        this.start_time = start_time;
    }
    public void setPassNo(String pass_no) {
        this.pass_no = pass_no;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    /**
     * Stored as "1" or "0" so isBlockAll can read it back; only "1" is true.
     */
    public void setBlockAll(boolean val) { this.block_all = val ? "1" : "0"; }
    public void setText(String text) {
        this.text = text;
    }
    public void setSid(String sid) {
        this.sid = sid;
    }
    public void setCallNo(String call_no) {
        this.call_no = call_no;
    }
    /**
     * Stored as "1" or "0"; isRecording and getRecording read it back.
     */
    public void setRecording(boolean val) { if(val) recording = "1"; else recording = "0"; }
    public void setRoomType(String room_type) {
        this.room_type = room_type;
    }
    /**
     * Writes the literal "1" that isRoomType_GroupCall checks for.
     */
    public void setRoomType_GroupCall() { this.room_type = "1"; }
    public void setRoomNo(String room_no) {
        this.room_no = room_no;
    }

    /**
     * Room type codes are compared as strings: "1" group call, "2" live chat, "3" live cast, "4"
     * tip card, with null always false.
     */
    public boolean isRoomType_TipCard() { return room_type != null ? room_type.equals("4") : false; }
    public boolean isRecording() { return recording != null ? recording.equals("1") : false; }
    public boolean isReserved() { return status != null ? status.equals("0") : false; }
    /**
     * True for any non-null value, including "0"; only null gives false.
     */
    public boolean isBgmPlaying() { return bgm_playing != null ? true : false; }
    public boolean isBlockAll() { return block_all != null ? block_all.equals("1") : false; }
    public boolean isEnded() { return status != null ? status.equals("3") : false; }
    public boolean isRoomType_GroupCall() {
        return room_type != null ? room_type.equals("1") : false;
    }
    /**
     * Compares against the LSS method strings, so a null method matches neither dialing nor
     * messaging.
     */
    public boolean isMethodDialing() {
        return method != null ? method.equals(LSS.getMethodType_Dialing()) : false;
    }
    public boolean isRoomType_LiveCast() {
        return room_type != null ? room_type.equals("3") : false;
    }
    public boolean isCreated() { return status != null ? status.equals("1") : false; }
    public boolean isRoomType_LiveChat() {
        return room_type != null ? room_type.equals("2") : false;
    }
    public boolean isMethodMessaging() {
        return method != null ? method.equals(LSS.getMethodType_Messaging()) : false;
    }
    public boolean isStarted() {
        return status != null ? status.equals("2") : false;
    }
    /**
     * A reserved room ("0") or an ended room ("3") gives false, as does a null status.
     */
    public boolean isAvailableJoinByGroupCall() { return status != null ? (status.equals("1") || status.equals("2")) : false; } // 그룹콜 멤버 연결을 위해서 진입 가능함, 1 = 생성중, 2 = 시작됨
    public String getOwnerFlag() { return owner_flag; }
    public String getCallNumber() {
        return call_no;
    }
    public String getRecording() {
        return recording;
    }
    public String getErrCode() {
        return errcode;
    }
    public String getBgmPlaying() {
        return bgm_playing;
    }
    public String getMethod() {
        return method;
    }
    public String getScheduleTime() {
        return schedule_time;
    }
    public String getStartTime() {
        return start_time;
    }
    public String getPassNo() {
        return pass_no;
    }
    public String getStatus() {
        return status;
    }
    public String getSid() {
        return sid;
    }
    public String getRoomType() {
        return room_type;
    }
    public String getRoomNo() {
        return room_no;
    }
    @Override
    public String getKey() {
        return sid;
    }

    /**
     * Scans the members from index 0 and returns the first whose iuid equals the argument, or null
     * if none does. Members that are null or have a null iuid are skipped, and a null argument
     * never matches. For example, with members whose iuid is "a" and "b", getMember("b") breaks at
     * i = 1 and returns the second member.
     */
    public MemberValueExtractor getMember(String iuid) {
        MemberValueExtractor obj = null;
        int count = count();

        for(int i = 0; i < count; i++) {
            obj = get(i);
            if(obj != null)
                if(obj.getIuid() != null)
                    if(obj.getIuid().equals(iuid))
                        break;
            // Reached only when the current member did not match, so obj stays null when the loop
            // finishes with no match.
            obj = null;
        }

        return obj;
    }
}
