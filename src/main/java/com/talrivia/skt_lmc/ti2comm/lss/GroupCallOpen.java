package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.NetworkChecker;
import unnamed.PhoneInfo;

/**
 * 그룹 콜 오픈 요청
 */
public class GroupCallOpen extends LSS
{
    public GroupCallOpen(Context ctx, String identification)
    {
        super(ctx, identification);
    }

    /**
     * 그룹 콜 오픈 기능
     *
     * @param iuid 대표  IUID 값
     * @param authkey   IUID 인증 KEY
     * @param talk      추가적인 요청 사항
     * @param from_mdn  요청자의 Mdn
     * @param from_name 요청자의 이름
     * @param owr       참석자 생성기
     * @param cb        콜백
     * @return 리퀘스트 코드
     */
    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String authkey, String talk, String from_mdn, String from_name, IMemberGetter owr, AHTTPConnection.IHttpCallback cb)
    {
        // SIM slot count is sent as cell-id, same as GroupCallCDRInfo.
        int cellId = PhoneInfo.getSimSlotCount(getCtx());

        NetworkChecker.NetworkType networkType = NetworkChecker.getCurrentNetworkType(getCtx());
        // Network type maps to 2 for WIMAX, 1 for MOBILE and 0 otherwise.
        int ratType = 0;
        if (networkType == NetworkChecker.NetworkType.WIMAX)
        {
            ratType = 2;
        }
        else if (networkType == NetworkChecker.NetworkType.MOBILE)
        {
            ratType = 1;
        }

        JSONObject body = new JSONObject();
        try
        {
            body.put("content_type", "room/open/req");

            // 발신자
            JSONObject owrObj = new JSONObject();
            owrObj.put("mdn", from_mdn);
            // The from iuid is the same IUID used for the auth headers.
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

            body.put("text", talk);
            // Open requests always use the dialing method, unlike edits.
            body.put("method", (String)"dialing");      ///< Dialing
            body.put("rat-type", ratType);              ///< 커스텀
            body.put("cell-id", cellId);                ///< 커스텀
            body.put("room_type", getRoomType_GroupCall());       // 고정

            // Logs the full body, including member numbers and names.
            Logger.debug(this, "body="+body.toString());
        }
        catch (JSONException e)
        {
            // Failure still sends the partial body built so far.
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
