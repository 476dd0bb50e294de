/*
 * Shares one or more recordings of a conference room with a list of members by POSTing a JSON body
 * to the recording share endpoint. Record ids come from a plain array and members from an
 * LCS.IMemberGetter read by index. The body is sent through LCS.request, which adds the common
 * headers.
 */
package com.talrivia.skt_lmc.ti2comm.lcs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordShareReq extends LCS {
    public RecordShareReq(Context ctx, String url) {
        super(ctx);
        this.url = url;
    }

/*
	"content_type" : "room/recording/share/req",
	"sid" : string,             	// --- 서비스 아이디
	"record_ids" : [string],        // --- 녹취 아이디
	"member" : [
		{
			"mdn" : string,			// --- MDN
			"name" : string,		// --- 사용자 이름
			"iuid" : string,		// --- IUID
			"method" : string	    // --- method
		}
	]
 */

    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String auths, String appMarket, String sid,
                                 String[] record_ids, IMemberGetter getter, AHTTPConnection.IHttpCallback cb) {
        JSONObject json = new JSONObject();

        try {
            json.put("content_type", "room/recording/share/req");
            json.put("sid", sid);

            // A null array leaves the record_ids key out entirely, while an empty array sends an
            // empty list.
            if(record_ids != null) {
                JSONArray ids = new JSONArray();
                for (int i = 0; i < record_ids.length; i++)
                    ids.put(record_ids[i]);
                json.put("record_ids", ids);
            }

            if(getter != null) {
                JSONArray member = new JSONArray();
                // getSize is read once before the loop, and members are read at indexes 0 to size
                // minus 1, so two members give a two-element array in getter order.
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
            // Errors are only printed, and the body sent is whatever was built before the failure.
            e.printStackTrace();
        }

        setUrl("/lcs/conference/recording/share.json");
        setMethodType_Post();
        setContentType_Json();
        addProperty_Iuid(iuid);
        addProperty_Auths(iuid, auths);
        addProperty_AppMarket(appMarket);
        setBody(json.toString());

        return super.request(cb);
    }

}
