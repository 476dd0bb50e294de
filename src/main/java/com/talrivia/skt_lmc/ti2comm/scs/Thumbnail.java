/*
 * Uploads profile picture data for the given picture number as a multipart POST. It can include a
 * JSON body with a default image number and optional full and thumbnail images.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONObject;

public class Thumbnail extends SCS
{
    public Thumbnail(Context ctx, String host){
        super(ctx, host);
    }

    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String auths, String default_img_num, String image, String thumbnail, int picno, AHTTPConnection.IHttpCallback cb){
        setUrl("/scs/upload/profile/picno/"+picno);
        setMethodType_Post();
        addProperty_Iuid(iuid);
        addProperty_Auths(iuid,auths);
        addProperty_RegionCode();
        setContentType_Multipart(true);

        // The body is set only when default_img_num is non-empty, giving
        // {"profile":{"default-img-num":...}}. Image and thumbnail are likewise attached only when
        // non-empty, so any mix of the three may be sent.
        JSONObject root = new JSONObject();
        try {
            JSONObject profile = new JSONObject();
            if(default_img_num!=null && default_img_num.length() > 0) {
                profile.put("default-img-num", default_img_num);
                root.put("profile", profile);
                setBody(root.toString());
            }

            if(image!=null && image.length() > 0)
                setImage(image);
            if(thumbnail!=null && thumbnail.length() > 0)
                setThumbnailImage(thumbnail);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request(cb);
    }
}
