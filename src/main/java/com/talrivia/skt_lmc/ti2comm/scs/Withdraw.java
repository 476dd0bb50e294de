/*
 * Sends a PUT to the withdraw endpoint with the caller's iuid and auths, a JSON content type and
 * no body. request(cb) resolves to SCS.request, which adds the requesting user and the app
 * version.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

public class Withdraw extends SCS
{
    public Withdraw(Context context, String host){
        super(context, host);
    }

    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String auths, AHTTPConnection.IHttpCallback cb){
        setUrl("/scs/withdraw");
        setMethodType_Put();
        addProperty_Iuid(iuid);
        addProperty_Auths(iuid,auths);
        setContentType_Json();

        return request(cb);
    }
}
