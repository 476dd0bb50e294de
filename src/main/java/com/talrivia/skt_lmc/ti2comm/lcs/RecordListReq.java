/*
 * Asks for the recordings of one conference over HTTP. request POSTs a JSON body whose only field
 * is content_type room/recording/show/req, with iuid, auth and app-market properties, and returns
 * the result code from the inherited request.
 */
package com.talrivia.skt_lmc.ti2comm.lcs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordListReq extends LCS {
    public RecordListReq(Context ctx, String url) {
        super(ctx);
        this.url = url;
    }

    public AHTTPConnection.HTTP_RES_CODE request(
            String  iuid
            , String  auth_key
            , String  app_market
            , String  conference_id
            , AHTTPConnection.IHttpCallback ihttp_callback
    ) {
        JSONObject json_obj = new JSONObject();
        try {
            json_obj.put("content_type", "room/recording/show/req");

        } catch (JSONException e) {
            e.printStackTrace();

        }
        // Conference "c1" gives /lcs/conference/recording/c1/show.json.
        setUrl("/lcs/conference/recording/" + conference_id + "/show.json");
        setMethodType_Post();
        setContentType_Json();
        addProperty_Iuid(iuid);
        addProperty_Auths(iuid, auth_key);
        addProperty_AppMarket(app_market);
        setBody(json_obj.toString());

        return super.request(ihttp_callback);
    }
}
