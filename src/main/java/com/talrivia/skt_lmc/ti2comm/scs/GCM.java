/*
 * Registers a push registration id with a PUT whose path ends in regId. The content type is JSON,
 * but no body is set and no region code is sent.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;

public class GCM extends SCS {

	public GCM(Context ctx, String sTrKey) {
		super(ctx, sTrKey);
	}
	
	public HTTP_RES_CODE request(String pStrUid, String pStrToken, String regId, IHttpCallback callback){
		setUrl("/scs/pnoti/regid/"+regId);
		setMethodType_Put();
		addProperty_Iuid(pStrUid);
		addProperty_Auths(pStrUid, pStrToken);
        setContentType_Json();

		return super.request(callback);
	}
}
