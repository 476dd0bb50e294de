/*
 * Declares the callback types that report an EHTTP_ERROR result together with a message, an object
 * or a flag, and a check that accepts a connection result only when its code is OK.
 */
package com.talrivia.skt_lmc.ti2comm.ti2;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

public class TI2HTTPRequestVerifier {

    public interface IHttpResponse {
        void onResult(TI2HTTP.EHTTP_ERROR result, final String errMsg);
    }

    public interface IHttpResponseExpansion {
        void onResult(TI2HTTP.EHTTP_ERROR result, Object obj);
    }

    public interface IHttpResponseExpansion2 {
        void onResult(TI2HTTP.EHTTP_ERROR result, Object obj, String errMsg);
    }

    public interface IHttpResponseExpansion3 {
        void onResult(TI2HTTP.EHTTP_ERROR result, boolean handle, String errMsg);
    }

    /**
     * Returns true only for HTTP_RES_CODE.OK; every other value falls to the default branch and
     * yields false.
     */
    static public boolean verifyRequest(Context _ctx_, final AHTTPConnection.HTTP_RES_CODE http_code) {
        boolean _bbool = false;
        switch (http_code) {
            case OK:
                _bbool = true;
                break;

            default:
                break;
        }

        return _bbool;
    }
}
