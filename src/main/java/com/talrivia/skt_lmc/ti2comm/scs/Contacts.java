/*
 * Sends address-book changes as one JSON POST to /scs/address-book/list-name/oem-list. The four
 * public entry points differ only in the type code they pass to request, and that code picks the
 * list key in the body. items supplies each contact's number, display name and cid by index. The
 * constructor sets the connect and read timeouts once, so they apply to any request.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contacts extends SCS {
    /**
     * Index-based source of contacts: request calls getSize once and then reads positions 0 to
     * size-1.
     */
    public interface IContactGetter {
		String getId(int position);
		int getSize();
		String getDisplayName(int position);
		String getNumber(int position);
	}
    
    public static final int CONNECT_READ_TIMEOUT = 90000;
    
    /**
     * Type codes for request. Any other value still builds the array but puts no list key, so the
     * body is sent as {}.
     */
    public static final int REQUEST_UPLOAD 	= 1;
    public static final int REQUEST_ADD 		= 2;
    public static final int REQUEST_EDIT 		= 3;
    public static final int REQUEST_DELETE 	= 4;
    
	public Contacts(Context ctx, String sTrKey) {
		super(ctx, sTrKey);
		setConnectTimeout(CONNECT_READ_TIMEOUT);
		setReadTimeout(CONNECT_READ_TIMEOUT);
	}
	
    public HTTP_RES_CODE upload(String uid, String token, IContactGetter items, IHttpCallback callback) {
    	return request(uid, token, REQUEST_UPLOAD, items, callback);
    }
    
    public HTTP_RES_CODE add(String uid, String token, IContactGetter items, IHttpCallback callback) {
    	return request(uid, token, REQUEST_ADD, items, callback);
    }
    
    public HTTP_RES_CODE edit(String uid, String token, IContactGetter items, IHttpCallback callback) {
    	return request(uid, token, REQUEST_EDIT, items, callback);
    }
    
    public HTTP_RES_CODE delete(String uid, String token, IContactGetter items, IHttpCallback callback) {
    	return request(uid, token, REQUEST_DELETE, items, callback);
    }
    
	public HTTP_RES_CODE request(String uid, String token, int type, IContactGetter items, IHttpCallback callback) {
		// set Conn
		setUrl("/scs/address-book/list-name/oem-list");
		setMethodType_Post();
		setContentType_Json();
		addProperty_Iuid(uid);
		addProperty_Auths(uid, token);
        addProperty_RegionCode();
		
		// set Body
		JSONObject jebj = new JSONObject();
		try {
			// A null items skips the whole body, so the request still goes out with body {}.
			if (items != null) {
				int size = items.getSize();
				JSONArray jary = new JSONArray();
				JSONObject subitem = null;
				for (int i = 0; i < size; i++) {
					subitem = new JSONObject();
					subitem.put("phone-number", items.getNumber(i));
					subitem.put("display-name", items.getDisplayName(i));
					subitem.put("cid", items.getId(i));
					jary.put(subitem);
				}
				
				// REQUEST_UPLOAD is the only type that also sets reset to 1. REQUEST_ADD sends the
				// same add-list without that flag.
				switch (type) {
				case REQUEST_UPLOAD:
					jebj.put("add-list", jary);
					jebj.put("reset", 1);
					break;
				case REQUEST_ADD:
					jebj.put("add-list", jary);
					break;
				case REQUEST_EDIT:
					jebj.put("modify-list", jary);
					break;
				case REQUEST_DELETE:
					jebj.put("delete-list", jary);
					break;
				}
			}
		} catch (JSONException e) {
			// The object is sent even after a failure; for example, a JSONException inside the
			// loop leaves jebj empty.
			e.printStackTrace();
		}
		
		setBody(jebj.toString());
		
		return super.request(callback);
	}
}
