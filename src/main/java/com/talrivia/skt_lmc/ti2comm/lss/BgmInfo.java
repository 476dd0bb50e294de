package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONObject;

/**
 * 오픈 시 음원 정보 조회
 */
public class BgmInfo extends LSS
{
    public BgmInfo(Context ctx, String identification)
    {
        super(ctx, identification);
    }

    /**
     * 음원 목록 요청
     *
     * @param iuid 대표  IUID 값
     * @param authkey   IUID 인증 KEY
     * @return 리퀘스트 코드
     */
    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String authkey, AHTTPConnection.IHttpCallback cb)
    {
        // Body only names the operation; the user is identified by the IUID and auth properties.
        JSONObject body = new JSONObject();
        try
        {
            body.put("content_type", "room/bgm/show-list/req");
        }
        catch (Exception e)
        {
            // JSONObject.put with a string key and value only throws on a null key, so the body is
            // always built.
            e.printStackTrace();
        }

        // Room-related calls go to the CRM endpoint; metadata calls use LRM.
        setUrl("/httpenabler/CRM/1.0");
        setMethodType_Post();           // Request 타입 지정 // post
        setContentType_Json();          // 데이터 전송 타입 지정 // JSON
        addProperty_Iuid(iuid);         // IUID 를 프로퍼티에 등록 // multiple

        // Registered after the IUID property, following the same order as every other request
        // here.
        addProperty_Auths(iuid, authkey);
        setBody(body.toString());

        return super.request(cb);
    }
}
