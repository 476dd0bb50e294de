/*
 * Sends a user's answer to a group-call invitation so that they enter the live room. request
 * builds a JSON body with the sender (mdn, jwt as iuid, name), the sid and an accept value, sets
 * up an LRM POST on the inherited LSS message with iuid and auth properties, and returns the base
 * request's HTTP result code.
 */
package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONObject;

/**
 * 그룹 콜 초대 응답에 의한 라이브룸 입장 명령
 */
public class LiveRoomInviteAnswer extends LSS {

    public LiveRoomInviteAnswer(Context context, String jwt) {
        super(context, jwt);
    }

    public AHTTPConnection.HTTP_RES_CODE request(String jwt, String url, String sid, boolean accept, String mdn, String name, AHTTPConnection.IHttpCallback iCallback) {
        JSONObject jData = new JSONObject();

        try {
            jData.put("content_type", "room/invite-accept/req");

            JSONObject jFrom = new JSONObject();
            jFrom.put("mdn", mdn);
            jFrom.put("iuid", jwt);
            jFrom.put("name", name);
            jData.put("from", jFrom);

            jData.put("sid", sid);
            // The boolean is not sent as is; it is mapped to the base class's invite-accept or
            // invite-reject value.
            jData.put("accept", accept ? getInviteAccept() : getInviteReject());

        } catch(Exception e) {
            // Any exception while filling the body is only printed, and the partial body is still
            // posted.
            e.printStackTrace();
        }

        //build TI2 Message
        setUrl("/httpenabler/LRM/1.0");
        setMethodType_Post();
        setContentType_Json();
        addProperty_Iuid(jwt);
        addProperty_Auths(jwt, url);
        setBody(jData.toString());

        //post
        return super.request(iCallback);
    }
}
