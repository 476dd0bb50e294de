/*
 * Removes one follow with a DELETE to /scs/friend/follow/ followed by the target's iuid. It sends
 * the caller's iuid and auth properties but no region code.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;

public class FollowDelete extends SCS {

	public FollowDelete(Context ctx, String sTrKey) {
		super(ctx, sTrKey);
	}
	
	/**
	 * @param iuid Delete 할 사람의 iuid
	 */
	public HTTP_RES_CODE request(String pStrUid, String pStrToken, String iuid, IHttpCallback callback){
		setUrl("/scs/friend/follow/"+iuid);
		setMethodType_Delete();
		addProperty_Iuid(pStrUid);
		addProperty_Auths(pStrUid, pStrToken);
		return super.request(callback);
	}
}
