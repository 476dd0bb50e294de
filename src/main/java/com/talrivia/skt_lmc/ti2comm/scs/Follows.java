/*
 * Lists follows with a GET to /scs/friend/follow, using listType=following when isFollowing is
 * true and listType=follower otherwise.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;

public class Follows extends SCS {

	public Follows(Context ctx, String sTrKey) {
		super(ctx, sTrKey);
	}
	
	public HTTP_RES_CODE request(String pStrUid, String pStrToken, boolean isFollowing, int startrow, int endrow, IHttpCallback callback){
		StringBuilder sb = new StringBuilder();
		if(isFollowing){
			sb.append("/scs/friend/follow?listType=").append("following");
		}else{
			sb.append("/scs/friend/follow?listType=").append("follower");
		}
		// Paging is joined with & because listType already opened the query. For example, (0, 50)
		// gives ?listType=following&startRow=0&endRow=50, while an endrow of 0 omits both
		// parameters.
		if( endrow > 0){
			sb.append("&startRow=").append(startrow)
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
