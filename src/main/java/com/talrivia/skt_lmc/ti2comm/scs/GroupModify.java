/*
 * Updates an address-book group with a JSON PUT to /scs/address-book/list-name/group-list. The
 * body carries the group's gid and name plus a contacts array built from IGroupGetter, with one
 * phone number and cid per index.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupModify extends SCS {

    /**
     * Index-based member source: getSize is read once, then positions 0 to size-1 are fetched.
     */
    public interface IGroupGetter {
        String getId(int position);

        int getSize();

        String getNumber(int position);
    }

    public GroupModify(Context ctx, String sTrKey) {
        super(ctx, sTrKey);
    }

    public HTTP_RES_CODE request(String uid, String token, int gid, String gname, IGroupGetter items,
                                 IHttpCallback callback) {
        // set Conn
        setUrl("/scs/address-book/list-name/group-list");
        setMethodType_Put();
        setContentType_Json();
        addProperty_Iuid(uid);
        addProperty_Auths(uid, token);
        addProperty_RegionCode();

        JSONObject jebj = new JSONObject();
        try {
            // When items is null, name and gid are left out as well, so the body is just {}.
            if (items != null) {
                int size = items.getSize();
                JSONArray jary = new JSONArray();
                JSONObject subitem = null;
                for (int i = 0; i < size; i++) {
                    subitem = new JSONObject();
                    subitem.put("phone-number", items.getNumber(i));
                    subitem.put("cid", items.getId(i));
                    jary.put(subitem);
                }
                // contacts is put first, so a JSONException inside the loop leaves out the array,
                // the name and the gid alike.
                jebj.put("contacts", jary);
                jebj.put("name", gname);
                // gid is written as a number, not a string; for example, gid 7 gives "gid":7.
                jebj.put("gid", gid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setBody(jebj.toString());

        return super.request(callback);
    }
}
