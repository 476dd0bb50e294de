package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkChecker;
import unnamed.PhoneInfo;

/**
 * 그룹 콜 방 셀 정보 전달
 */
public class GroupCallCDRInfo extends LSS
{
    public GroupCallCDRInfo(Context ctx, String identification)
    {
        super(ctx, identification);
    }

    /**
     * 방 셀 정보 전달
     *
     * @param iuid 대표  IUID 값
     * @param authkey   IUID 인증 KEY
     * @param sid       방 SID
     * @param cb        콜백
     * @return 리퀘스트 코드
     */
    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String authkey, String sid, AHTTPConnection.IHttpCallback cb)
    {
        // The value sent as cell-id is the SIM slot count from PhoneInfo.
        int cellId = PhoneInfo.getSimSlotCount(getCtx());

        NetworkChecker.NetworkType networkType = NetworkChecker.getCurrentNetworkType(getCtx());
        // 0 for any network type other than WIMAX (2) or MOBILE (1).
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
            body.put("content_type", "room/cell-info/req");

            body.put("sid", sid);
            // Keys use hyphens ("rat-type", "cell-id") unlike the underscore keys elsewhere.
            body.put("rat-type", ratType);
            body.put("cell-id", cellId);

        }
        catch (JSONException e)
        {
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
