/*
 * Requests the region list from the LRM endpoint by posting a JSON body that holds only the
 * "metadata/region-list/req" content_type, with iuid and auth properties taken from jwt and url.
 */
package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RegionInfo extends LSS {

    public RegionInfo(Context context, String jwt) {
        super(context, jwt);
    }

    /**
     * The body does not depend on any argument; jwt and url only feed the iuid and auth
     * properties, and the returned value is the base request's HTTP result code.
     */
    public AHTTPConnection.HTTP_RES_CODE request(String jwt, String url, AHTTPConnection.IHttpCallback iCallback) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("content_type", "metadata/region-list/req");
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
