/*
 * Builds and posts a group-call room request to the CRM endpoint. immediate and reserve both
 * delegate to request, differing only in the immediate flag and in which optional fields they
 * pass. request first assembles a JSON body with the sender, members, text, schedule and invite
 * fields, then configures the inherited LSS message (URL, POST, JSON content type, iuid and auth
 * properties, body), and finally calls the base request, whose HTTP result code it returns. The
 * body must be complete before setBody, because it is serialized with toString at that point.
 */
package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 그룹콜 예약 요청
 */
public class GroupCallReserve extends LSS {

    public GroupCallReserve(Context context, String jwt) {
        super(context, jwt);
    }

    /**
     * Starts a group call right away: it passes immediate=true and null for scheduleTime,
     * inviteMsg and inviteImage, so the body carries no invite fields.
     */
    public AHTTPConnection.HTTP_RES_CODE immediate(String jwt, String url, String text, String mdn, String name, IMemberGetter members, AHTTPConnection.IHttpCallback iCallback) {
        //schedule time 없이 즉시 그룹 콜 생성
        return request(jwt, url, text, null, mdn, name, null, true, null, members, iCallback);
    }

    public AHTTPConnection.HTTP_RES_CODE request(String jwt, String url, String text, String scheduleTime, String mdn, String name,
                                 String inviteMsg, boolean immediate, String inviteImage, IMemberGetter members, AHTTPConnection.IHttpCallback iCallback) {
        JSONObject jData = new JSONObject();
        try {
            // The immediate flag only picks the content_type. The rest of the body is built the
            // same way in both cases.
            if(immediate)
                jData.put("content_type", "room/schedule/immediate/req");
            else
                jData.put("content_type", "room/schedule/req");

            JSONObject jFrom = new JSONObject();
            jFrom.put("mdn", mdn);
            // The jwt string is sent as the sender's iuid, and the same value is also used for the
            // iuid and auth properties below.
            jFrom.put("iuid", jwt);
            jFrom.put("name", name);
            jData.put("from", jFrom);

            // A null members object leaves out the "member" key. A getter whose size is 0 yields
            // an empty array instead.
            if(members != null) {
                JSONArray jMember = new JSONArray();
                int memberCount = members.getSize();
                for(int i = 0; i < memberCount; i++) {
                    JSONObject jTo = new JSONObject();
                    jTo.put("mdn", members.getMdn(i));
                    jTo.put("iuid", members.getIuid(i));
                    jTo.put("name", members.getName(i));
                    jMember.put(jTo);
                }
                jData.put("member", jMember);
            }

            jData.put("text", text);
            // When scheduleTime is null, as in immediate, JSONObject.put removes the key, so no
            // schedule_time is sent.
            jData.put("schedule_time", scheduleTime);
            jData.put("method", getMethodType_Messaging());
            jData.put("room_type", getRoomType_GroupCall());
            // invite_img is only sent together with invite_msg. An image is dropped when inviteMsg
            // is null or when the image string is empty.
            if(inviteMsg != null) {
                jData.put("invite_msg", inviteMsg);
                if(inviteImage != null && inviteImage.length() > 0)
                    jData.put("invite_img", inviteImage);
            }
        } catch(JSONException e) {
            // On a JSONException the partly filled jData is still serialized and posted.
            e.printStackTrace();
        }

        //build TI2 Message
        setUrl("/httpenabler/CRM/1.0");
        setMethodType_Post();
        setContentType_Json();
        addProperty_Iuid(jwt);
        addProperty_Auths(jwt, url);
        setBody(jData.toString());

        //post
        return super.request(iCallback);
    }

    /**
     * Scheduled variant that forwards every argument to request with immediate=false, so
     * content_type becomes "room/schedule/req".
     */
    public AHTTPConnection.HTTP_RES_CODE reserve(String jwt, String url, String text, String scheduleTime, String mdn, String name,
                                 String inviteMsg, String inviteImage, IMemberGetter members, AHTTPConnection.IHttpCallback iCallback) {
        return request(jwt, url, text, scheduleTime, mdn, name, inviteMsg, false, inviteImage, members, iCallback);
    }
}
