package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 카테고리 정보 조회
 */
public class CategoryInfo extends LSS
{
    public CategoryInfo(Context ctx, String identification)
    {
        super(ctx, identification);
    }

    /**
     * 카테고리 요청
     *
     * @param iuid 대표  IUID 값
     * @param authkey   IUID 인증 KEY
     * @return 리퀘스트 코드
     */
    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String authkey, AHTTPConnection.IHttpCallback cb)
    {
        JSONObject body = new JSONObject();

        try
        {
            // Metadata requests use the LRM endpoint rather than CRM.
            body.put("content_type", "metadata/category-list/req");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // LRM endpoint is shared by the category, composite and forbidden-word lookups.
        setUrl("/httpenabler/LRM/1.0");

        setMethodType_Post();           // Request 타입 지정 // post
        setContentType_Json();          // 데이터 전송 타입 지정 // JSON
        addProperty_Iuid(iuid);         // IUID 를 프로퍼티에 등록 // multiple
        // Auth headers pair the IUID with its key; both must belong to the same user.
        addProperty_Auths(iuid, authkey);
        setBody(body.toString());

        return super.request(cb);
    }
}
