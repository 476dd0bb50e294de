/*
 * Removes the block on target_iuid by sending a DELETE to the friend block path with the caller's
 * iuid and auths. SCS.request adds the requesting user and the app version.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

public class Unblock extends SCS
{
    public Unblock(Context ctx, String host){
        super(ctx, host);
    }

    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String auths, String target_iuid, AHTTPConnection.IHttpCallback cb){
        setUrl("/scs/friend/block/"+target_iuid);
        setMethodType_Delete();
        addProperty_Iuid(iuid);
        addProperty_Auths(iuid, auths);

        return super.request(cb);
    }
}
