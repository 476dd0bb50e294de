/*
 * Asks to enter a live room after a scheduled group call starts. request puts the sender,
 * passcode, sid and room number into a JSON body, sets up an LRM POST on the inherited LSS message
 * with iuid and auth properties, and returns the HTTP result code of the base request.
 */
package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONObject;

/**
 * 그룹 콜 예약 시작 알림에 의한 라이브 룸 입장 요청
 */
public class LiveRoomTrying extends LSS {

    public LiveRoomTrying(Context context, String jwt) {
        super(context, jwt);
    }

    public AHTTPConnection.HTTP_RES_CODE request(String jwt, String url, String sid, String roomNo, String passcode, String mdn, String name, AHTTPConnection.IHttpCallback iCallback) {
        JSONObject jData = new JSONObject();

        try {
            jData.put("content_type", "room/schedule/trying/req");

            JSONObject jFrom = new JSONObject();
            jFrom.put("mdn", mdn);
            jFrom.put("iuid", jwt);
            jFrom.put("name", name);
            // The passcode goes inside the "from" object as pass_no, not at the top level of the
            // body.
            jFrom.put("pass_no", passcode);
            jData.put("from", jFrom);

            jData.put("sid", sid);
            // roomNo is a String here, so it is sent as a JSON string. A null value removes the
            // key.
            jData.put("room_no", roomNo);

        } catch(Exception e) {
            // Exceptions are only printed, and the request is still posted with whatever fields
            // were set.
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
