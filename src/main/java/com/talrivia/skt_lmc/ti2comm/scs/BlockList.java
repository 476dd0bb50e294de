/*
 * Fetches the blocked-friend list with a GET to /scs/friend/block, sending the iuid, auth and
 * region properties.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;

public class BlockList extends SCS {

	public BlockList(Context ctx, String sTrKey) {
		super(ctx, sTrKey);
	}
	
	public HTTP_RES_CODE request(String pStrUid, String pStrToken, int startrow, int endrow, IHttpCallback callback){
		StringBuilder sb = new StringBuilder();
		sb.append("/scs/friend/block");
		// Paging is optional: startRow and endRow are added only when endrow is positive, so (0,
		// 0) requests the bare path with no query.
		if( endrow > 0){
			sb.append("?startRow=").append(startrow)
			.append("&endRow=").append(endrow);
		}
		setUrl(sb.toString());
		setMethodType_Get();
		addProperty_Iuid(pStrUid);
		addProperty_Auths(pStrUid, pStrToken);
        addProperty_RegionCode();
		return super.request(callback);
	}
}
