/*
 * Posts a block or unblock request for chosen members of a conference room as JSON to the control
 * endpoint. isBlock chooses the content_type. The body carries the sid, a from object with the
 * caller's mdn, iuid and name, and a member array when a member getter is given. super.request(h)
 * sends it with the iuid, auth and market headers.
 */
package com.talrivia.skt_lmc.ti2comm.lcs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockReq extends LCS {
    public BlockReq(Context ctx, String baseUrl) {
        super(ctx);
        url = baseUrl;
    }
    public AHTTPConnection.HTTP_RES_CODE request(boolean isBlock, String iuid, String authKey, String masId, String sidKey, String mdn, String name, LCS.IMemberGetter iMemberGetter, AHTTPConnection.IHttpCallback h) {
        JSONObject jsonObject = new JSONObject();
        try {
            if(isBlock) {
                jsonObject.put("content_type", "room/block/req");
            }
            else {
                jsonObject.put("content_type", "room/unblock/req");
            }
            jsonObject.put("sid", sidKey);

            JSONObject actionBody = new JSONObject();
            actionBody.put("mdn",mdn);
            actionBody.put("iuid", iuid);
            actionBody.put("name", name);
            jsonObject.put("from", actionBody);
            // Without a getter no member key is sent; with one, each index from 0 to getSize()-1
            // becomes a participant in order.
            if (iMemberGetter != null) {
                //grouping
                JSONArray participants = new JSONArray();
                for (int i = 0, i_n = iMemberGetter.getSize(); i < i_n; i++) {
                    JSONObject participant = new JSONObject();
                    participant.put("mdn", iMemberGetter.getMdn(i));
                    participant.put("iuid", iMemberGetter.getIuid(i));
                    participant.put("name", iMemberGetter.getName(i));
                    // Unlike the ban request, each participant here also carries the getter's
                    // method value.
                    participant.put("method", iMemberGetter.getMethod(i));
                    participants.put(participant);
                }
                jsonObject.put("member", participants);
            }

        } catch (JSONException e) {
            // A JSONException is only printed; the request still goes out with what was put.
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
