/*
 * Fetches the address-book group list with a GET to the same group-list path that GroupModify
 * updates. It attaches the caller's iuid, auth and region properties.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;

public class Groups extends SCS {

	public Groups(Context ctx, String sTrKey) {
		super(ctx, sTrKey);
	}
	
	public HTTP_RES_CODE request(String pStrUid, String pStrToken, IHttpCallback callback){
		setUrl("/scs/address-book/list-name/group-list");
		setMethodType_Get();
		addProperty_Iuid(pStrUid);
		addProperty_Auths(pStrUid, pStrToken);
        addProperty_RegionCode();
		return super.request(callback);
	}


}
