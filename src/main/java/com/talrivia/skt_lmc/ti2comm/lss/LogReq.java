/*
 * Uploads app log data to the LRM endpoint. request sets up a POST with a JSON content type, iuid,
 * auth and report-mdn properties, passes setBody first a JSON object holding only the content_type
 * and then the caller's data, and returns the base request's HTTP result code.
 */
package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class LogReq extends LSS {

    public LogReq(Context context, String jwt) {
        super(context, jwt);
    }

    public AHTTPConnection.HTTP_RES_CODE request(String jwt, String url, String mdn, String data, AHTTPConnection.IHttpCallback iCallback) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("content_type", "app-log-upload/req");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setUrl("/httpenabler/LRM/1.0");
        setMethodType_Post();
        setContentType_Json();
        addProperty_Iuid(jwt);
        addProperty_Auths(jwt, url);
        // The mdn is given to the message as a report property, not placed in the JSON body.
        addProperty_ReportMdn(mdn);
        setBody(jData.toString());
        setBody(data);

        return super.request(iCallback);
    }
}
