/*
 * Adds follows with a JSON POST to /scs/friend/follow. Its member-list pairs each phone number
 * with an iuid read from IMemberGetter.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowAdd extends SCS {

	public FollowAdd(Context ctx, String sTrKey) {
		super(ctx, sTrKey);
	}
	
	public HTTP_RES_CODE request(String pStrUid, String pStrToken, IMemberGetter getterAry, IHttpCallback callback){
		setUrl("/scs/friend/follow");
		// The body is built and set before the method and properties, and every setter still runs
		// before super.request. getterAry must not be null, because only JSONException is caught.
		JSONObject jebj = new JSONObject();
		try {
			JSONArray jary = new JSONArray();
			int size = getterAry.getSize();
			JSONObject jobj = null;
			for (int i = 0; i < size; i++) {
				jobj = new JSONObject();
				jobj.put("phone-number", getterAry.getNumber(i));
				jobj.put("iuid", getterAry.getId(i));
				jary.put(jobj);
			}
			jebj.put("member-list", jary);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setBody(jebj.toString());
		setMethodType_Post();
		addProperty_Iuid(pStrUid);
		addProperty_Auths(pStrUid, pStrToken);
        addProperty_RegionCode();
		setContentType_Json();
		return super.request(callback);
	}
}
