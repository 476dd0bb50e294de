/*
 * Posts a start or stop request for room background music to the conference control endpoint as
 * JSON. isStart chooses the content_type, and both kinds carry the sid and a from object with mdn,
 * iuid and name. super.request(h) sends them with the iuid, auth and market headers.
 */
package com.talrivia.skt_lmc.ti2comm.lcs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class BgmReq extends LCS {
    public BgmReq(Context ctx, String baseUrl) {
        super(ctx);
        url = baseUrl;
    }

    public AHTTPConnection.HTTP_RES_CODE request(
            boolean isStart, String bgmId, String iuid, String authKey, String masId, String sidKey, String mdn, String name,
            AHTTPConnection.IHttpCallback h) {
        JSONObject jsonObject = new JSONObject();
        try {
            if(isStart) {
                jsonObject.put("content_type", "room/bgm/start/req");
                // Only a start request carries bgm_id; a stop request leaves it out.
                jsonObject.put("bgm_id", bgmId);
            }
            else {
                jsonObject.put("content_type", "room/bgm/stop/req");

            }
            jsonObject.put("sid", sidKey);

            JSONObject actionBody = new JSONObject();
            actionBody.put("mdn",mdn);
            actionBody.put("iuid", iuid);
            actionBody.put("name", name);
            jsonObject.put("from", actionBody);
        } catch (JSONException e) {
            // A JSONException is only printed; the request is still sent with the fields already
            // put.
            e.printStackTrace();
        }
        setUrl("/lcs/conference/control/action.json");
        setMethodType_Post();
        setContentType_Json();

        addProperty_Iuid(iuid);
        addProperty_Auths(iuid, authKey);
        addProperty_AppMarket(masId);
        setBody(jsonObject.toString());
        return super.request(h);
    }
}
