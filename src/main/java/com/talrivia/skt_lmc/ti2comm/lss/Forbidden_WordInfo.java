package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Logger;

/**
 * 메시지 금칙 단어 여부 체크
 */
public class Forbidden_WordInfo extends LSS
{
    public Forbidden_WordInfo(Context ctx, String identification)
    {
        super(ctx, identification);
    }

    /**
     * 금칙어 요청
     *
     * @param iuid 대표  IUID 값
     * @param authkey   IUID 인증 KEY
     * @return 리퀘스트 코드
     */
    public AHTTPConnection.HTTP_RES_CODE request(String iuid, String authkey, String detectType, List<String> words, AHTTPConnection.IHttpCallback cb)
    {
        JSONObject body = new JSONObject();

        try
        {
            body.put("content_type", "detect/forbidden-word/req");
            // A null detectType makes put remove the key, so the field is left out.
            body.put("detect_type", detectType);

            // With null words the "text" key is omitted entirely; an empty list sends an empty
            // array.
            if(words != null)
            {
                JSONArray _words = new JSONArray();

                int len = words.size();
                int idx;
                for(idx=0; idx< len; idx++)
                {
                    String word = words.get(idx);
                    // Words keep their list order and duplicates are sent as-is.
                    _words.put(word);
                }

                body.put("text", _words);
            }
        }
        catch(java.lang.Exception e)
        {
            // Any failure still sends whatever part of the body was built.
            e.printStackTrace();
        }

        // Logs the URL before setUrl below, so it shows the previous value.
        Logger.debug(this, "jdoe url [%s]", getUrl());

        setUrl("/httpenabler/LRM/1.0");
        setMethodType_Post();           // Request 타입 지정 // post
        setContentType_Json();          // 데이터 전송 타입 지정 // JSON
        addProperty_Iuid(iuid);         // IUID 를 프로퍼티에 등록 // multiple
        addProperty_Auths(iuid, authkey);
        setBody(body.toString());

        return super.request(cb);
    }
}
