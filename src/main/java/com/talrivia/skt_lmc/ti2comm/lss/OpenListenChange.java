package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 방송 room 정보 변경
 *
 */
public class OpenListenChange extends LSS {

    public OpenListenChange(Context context, String jwt) {
        super(context, jwt);
    }

    /**
     * 방송 정보 변경 요청
     * @param sid 스트림 식별자
     * @param mdn mdn
     * @param name 닉네임
     * @param jwt jwt
     * @param url url
     * @param text 방송name
     * @param password 방송 비밀번호
     * @param iCallback 콜백
     * @return http 연결 결과
     */
    public AHTTPConnection.HTTP_RES_CODE request(String sid, String mdn, String name, String jwt, String url, String text, String password, AHTTPConnection.IHttpCallback iCallback) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("content_type", "room/cast/change/req");
            jData.put("sid", sid);
            jData.put("text", text);
            jData.put("password", password);
            JSONObject jFrom = new JSONObject();
            jFrom.put("mdn", mdn);
            jFrom.put("iuid", jwt);
            jFrom.put("name", name);
            jData.put("from", jFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setUrl("/httpenabler/CRM/1.0");
        setMethodType_Post();
        setContentType_Json();
        // The region code property is added here, as in OpenListenInfo. LRM requests do not add
        // it.
        addProperty_RegionCode();
        addProperty_Iuid(jwt);
        addProperty_Auths(jwt, url);
        setBody(jData.toString());

        return super.request(iCallback);
    }
}
