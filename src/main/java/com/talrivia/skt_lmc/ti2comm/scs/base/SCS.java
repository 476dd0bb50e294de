/*
 * Stores the host passed at construction in the inherited url field. On each request it adds the
 * cached phone number as the requesting user and the app version, then delegates to TI2HTTP.
 */
package com.talrivia.skt_lmc.ti2comm.scs.base;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import unnamed.PhoneInfo;

public class SCS extends TI2HTTP
{
    public interface IMemberGetter {
        int getSize();
        String getId(int pos);
        String getNumber(int pos);
    }

    public SCS(Context ctx, String host) {
        super(ctx);
        url = host;
    }

    /**
     * Subclasses call this after they set the path, method and properties, so these two properties
     * are added last.
     */
    @Override
    public AHTTPConnection.HTTP_RES_CODE request(AHTTPConnection.IHttpCallback cb){
        addProperty_ReqUser(PhoneInfo.getCachedPhoneNumber(this.getCtx()));
        addProperty_Version(PhoneInfo.getAppVersion(this.getCtx()));

        return super.request(cb);
    }
}
