package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 청취기록 요청
 */
public class HistoryInfo extends LSS {

    public HistoryInfo(Context context, String jwt) {
        super(context, jwt);
    }

    /**
     * 청취기록 요청
     * @param jwt jwt
     * @param url url
     * @param sidList 청취 기록 sid 리스트
     * @param iCallback 콜백
     * @return http 연결 결과
     */
    public AHTTPConnection.HTTP_RES_CODE request(String jwt, String url, String[] sidList, AHTTPConnection.IHttpCallback iCallback) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("content_type", "room/history/show-list/req");
            // A null sidList omits "sid_list", and an empty array sends []. Ids are sent in the
            // given order, duplicates included.
            if(sidList != null) {
                JSONArray jSidList = new JSONArray();
                for(int i = 0; i < sidList.length; i++)
                    jSidList.put(sidList[i]);
                jData.put("sid_list", jSidList);
            }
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
