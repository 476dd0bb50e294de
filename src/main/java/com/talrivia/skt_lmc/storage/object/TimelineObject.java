package com.talrivia.skt_lmc.storage.object;

import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;
import com.talrivia.skt_lmc.ti2comm.lcs.json.JSData;
import com.talrivia.skt_lmc.ti2comm.lcs.json.JSDetailEx;
import com.talrivia.skt_lmc.ti2comm.lcs.json.JSMember;

/**
 * One timeline message; the string content and sub types are each paired with an enum parsed from
 * them, and the two are kept in step by the constructor and setters.
 */
public class TimelineObject extends BaseObject<Object> {
    public String sid = null;           // 방번호
    public String message_id = null;    // 1. 자신 : 조합된 값, 2. 자신 외 : ALCS 에서 전송된 값
    public String content_type = null;  // 1. 자신 : 텍스트(1201) or 멀티미디어(1202), 2. 자신외 : 입장, 퇴장, 초대, 방종료, 텍스트(1201), 멀티미디어(1202), 안읽음(1203), BGM 재생(1204), BGM 정지(1205), BGM 연장(1206)
    public String sub_type = null;     // 1. 자신 : 멀티미디어(이미지, 동영상, 오디오), 2. 자신외 : 멀티미디어(이미지, 동영상, 오디오) 멀티미디어 아닐 경우, 서브 타입 존재하지 않음
    public String mdn = null;           // 1. 자신 : 자신의 mdn, 2. 자신외 : 수신된 데이타에 존재하는 mdn
    public String iuid = null;         // 1. 자신 : 자신의 iuid, 2. 자신외 : 수신된 데이타에 존재하는 iuid
    public String nickname = null;      // 1. 자신 : 자신의 닉네임, 2. 자신외 : 수신된 데이타에 존재하는 닉네임(초대 시, 초대된 닉네임들)
    public String text = null;          // 1. 자신 : 항상 존재(멀티미디어의 경우, 멀티미디어 썸네일 url 존재
    public String show_yn = null;       // 1. 자신 : 항상 Y, 2. 자신외 : 항상 Y(안읽음 메시지, BGM 메시지 정보용 메시지의 경우, 미노출)
    public String sender_yn = null;     // 1. 자신 : 항상 Y, 2. 자신외 : 항상 N(초대 시, 초대자 Y)
    public long reg_date = 0;           // 타임라인 등록 시간
    public String readableRegDate = "";
    public ALCS.ELCS_CONTENT_TYPE content_type_ = null;
    public ALCS.ELCS_CONTENT_TYPE sub_type_ = null;
    public boolean isNotice = false;

    public TimelineObject() {

    }

    /**
     * @brief   인자로 받은 객체들에 있는 필요한 값들을 멤버로 매핑한다.
     * @param val1  LCS 에서 넘어온 응답 데이타 중 하나
     * @param val2  LCS 에서 넘어온 응답 데이타 중 하나
     */
    public void assign(JSData val1, JSDetailEx val2) {
        // Either argument may be null and then its fields stay as they were; val2.from must be
        // non-null when val2 is given.
        if(val1 != null) {
            this.content_type = val1.content_type;
            this.message_id = val1.message_id;
            this.content_type_ = ALCS.ELCS_CONTENT_TYPE.SET(this.content_type);
        }

        if(val2 != null) {
            // The sub type comes from the detail's content_type, not from a separate sub type
            // field.
            this.sub_type = val2.content_type;
            JSMember from = val2.from;
            this.mdn = from.mdn;
            this.iuid = from.iuid;
            this.sub_type_ = ALCS.ELCS_CONTENT_TYPE.SET(this.sub_type);
        }
    }

    /**
     * reg_date must be a decimal long string; null or other text throws NumberFormatException
     * after several fields are already set.
     */
    public TimelineObject(String sid, String content_type, String sub_type, String message_id, String mdn, String iuid, String nickname, String text, String show_yn, String sender_yn, String reg_date) {
        this.content_type = content_type;
        this.content_type_ = ALCS.ELCS_CONTENT_TYPE.SET(this.content_type);
        this.message_id = message_id;

        this.sub_type = sub_type;
        this.sub_type_ = ALCS.ELCS_CONTENT_TYPE.SET(this.sub_type);
        this.mdn = mdn;
        this.iuid = iuid;
        this.nickname = nickname;
        this.text = text;
        this.show_yn = show_yn;
        this.reg_date = Long.parseLong(reg_date);
        this.sender_yn = sender_yn;

        this.sid = sid;
    }

    public void setReadableRegDate(String val) { this.readableRegDate = val; }
    public void setNotice(boolean val) { this.isNotice = val; }

    /**
     * Sets both forms together so getEContentType always reflects the latest string.
     */
    public void setContentType(String content_type) { this.content_type = content_type; this.content_type_ = ALCS.ELCS_CONTENT_TYPE.SET(this.content_type); }
    public void setMessageId(String message_id) { this.message_id = message_id; }

    public void setSubType(String sub_type) { this.sub_type = sub_type; this.sub_type_ = ALCS.ELCS_CONTENT_TYPE.SET(this.sub_type); }
    public void setMdn(String mdn) { this.mdn = mdn; }
    public void setIuid(String iuid) { this.iuid = iuid; }
    public void setNickName(String nickname) { this.nickname = nickname; }
    public void setText(String text) { this.text = text; }
    /**
     * Writes the "Y"/"N" form that isShow reads; setShowYN takes the raw string with no check.
     */
    public void setShow(boolean show) { this.show_yn = show ? "Y" : "N"; }
    public void setSender(boolean show) { this.sender_yn = show ? "Y" : "N"; }
    public void setShowYN(String show_yn) {  this.show_yn = show_yn; }
    public void setSenderYN(String sender_yn) {  this.sender_yn = sender_yn; }
    public void setRegDate(long reg_date) { this.reg_date = reg_date; }
    public void setSid(String sid) { this.sid = sid; }

    public boolean isNotice() { return isNotice; }
    public boolean isSender() { return sender_yn != null ? sender_yn.equals("Y") : false; }
    /**
     * Null or anything other than "Y" reads as hidden, unlike PushObject where null counts as
     * shown.
     */
    public boolean isShow() { return show_yn != null ? show_yn.equals("Y") : false; }
    public String getReadableRegDate() { return this.readableRegDate; }
    public String getSubType() { return this.sub_type; }
    public long getRegDate() { return this.reg_date; }
    public String getNickName() { return this.nickname; }
    public String getShowYN() { return this.show_yn; }
    public String getSenderYN() { return this.sender_yn; }
    public String getText() { return this.text; }
    public String getMdn() { return this.mdn; }
    public String getIuid() { return this.iuid; }
    public String getSid() { return this.sid; }
    @Override
    public String getKey() { return this.message_id; }
    public String getMessageId() { return this.message_id; }
    public String getContentType() { return this.content_type; }
    public ALCS.ELCS_CONTENT_TYPE getEContentType() { return this.content_type_; }
    public ALCS.ELCS_CONTENT_TYPE getESubType() { return this.sub_type_; }

}
