/*
 * Updates one profile field per call with a JSON PUT. Each named method passes one of the PROFILE_
 * keys to request, which uses that key twice: as the last path segment after /scs/profile/ and as
 * the only key of the body, whose value is the caller's string. For example, nickname(uid, token,
 * "abc", cb) sends PUT /scs/profile/nickname with body {"nickname":"abc"}.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends SCS {

    /**
     * Each constant is both a URL path segment and the body's JSON key, so changing one value
     * changes both.
     */
    public static final String PROFILE_NAME = "display-name";
    public static final String PROFILE_NICKNAME = "nickname";
    public static final String PROFILE_EMAIL = "e-mail";
    public static final String PROFILE_STATUS = "note";
    public static final String PROFILE_STATUS_MESSAGE = "status-message";
    public static final String PROFILE_SNS = "snsinfos";
    public static final String PROFILE_IMAGE_NO = "main-picture-picno";


    public Profile(Context ctx, String sTrKey) {
        super(ctx, sTrKey);
    }


    /**
     * The picture number is sent as a string under main-picture-picno.
     */
    public HTTP_RES_CODE index(String pStrUid, String pStrToken, String picno, IHttpCallback callback) {
        return request(pStrUid, pStrToken, Profile.PROFILE_IMAGE_NO, picno, callback);
    }

    /**
     * status writes status-message, while note writes the separate note key; the two are distinct
     * fields.
     */
    public HTTP_RES_CODE status(String pStrUid, String pStrToken, String status, IHttpCallback callback) {
        return request(pStrUid, pStrToken, Profile.PROFILE_STATUS_MESSAGE, status, callback);
    }

    public HTTP_RES_CODE display_name(String pStrUid, String pStrToken, String display_name, IHttpCallback callback) {
        return request(pStrUid, pStrToken, Profile.PROFILE_NAME, display_name, callback);
    }

    public HTTP_RES_CODE nickname(String pStrUid, String pStrToken, String nickname, IHttpCallback callback) {
        return request(pStrUid, pStrToken, Profile.PROFILE_NICKNAME, nickname, callback);
    }

    public HTTP_RES_CODE email(String pStrUid, String pStrToken, String email, IHttpCallback callback) {
        return request(pStrUid, pStrToken, Profile.PROFILE_EMAIL, email, callback);
    }

    public HTTP_RES_CODE note(String pStrUid, String pStrToken, String note, IHttpCallback callback) {
        return request(pStrUid, pStrToken, Profile.PROFILE_STATUS, note, callback);
    }

    /**
     * The sns value is put as a plain string, so any structure it holds is sent as a JSON string,
     * not as a nested object.
     */
    public HTTP_RES_CODE sns(String pStrUid, String pStrToken, String sns, IHttpCallback callback) {
        return request(pStrUid, pStrToken, Profile.PROFILE_SNS, sns, callback);
    }

    public HTTP_RES_CODE request(String pStrUid, String pStrToken, String sub_url, String body, IHttpCallback callback) {
        setUrl("/scs/profile/" + sub_url);
        setMethodType_Put();
        addProperty_Iuid(pStrUid);
        addProperty_Auths(pStrUid, pStrToken);
        addProperty_RegionCode();
        setContentType_Json();
        JSONObject jebj = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null body is sent as {}.
            jebj.put(sub_url, body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setBody(jebj.toString());

        return super.request(callback);
    }
}
