/*
 * Deletes one address-book group with a DELETE whose path ends in the numeric gid. It sends the
 * iuid and auth properties but no region code and no body.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;

public class GroupDelete extends SCS {

	public GroupDelete(Context ctx, String sTrKey) {
		super(ctx, sTrKey);
	}
	
	public HTTP_RES_CODE request(String pStrUid, String pStrToken, int gid, IHttpCallback callback){
		setUrl("/scs/address-book/list-name/group-list/gid/"+gid);
		setMethodType_Delete();
		addProperty_Iuid(pStrUid);
		addProperty_Auths(pStrUid, pStrToken);
		return super.request(callback);
	}


}
