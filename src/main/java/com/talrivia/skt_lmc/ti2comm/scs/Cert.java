/*
 * Requests an SMS auth key with a non-multipart GET whose path ends in pStrUid; no auth token or
 * iuid property is attached.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;

public class Cert extends SCS {

	public Cert(Context ctx, String sTrKey) {
		super(ctx, sTrKey);
	}
	
	public HTTP_RES_CODE request(String pStrUid, IHttpCallback callback){
		setUrl("/scs/sms/reqtype/2/authkey/"+pStrUid);
		setMethodType_Get();
		setContentType_Multipart(false);
		return super.request(callback);
	}
	
}
