package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 그룹 콜 방 취소
 */
public class GroupCallCancel extends LSS
{
    public GroupCallCancel(Context ctx, String identification) { super(ctx, identification); }

    /**
     * 방 취소
     *
     * @param iuid      대표  IUID 값
     * @param authkey   IUID 인증 KEY
     * @param sid       방 SID
     * @param roomNo    방번호
     * @param from_mdn  사용자 번호
     * @param from_name 사용자 이름
     * @param cb        콜백
     * @return 리퀘스트 코드
     */
    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String authkey, String sid, String roomNo, String from_mdn, String from_name, AHTTPConnection.IHttpCallback cb)
    {
        JSONObject body = new JSONObject();
        try
        {
            // from_mdn and from_name are accepted but not put in the body; only sid and room_no
            // identify the room.
            body.put("content_type", "room/cancel/req");
            body.put("sid", sid);
            body.put("room_no", roomNo);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        setUrl("/httpenabler/CRM/1.0");
        setMethodType_Post();           // Request 타입 지정 // post
        setContentType_Json();          // 데이터 전송 타입 지정 // JSON
        addProperty_Iuid(iuid);         // IUID 를 프로퍼티에 등록 // multiple
        addProperty_Auths(iuid, authkey);
        // Body holds content_type, sid and room_no only.
        setBody(body.toString());

        return super.request(cb);
    }
}
