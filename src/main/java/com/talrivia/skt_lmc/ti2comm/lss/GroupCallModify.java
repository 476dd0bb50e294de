package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 그룹 콜 참석자 추가
 */
public class GroupCallModify extends LSS
{
    public GroupCallModify(Context ctx, String identification)
    {
        super(ctx, identification);
    }

    /**
     * 참석자 추가 및 수정 요청 기능
     *
     * @param iuid          대표  IUID 값
     * @param authkey       IUID 인증 KEY
     * @param sid           SID 값
     * @param talk          수정 메시지
     * @param time          수정할 시간
     * @param from_mdn      요청자의 Mdn
     * @param from_name     요청자의 이름
     * @param invite_text   초대 메시지
     * @param invite_img    초대 이미지
     * @param owr           멤버 저장기
     * @param cb            콜백
     * @return 리퀘스트 코드
     */
    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String authkey, String sid, String talk, String time, String from_mdn, String from_name, String invite_text, String invite_img, IMemberGetter owr, AHTTPConnection.IHttpCallback cb)
    {
        JSONObject body = new JSONObject();
        try
        {
            body.put("content_type", "room/edit/req");
            // 발신자
            JSONObject owrObj = new JSONObject();
            owrObj.put("mdn", from_mdn);
            // The sender iuid is the authenticated IUID, not a per-call value.
            owrObj.put("iuid", iuid);
            owrObj.put("name", from_name);
            body.put("from", owrObj);

            // 멤버리스트
            if(owr != null)
            {
                // 멤버
                JSONArray arrys = new JSONArray();
                int cntOwr = owr.getSize();
                int idOwr = 0;
                // Members are sent in getter index order, duplicates included.
                for(idOwr = 0; idOwr < cntOwr; idOwr++)
                {
                    JSONObject memObj = new JSONObject();
                    String mdn = owr.getMdn(idOwr);
                    String iuid_tmp = owr.getIuid(idOwr);
                    String name = owr.getName(idOwr);

                    memObj.put("mdn", mdn);
                    memObj.put("iuid", iuid_tmp);
                    memObj.put("name", name);

                    arrys.put(memObj);
                }

                body.put("member", arrys);
            }

            body.put("sid", sid);
            body.put("text", talk);
            body.put("schedule_time", time);
            // Edits use the messaging method, while GroupCallOpen sends "dialing".
            body.put("method", getMethodType_Messaging());
            // Sent as literal 1, while GroupCallOpen uses getRoomType_GroupCall().
            body.put("room_type", 1);       // 고정
            body.put("invite_msg", invite_text);
            // Image is sent only when non-empty; invite_msg is always put, and dropped only when
            // null.
            if(invite_img != null && invite_img.length() != 0)
            {
                body.put("invite_img", invite_img);
            }


        }
        catch (JSONException e)
        {
            // A JSON error leaves the remaining fields out, but the request is still sent.
            e.printStackTrace();
        }

        setUrl("/httpenabler/CRM/1.0");
        setMethodType_Post();           // Request 타입 지정 // post
        setContentType_Json();          // 데이터 전송 타입 지정 // JSON
        addProperty_Iuid(iuid);         // IUID 를 프로퍼티에 등록 // multiple

        addProperty_Auths(iuid, authkey);
        setBody(body.toString());

        return super.request(cb);
    }
}
