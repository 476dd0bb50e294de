package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 청취자 Room 정보 조회
 */
public class OpenListenInfo extends LSS {

    public OpenListenInfo(Context context, String jwt) {
        super(context, jwt);
    }

    /**
     * 청취자 room 정보 요청
     * @param roomNo room number
     * @param mdn mdn
     * @param name 닉네임
     * @param jwt jwt
     * @param url url
     * @param password 방송 비밀번호
     * @param iCallback 콜백
     * @return http 연결 결과
     */
    public AHTTPConnection.HTTP_RES_CODE request(int roomNo, String mdn, String name, String jwt, String url, String password, AHTTPConnection.IHttpCallback iCallback) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("content_type", "room/cast/listen/req");
            jData.put("room_no", roomNo);
            // A null password leaves the key out of the body, and room_no is always sent.
            jData.put("password", password);
            JSONObject jFrom = new JSONObject();
            jFrom.put("mdn", mdn);
            jFrom.put("iuid", jwt);
            jFrom.put("name", name);
            jData.put("from", jFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //build TI2 Message
        setUrl("/httpenabler/CRM/1.0");
        setMethodType_Post();
        setContentType_Json();
        // The region code property is sent on CRM cast requests like this one.
        addProperty_RegionCode();
        addProperty_Iuid(jwt);
        addProperty_Auths(jwt, url);
        setBody(jData.toString());

        //post
        return super.request(iCallback);
    }
}
