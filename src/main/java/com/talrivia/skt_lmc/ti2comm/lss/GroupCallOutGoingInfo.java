package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 타이틀 및 타이머
 */
public class GroupCallOutGoingInfo extends LSS
{
    public GroupCallOutGoingInfo(Context ctx, String identification)
    {
        super(ctx, identification);
    }

    /**
     * 타이틀 및 타이머 노출
     *
     * @param iuid      대표  IUID 값
     * @param authkey   IUID 인증 KEY
     * @param callNo    수신기의 번호
     * @param cb        콜백
     * @return          리퀘스트 코드
     */
    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String authkey, String callNo, AHTTPConnection.IHttpCallback cb)
    {
        JSONObject body = new JSONObject();
        try
        {
            body.put("content_type", "room/show-by-call-no/req");
            // The room is looked up by call number, not by SID.
            body.put("call_no", callNo);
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
	 * Sets both connect and read timeouts to the same value; set before request().
	 */
	public void setConnectionTimeout(int timeout)
	{
		setConnectTimeout(timeout);
		setReadTimeout(timeout);
	}
}
