/*
 * Retrieves the friend list with a GET to /scs/address-book/list-name/friend-list. It attaches the
 * caller's iuid, auth and region properties before the base request runs.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;

public class Friends extends SCS {

	public Friends(Context ctx, String sTrKey) {
		super(ctx, sTrKey);
	}
	
	public HTTP_RES_CODE request(String pStrUid, String pStrToken, IHttpCallback callback){
		setUrl("/scs/address-book/list-name/friend-list");
		setMethodType_Get();
		addProperty_Iuid(pStrUid);
		addProperty_Auths(pStrUid, pStrToken);
        addProperty_RegionCode();
		return super.request(callback);
	}
}
