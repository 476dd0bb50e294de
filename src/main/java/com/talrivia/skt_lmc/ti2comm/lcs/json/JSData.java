package com.talrivia.skt_lmc.ti2comm.lcs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Data 타입의 데이터
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JSData
{
    public String sid       = null; ///< 방 SID
    public String message_id= null; ///< 메시지 ID
    public String room_no   = null; ///< 방 번호
    public JSMember from    = null; ///< Object ( mdn, name, iuid )
    public JSMember to      = null; ///< Object ( mdn, name, iuid )
    public String datetime  = null; ///< 전송 시간
    public String content_type  = null; ///< 메세지 타입 ( 체팅, 참석자 추가/제거, ~ 등등 )
    public String imdn_type = null; ///< IMDN의 Type
    /**
     * Null unless the message carries an extra object.
     */
    public JSConference conference = null;  ///< 추가적인 오브젝트가 필요할 경우 ex) COMPOSITE TIME OUT
    public String text      = null; ///< 실제 메시지
    /**
     * Null when the payload has no member list; callers must check before iterating.
     */
    public JSMember member[]= null; ///< 참석자 리스트

    /**
     * 데이터 셋의 타임 스탬프를 리턴한다.
     *
     * @return 타임스탬프
     */
    public long getDateTime()
    {
        // 타임스탬프 확인
        if(datetime == null || datetime.length() <= 0)
        {
            return -1;
        }

        try
        {
            // Pattern needs a numeric zone offset such as +0900; a trailing "Z" letter or a colon
            // in the offset fails to parse and yields -1.
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.KOREAN);
            return dt.parse(datetime).getTime();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
    }
}
