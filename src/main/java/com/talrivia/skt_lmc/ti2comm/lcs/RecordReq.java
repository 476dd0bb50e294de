/*
 * Builds the JSON body that starts or stops recording in a conference room and sends it as an
 * authenticated POST through the inherited LCS request path. The caller supplies the sender
 * identity and credentials on each call, and the result code comes from the base class request.
 */
package com.talrivia.skt_lmc.ti2comm.lcs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordReq extends LCS {
    public RecordReq(Context ctx, String url) {
        super(ctx);
        this.url = url;
    }

/*
    "content_type" : ["room/recording/start/req"|"room/recording/stop/req"],
    "sid" : string,          // --- 서비스 아이디
    "from" : {"mdn":from number, "iuid":from iuid, "name":from name},

 */
    public AHTTPConnection.HTTP_RES_CODE request(boolean recording_state, String iuid, String auths, String appMarket, String sid, String mdn, String name, AHTTPConnection.IHttpCallback cb) {
        JSONObject json = new JSONObject();

        try {
            // true selects the start content type and false the stop one; both go to the same
            // control endpoint.
            if(recording_state)
                json.put("content_type", "room/recording/start/req");
            else
                json.put("content_type", "room/recording/stop/req");

            json.put("sid", sid);

            JSONObject from = new JSONObject();
            from.put("mdn", mdn);
            from.put("iuid", iuid);              // --- iuid
            from.put("name", name);              // --- name
            json.put("from", from);

        } catch (JSONException e) {
            // A JSONException is only printed, so the request below still goes out with whatever
            // fields were put before the failure.
            e.printStackTrace();
        }

        setUrl("/lcs/conference/control/action.json");
        setMethodType_Post();
        setContentType_Json();
        addProperty_Iuid(iuid);
        addProperty_Auths(iuid, auths);
        addProperty_AppMarket(appMarket);
        setBody(json.toString());

        return super.request(cb);
    }
}
