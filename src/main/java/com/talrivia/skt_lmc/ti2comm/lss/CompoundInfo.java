package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 합성 정보
 */
public class CompoundInfo extends LSS
{
    public CompoundInfo(Context ctx, String identification)
    {
        super(ctx, identification);
    }

    /**
     * 합성 정보 요청
     *
     * @param iuid          대표  IUID 값
     * @param authkey       IUID 인증 KEY
     * @return              리퀘스트 코드
     */
    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String authkey, AHTTPConnection.IHttpCallback cb)
    {
        JSONObject body = new JSONObject();
        try
        {
            // Only the operation name is sent; no filters are supported.
            body.put("content_type", "metadata/composite-list/req");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Same LRM endpoint as the category lookup; the server tells them apart by content_type.
        setUrl("/httpenabler/LRM/1.0");

        setMethodType_Post();           // Request 타입 지정 // post
        setContentType_Json();          // 데이터 전송 타입 지정 // JSON
        addProperty_Iuid(iuid);         // IUID 를 프로퍼티에 등록 // multiple

        // Added after the IUID property, as in every request in this package.
        addProperty_Auths(iuid, authkey);
        setBody(body.toString());

        return super.request(cb);
    }
}
