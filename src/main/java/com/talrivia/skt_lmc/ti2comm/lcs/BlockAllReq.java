/*
 * Posts a block-all or unblock-all request for a conference room as JSON to the control endpoint.
 * isBlock chooses the content_type. There is no member list, only the sid and a from object with
 * the caller's mdn, iuid and name, sent by super.request(h) with the iuid, auth and market
 * headers.
 */
package com.talrivia.skt_lmc.ti2comm.lcs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockAllReq extends LCS {
    public BlockAllReq(Context ctx, String baseUrl) {
        super(ctx);
        url = baseUrl;
    }
    public AHTTPConnection.HTTP_RES_CODE request(boolean isBlock, String iuid, String authKey, String masId, String sidKey, String mdn, String name, AHTTPConnection.IHttpCallback h) {
        JSONObject jsonObject = new JSONObject();
        try {
            if(isBlock) {
                jsonObject.put("content_type", "room/block-all/req");
            }
            else {
                jsonObject.put("content_type", "room/unblock-all/req");
            }
            jsonObject.put("sid", sidKey);

            JSONObject actionBody = new JSONObject();
            actionBody.put("mdn",mdn);
            actionBody.put("iuid", iuid);
            actionBody.put("name", name);
            jsonObject.put("from", actionBody);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is sent with the fields put so far.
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
