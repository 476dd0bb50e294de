/*
 * Sends a re-invite for a conference room: a JSON body with the sender in from and, optionally,
 * the members to invite again. It is POSTed to the same control endpoint that recording start and
 * stop use, and only the content_type value differs between them. Headers and sending are done by
 * LCS.request.
 */
package com.talrivia.skt_lmc.ti2comm.lcs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReinviteReq extends LCS {
    public ReinviteReq(Context ctx, String url) {
        super(ctx);
        this.url = url;
    }

/*
	"content_type" : "room/reinvite/req",
	"sid" : string,             	// --- 서비스 아이디
	"from" : {"mdn":from number, "iuid":from iuid, "name":from name},
	"member" : [
        {"mdn":mdn, "iuid":iuid,"name":name, "method":method},
        ...
	]
 */
    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String auths, String appMarket, String sid,
                                 String mdn, String name, IMemberGetter getter, AHTTPConnection.IHttpCallback cb) {
        JSONObject json = new JSONObject();

        try {
            json.put("content_type", "room/reinvite/req");
            json.put("sid", sid);

            // The sender iuid is also sent as the iuid header below, so the from block and the
            // headers name the same user.
            JSONObject from = new JSONObject();
            from.put("mdn", mdn);
            from.put("iuid", iuid);              // --- iuid
            from.put("name", name);              // --- name
            json.put("from", from);

            // Without a getter the member key is left out; each member carries mdn, iuid, name and
            // method, all read at the same index.
            if(getter != null) {
                JSONArray member = new JSONArray();
                for (int i = 0, iMax = getter.getSize(); i < iMax; i++) {
                    JSONObject obj = new JSONObject();
                    obj.put("mdn", getter.getMdn(i));
                    obj.put("iuid", getter.getIuid(i));
                    obj.put("name", getter.getName(i));
                    obj.put("method", getter.getMethod(i));
                    member.put(obj);
                }
                json.put("member", member);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setUrl("/lcs/conference/control/action.json");
        setMethodType_Post();
        setContentType_Json();
        addProperty_Iuid(iuid);
        addProperty_Auths(iuid, auths);
        addProperty_AppMarket(appMarket);
        setBody(json.toString());

        return super.request(cb);
    }
}
