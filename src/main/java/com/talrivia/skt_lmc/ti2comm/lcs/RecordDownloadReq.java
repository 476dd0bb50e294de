/*
 * Downloads one conference recording over HTTP as a binary file. request POSTs a JSON body with
 * content type room/recording/download/req to a path built from the conference and recording ids.
 * It sends iuid, auth-key and app-market properties, and has the inherited connection save the
 * binary response as <conference_id>_<recording_id>.wav in AppPaths.appDir. getDownloadFileName
 * rebuilds that same path.
 */
package com.talrivia.skt_lmc.ti2comm.lcs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPaths;

public class RecordDownloadReq extends LCS {
    public RecordDownloadReq(Context ctx, String url) {
        super(ctx);
        this.url = url;
    }

    /**
     * The path the download is saved to: the directory set in request, a separator, then the file
     * name, as AHTTPConnection joins them.
     */
    public static String getDownloadFileName(String conference_id, String recording_id) {
        // Must stay in step with the directory and file name set in request; for example
        // conference "c1" and recording "r2" give appDir + separator + "c1_r2.wav".
        return AppPaths.appDir + File.separator + conference_id + "_" + recording_id + ".wav";
    }

    public AHTTPConnection.HTTP_RES_CODE request(
            String  iuid
            , String  auth_key
            , String  app_market
            , String  conference_id
            , String  recording_id
            , AHTTPConnection.IHttpCallback ihttp_callback
    ) {
        JSONObject json_obj = new JSONObject();
        try {
            json_obj.put("content_type", "room/recording/download/req");

        } catch (JSONException e) {
            e.printStackTrace();

        }
        // The ids go straight into the path; "c1" and "r2" give
        // /lcs/conference/recording/c1/r2/download.json.
        setUrl("/lcs/conference/recording/" + conference_id + "/" + recording_id + "/download.json");
        setMethodType_Post();
        setContentType_Json();
        addProperty_Iuid(iuid);
        addProperty_AuthKey(auth_key);
        addProperty_AppMarket(app_market);

        // The binary response type, directory and file name are all set before super.request so
        // the connection writes the body to that file.
        setResponseTypeBinary();
        setDownloadDirectory(AppPaths.appDir);
        setFileName(conference_id + "_" + recording_id + ".wav");

        setBody(json_obj.toString());

        return super.request(ihttp_callback);
    }
}
