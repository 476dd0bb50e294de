/*
 * Sends a conference invite request over HTTP. request builds a JSON body with content type
 * room/invite/req, the sid, the sender and, when a member getter is given, one entry per member
 * with its method. It then sets up the inherited connection as a JSON POST to a fixed action path
 * carrying iuid, auth and app-market properties, and calls super.request. The constructor stores
 * the given url in the inherited field.
 */
package com.talrivia.skt_lmc.ti2comm.lcs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteReq extends LCS {


    public InviteReq(Context ctx, String url) {
        super(ctx);
        this.url = url;
    }

    public AHTTPConnection.HTTP_RES_CODE request(
            String  iuid
            , String  auth_key
            , String  app_market
            , String  sid
            , String  mdn_from
            , String  name_from
            , LCS.IMemberGetter member_getter
            , AHTTPConnection.IHttpCallback ihttp_callback
    ) {
        JSONObject json_obj = new JSONObject();
        try {
            json_obj.put("content_type", "room/invite/req");
            json_obj.put("sid", sid);

            JSONObject json_obj_from = new JSONObject();
            json_obj_from.put("mdn", mdn_from);
            json_obj_from.put("iuid", iuid);
            json_obj_from.put("name", name_from);

            json_obj.put("from", json_obj_from);

            // Member
            if(member_getter != null) {
                JSONArray json_array_to = new JSONArray();
                // getSize is read once; unlike the DataReq member lists, each entry here also
                // carries the member's method.
                for(int i = 0, i_size = member_getter.getSize(); i < i_size; i++) {
                    JSONObject json_sub_object = new JSONObject();
                    json_sub_object.put("mdn", member_getter.getMdn(i));
                    json_sub_object.put("iuid", member_getter.getIuid(i));
                    json_sub_object.put("name", member_getter.getName(i));
                    json_sub_object.put("method", member_getter.getMethod(i));

                    json_array_to.put(json_sub_object);
                }
                json_obj.put("member", json_array_to);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        // All connection settings and the body are applied before super.request; the body is
        // whatever JSON was built, even if a put threw.
        setUrl("/lcs/conference/control/action.json");
        setMethodType_Post();
        setContentType_Json();
        addProperty_Iuid(iuid);
        // Passes both iuid and auth key, the same call RecordListReq uses, whereas
        // RecordDownloadReq uses addProperty_AuthKey.
        addProperty_Auths(iuid, auth_key);
        addProperty_AppMarket(app_market);
        setBody(json_obj.toString());

        return super.request(ihttp_callback);
    }
}
