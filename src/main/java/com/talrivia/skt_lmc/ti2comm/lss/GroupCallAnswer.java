package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 그룹 콜 방 응답
 */
public class GroupCallAnswer extends LSS
{
    public GroupCallAnswer(Context ctx, String identification) { super(ctx, identification); }

    /**
     * 방 응답
     *
     * @param iuid      대표  IUID 값
     * @param authkey   IUID 인증 KEY
     * @param sid       방 SID
     * @param roomNo    방 번호
     * @param isAccept  방 허용 여부
     * @param from_mdn  사용자 번호
     * @param from_name 사용자 이름
     * @param cb        콜백
     * @return 리퀘스트 코드
     */
    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String authkey, String sid, String roomNo, boolean isAccept, String from_mdn, String from_name, AHTTPConnection.IHttpCallback cb)
    {
        JSONObject body = new JSONObject();
        JSONObject from = new JSONObject();
        try
        {

            // The same endpoint handles both answers; only content_type differs.
            if(isAccept)
            {
                body.put("content_type", "room/answer/accept/req");
            }
            else
            {
                body.put("content_type", "room/answer/deny/req");
            }

            body.put("sid", sid);
            body.put("room_no", roomNo);
            from.put("mdn", from_mdn);
            // The sender iuid is taken from the caller's IUID, not a separate parameter.
            from.put("iuid", iuid);
            from.put("name", from_name);
            body.put("from", from);
        }
        catch (JSONException e)
        {
            // On failure a partial body is still sent.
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
