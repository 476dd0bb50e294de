/*
 * Posts a room/ban/req JSON request to the conference control endpoint. The request names the
 * sender in from and, when a member getter is given, the members to ban. The body carries the sid,
 * and super.request(h) sends it with the iuid, auth and market headers.
 */
package com.talrivia.skt_lmc.ti2comm.lcs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BanReq extends LCS {
    public BanReq(Context ctx, String baseUrl) {
        super(ctx);
        url = baseUrl;
    }
    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String authKey, String masId, String sidKey, String mdn, String name, LCS.IMemberGetter iMemberGetter, AHTTPConnection.IHttpCallback h) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content_type", "room/ban/req");
            jsonObject.put("sid", sidKey);
            JSONObject actionBody = new JSONObject();
            actionBody.put("mdn",mdn);
            actionBody.put("iuid", iuid);
            actionBody.put("name", name);
            jsonObject.put("from", actionBody);
            // A null getter leaves out the member key entirely, while a getter of size 0 yields an
            // empty member array.
            if (iMemberGetter != null) {
                //grouping
                JSONArray participants = new JSONArray();
                // getSize() is read once before the loop; indexes 0 to size-1 become participants
                // in order, so a size of 2 gives two objects.
                for (int i = 0, i_n = iMemberGetter.getSize(); i < i_n; i++) {
                    JSONObject participant = new JSONObject();
                    participant.put("mdn", iMemberGetter.getMdn(i));
                    participant.put("iuid", iMemberGetter.getIuid(i));
                    participant.put("name", iMemberGetter.getName(i));
                    participants.put(participant);
                }
                jsonObject.put("member", participants);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        setUrl("/lcs/conference/control/action.json");
        setMethodType_Post();
        setContentType_Json();

        addProperty_Iuid(iuid);
        addProperty_Auths(iuid, authKey);
        addProperty_AppMarket(masId);
        setBody(jsonObject.toString());
        return super.request(h);
    }
}
