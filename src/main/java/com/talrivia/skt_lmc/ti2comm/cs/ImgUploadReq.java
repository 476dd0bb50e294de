/*
 * Uploads an image, and optionally its thumbnail, to a room's image resource on the content server
 * as a multipart POST. A Gson-serialized JSON body describes one resource entry with a "content"
 * part and a "thumbnail" part. The image files are attached separately, and the shared request
 * pipeline sends everything and reports through the callback.
 */
package com.talrivia.skt_lmc.ti2comm.cs;

import android.content.Context;

import com.google.gson.Gson;
import com.talrivia.skt_lmc.ti2comm.cs.base.CS;
import com.talrivia.skt_lmc.ti2comm.cs.json.JsonReq;
import com.talrivia.skt_lmc.ti2comm.cs.json.JsonReqResource;
import com.talrivia.skt_lmc.ti2comm.cs.json.JsonReqResourceContent;
import com.talrivia.skt_lmc.ti2comm.cs.json.JsonReqResourceThumb;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import java.util.ArrayList;
import java.util.List;

public class ImgUploadReq extends CS
{


    public ImgUploadReq(Context context, String contentServer)
    {
        super(context, contentServer);
    }

    public AHTTPConnection.HTTP_RES_CODE request(String room, String thumbnalFilePath, String filePath, AHTTPConnection.IHttpCallback resultInterface)
    {

        // The path is built from the room value as given, so an empty or null room still produces
        // a path segment ("/cs//resources/image" or "/cs/null/resources/image").
        setUrl("/cs/" + room + "/resources/image");
        setMethodType_Post();
        addProperty_XFeatureCode("200000");
        setContentType_Multipart(true);

        // The resource list always holds exactly one entry, and it always declares both parts,
        // even when no thumbnail file is attached below.
        JsonReq res = new JsonReq();
        JsonReqResource Data = null;
        List<JsonReqResource> dataArray = new ArrayList<>();

        Data = new JsonReqResource();
        JsonReqResourceContent content = new JsonReqResourceContent();
        JsonReqResourceThumb thumb = new JsonReqResourceThumb();
        content.setName("image");
        thumb.setName("thumbnail");
        Data.setThumbnail(thumb);
        Data.setContent(content);

        dataArray.add(Data);

        res.setResource(dataArray);
        String body_String = new Gson().toJson(res);
        setBody(body_String);

        // The thumbnail file is attached only for a non-null, non-empty path. The main image is
        // attached unconditionally, with filePath passed through unchecked.
        if (thumbnalFilePath != null && thumbnalFilePath.length() != 0)
        {
            String fileOfThumbUpload = thumbnalFilePath;
            setThumbnailImage(fileOfThumbUpload);
        }
        String fileOfUpload = filePath;
        setImage(fileOfUpload);

        return request(resultInterface);
    }
}
