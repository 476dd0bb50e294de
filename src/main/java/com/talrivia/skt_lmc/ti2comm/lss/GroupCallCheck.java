package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 그룹 콜 발신자/수신자 기준 방 목록 조회
 */
public class GroupCallCheck extends LSS
{
    public GroupCallCheck(Context ctx, String identification)
    {
        super(ctx, identification);
    }

    /**
     * 발신자/수신자 기준 방 목록 요청
     *
     * @param iuid          대표  IUID 값
     * @param authkey       IUID 인증 KEY
     * @param isCaller      발송자 여부
     * @param caller_mdn    발송자 번호
     * @param callee_mdn    수신자 번호
     * @param cb            콜백
     * @return              리퀘스트 코드
     */
    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String authkey, boolean isCaller, String caller_mdn, String callee_mdn, AHTTPConnection.IHttpCallback cb)
    {
        JSONObject body = new JSONObject();
        try
        {
            body.put("content_type", "room/show-list-by-caller-callee/req");
            // Call type values come from LSS helpers; isCaller picks caller or callee.
            body.put("call_type", (isCaller) ? getCallType_Caller() : getCallType_Callee());
            body.put("caller", caller_mdn);
            // Both numbers are sent regardless of isCaller; null values drop their keys.
            body.put("callee", callee_mdn);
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
