/*
 * Sends a GET request to a given URL through the inherited request pipeline. For binary responses
 * it also names the file to write. The result code comes back from the shared request call, and
 * the caller's callback receives the outcome.
 */
package com.talrivia.skt_lmc.ti2comm.cs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.cs.base.CS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

public class ImgDownloadReq extends CS
{

    public ImgDownloadReq(Context context, String contentServer)
    {
        super(context, contentServer);
    }

    public AHTTPConnection.HTTP_RES_CODE request(final AHTTPConnection.HTTP_RES_TYPE httpResType, String liveCastUrl, String fileDownloadPath, String fileOfDownload, AHTTPConnection.IHttpCallback resultInterface)
    {
        setUrl(liveCastUrl);
        setMethodType_Get();

        // Only BINARY responses get a file name, so other response types are handled without a
        // named output file.
        if (httpResType == AHTTPConnection.HTTP_RES_TYPE.BINARY)
        {
            setResponseTypeBinary();
            setFileName(fileOfDownload);
            setDownloadDirectory(fileDownloadPath);
        }

        // The download directory is set for every response type, and set again after the binary
        // branch.
        setDownloadDirectory(fileDownloadPath);

        return request(resultInterface);
    }
}
