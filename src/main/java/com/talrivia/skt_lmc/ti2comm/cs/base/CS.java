/*
 * Base request for the content server: it stores the server address passed to the constructor in
 * the url field inherited from TI2HTTP, and hands request execution unchanged to TI2HTTP.
 */
package com.talrivia.skt_lmc.ti2comm.cs.base;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

public class CS extends TI2HTTP
{
    public CS(Context context, String contentServer)
    {
        super(context);

        // Subclasses call setUrl afterwards with their own path or URL, so this value is the
        // starting address they build on.
        url = contentServer;
    }

    @Override
    public AHTTPConnection.HTTP_RES_CODE request(AHTTPConnection.IHttpCallback resultInterface)
    {
        return super.request(resultInterface);
    }
}
