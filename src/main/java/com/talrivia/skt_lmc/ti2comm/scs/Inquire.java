/*
 * Looks up another user's profile with a GET to /scs/profile/dst-iuid/ followed by duid. It sends
 * the caller's iuid, auth and region properties.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;

public class Inquire extends SCS {

	public Inquire(Context ctx, String sTrKey) {
		super(ctx, sTrKey);
	}
	
	public HTTP_RES_CODE request(String pStrUid, String pStrToken, String duid, IHttpCallback callback){
		setUrl("/scs/profile/dst-iuid/"+duid);
		setMethodType_Get();
		addProperty_Iuid(pStrUid);
		addProperty_Auths(pStrUid, pStrToken);
        addProperty_RegionCode();
		return super.request(callback);
	}
}
