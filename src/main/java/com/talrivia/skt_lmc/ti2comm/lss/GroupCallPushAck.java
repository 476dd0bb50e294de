package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 그룹 콜 사용자 화면 노출
 */
public class GroupCallPushAck extends LSS
{
    public GroupCallPushAck(Context ctx, String identification)
    {
        super(ctx, identification);
    }

    /**
     * 사용자 화면 노출 확인
     *
     * @param iuid      대표  IUID 값
     * @param authkey   IUID 인증 KEY
     * @param sid       SID KEY
     * @param msgtype   메시지 타입
     * @param from_mdn  사용자 번호
     * @param from_name 사용자 이름
     * @param cb        콜백
     * @return          리퀘스트 코드
     */
    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String authkey, String sid, String msgtype, String from_mdn, String from_name, AHTTPConnection.IHttpCallback cb)
    {
        JSONObject body = new JSONObject();
        try
        {
            body.put("content_type", "push/ack/req");
            body.put("sid", sid);
            // msgtype is passed through unchanged; a null value drops the key.
            body.put("msgtype", msgtype);

            JSONObject from = new JSONObject();
            from.put("mdn", from_mdn);
            // The from iuid is the authenticated IUID.
            from.put("iuid", iuid);
            from.put("name", from_name);
            body.put("from", from);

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
        setBody(body.toString());

        return super.request(cb);
    }
}
