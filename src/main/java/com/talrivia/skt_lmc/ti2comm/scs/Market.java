/*
 * Sends the marketing-notification setting as a JSON POST to /scs/config/environment/notification,
 * with iuid and auth properties.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;

import org.json.JSONException;
import org.json.JSONObject;

public class Market extends SCS {

	public Market(Context ctx, String sTrKey) {
		super(ctx, sTrKey);
	}

	public HTTP_RES_CODE request(String pStrUid, String pStrToken, boolean marketing, IHttpCallback callback){
		setUrl("/scs/config/environment/notification");
		setMethodType_Post();
		// Multipart is switched off before the JSON content type is chosen.
		setContentType_Multipart(false);		
		setContentType_Json();

        addProperty_Auths(pStrUid, pStrToken);
        addProperty_Iuid(pStrUid);
        addProperty_Auths(pStrUid, pStrToken);
		JSONObject jebj = new JSONObject();

		// The boolean is sent as a number: true gives {"marketing-info":1} and false gives
		// {"marketing-info":0}.
		int accept = 0;
		if (marketing) {
			accept = 1;
		}

		try {
			jebj.put("marketing-info", accept);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		setBody(jebj.toString());
		
		return super.request(callback);		
	}

}
