package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 그룹 콜 정보 요청
 */
public class GroupCallInfo extends LSS
{
    public GroupCallInfo(Context ctx, String identification)
    {
        super(ctx, identification);
    }

    /**
     * 그룹 콜 요청
     *
     * @param iuid          대표  IUID 값
     * @param authkey       IUID 인증 KEY
     * @param sid           방 SID
     * @param cb            콜백
     * @return              리퀘스트 코드
     */
    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String authkey, String sid, AHTTPConnection.IHttpCallback cb)
    {
        JSONObject body = new JSONObject();
        try
        {
            body.put("content_type", "room/show/req");
            // A null sid removes the key, sending only content_type.
            body.put("sid", sid);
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

	/**
	 * Applies one value to both connect and read timeouts; call it before request() for it to take
	 * effect.
	 */
	public void setConnectionTimeout(int timeout)
	{
		setConnectTimeout(timeout);
		setReadTimeout(timeout);
	}
}
