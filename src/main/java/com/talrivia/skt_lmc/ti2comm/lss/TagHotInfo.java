package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서비스 Hot Tag 검색 요청
 */
public class TagHotInfo extends LSS {

    public TagHotInfo(Context context, String jwt) {
        super(context, jwt);
    }

    /**
     * hot tag 요청
     * @param jwt jwt
     * @param url url
     * @param iCallback 콜백
     * @return http 연결 결과
     */
    public AHTTPConnection.HTTP_RES_CODE request(String jwt, String url, AHTTPConnection.IHttpCallback iCallback) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("content_type", "metadata/hot-tag-list/req");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //build TI2 Message
        setUrl("/httpenabler/LRM/1.0");
        setMethodType_Post();
        setContentType_Json();
        addProperty_Iuid(jwt);
        addProperty_Auths(jwt, url);
        setBody(jData.toString());

        //post
        return super.request(iCallback);
    }

}
