/*
 * Sends an accept or deny answer for a conference room to the control endpoint as a JSON POST.
 * isAccept picks the content_type, and the body always carries the sid and a from object with the
 * caller's mdn, iuid and name. super.request(h) sends it with the iuid, auth and market headers
 * and returns its HTTP_RES_CODE.
 */
package com.talrivia.skt_lmc.ti2comm.lcs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerReq extends LCS {
    public AnswerReq(Context ctx, String baseUrl) {
        super(ctx);
        url = baseUrl;
    }

    public AHTTPConnection.HTTP_RES_CODE request(
        boolean isAccept, String iuid, String authKey, String masId, String sidKey, String mdn, String name,
        AHTTPConnection.IHttpCallback h) {
        JSONObject jsonObject = new JSONObject();
        try {
            if(isAccept) {
                jsonObject.put("content_type", "room/answer/accept/req");
            }
            else {
                jsonObject.put("content_type", "room/answer/deny/req");
            }
            jsonObject.put("sid", sidKey);

            JSONObject actionBody = new JSONObject();
            actionBody.put("mdn",mdn);
            actionBody.put("iuid", iuid);
            actionBody.put("name", name);
            jsonObject.put("from", actionBody);
        } catch (JSONException e) {
            // A JSONException is only printed; the request still goes out with whatever fields
            // were put before it.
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
