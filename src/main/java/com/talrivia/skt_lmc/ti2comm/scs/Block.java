/*
 * Sends a JSON POST to /scs/friend/block listing the members to block. Each entry pairs a phone
 * number with an iuid read from IMemberGetter, and the caller's iuid, auth and region properties
 * are attached before SCS.request runs.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Block extends SCS {

	public Block(Context ctx, String sTrKey) {
		super(ctx, sTrKey);
	}
	
	public HTTP_RES_CODE request(String pStrUid, String pStrToken, IMemberGetter getterName, IHttpCallback callback){
		setUrl("/scs/friend/block");
		setMethodType_Post();
		addProperty_Iuid(pStrUid);
		addProperty_Auths(pStrUid, pStrToken);
        addProperty_RegionCode();
		setContentType_Json();
		
		JSONObject jebj = new JSONObject();
		try {
			JSONArray jary = new JSONArray();
			int size = getterName.getSize();
			JSONObject jobj = null;
			// Entries keep the getter's index order, and a size of 0 yields "member-list":[].
			// member-list is put only after the loop, so a JSONException inside the loop leaves
			// the body as {}.
			for (int i = 0; i < size; i++) {
				jobj = new JSONObject();
				jobj.put("phone-number", getterName.getNumber(i));
				jobj.put("iuid", getterName.getId(i));
				jary.put(jobj);
			}
			jebj.put("member-list", jary);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		setBody(jebj.toString());
		
		return super.request(callback);
	}
}
