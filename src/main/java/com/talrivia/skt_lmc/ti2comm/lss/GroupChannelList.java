package com.talrivia.skt_lmc.ti2comm.lss;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 방송 리스트 요청
 */
public class GroupChannelList extends LSS {

    public GroupChannelList(Context context, String jwt) {
        super(context, jwt);
    }

    /**
     * 방송 카운트 요청
     * @param jwt jwt
     * @param url url
     * @param iCallback 콜백
     * @return http 연결 결과
     */
    public AHTTPConnection.HTTP_RES_CODE request(String jwt, String url, AHTTPConnection.IHttpCallback iCallback) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("content_type", "room/show-list-count/req");
        } catch (JSONException e) {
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

    /**
     * 방송 리스트 요청
     * @param jwt jwt
     * @param url url
     * @param roomType 방송타입, null이면 {@link LSS#getRoomType_ChatCast()}
     * @param searchType 검색조건
     * @param searchKeyword 검색키워드
     * @param categoryId 카테고리아이디, null이면 {@link LSS#getCategoryId_All()}
     * @param sort 정렬기준, null이면 {@link LSS#getSort_Recently()}
     * @param regionCodes 지역리스트
     * @param listSize 요청원하는 총 방송 갯수
     * @param baselineSid 기준이되는 sid
     * @param iCallback 콜백
     * @return http 연결 결과
     */
    public AHTTPConnection.HTTP_RES_CODE request(String jwt, String url, String roomType, String searchType, String searchKeyword,
                                 String categoryId, String sort, String[] regionCodes, int listSize, int baselineSid, AHTTPConnection.IHttpCallback iCallback) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("content_type", "room/show-list/req");
            // Null roomType, categoryId and sort fall back to the LSS defaults. Null searchType
            // and searchKeyword are dropped from the body instead.
            jData.put("room_type", roomType != null ? roomType : getRoomType_ChatCast());
            jData.put("search_type", searchType);
            jData.put("search_keyword", searchKeyword);
            jData.put("category_id", categoryId != null ? categoryId : getCategoryId_All());
            jData.put("sort", sort != null ? sort : getSort_Recently());
            // A null regionCodes omits "region_codes", while an empty array sends []. Codes keep
            // their given order.
            if(regionCodes != null) {
                JSONArray jRegionCs = new JSONArray();
                for(int i = 0; i < regionCodes.length; i++)
                    jRegionCs.put(regionCodes[i]);
                jData.put("region_codes", jRegionCs);
            }
            // list_size and baseline_sid are always sent, even when 0, because ints cannot be
            // null.
            jData.put("list_size", listSize);
            jData.put("baseline_sid", baselineSid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //build TI2 Message
        setUrl("/httpenabler/LRM/1.0");
        setMethodType_Post();
        setContentType_Json();
        addProperty_Iuid(jwt);
        addProperty_Auths(jwt, url);
        setBody(jData.toString());
        // 9000 ms for both connect and read applies only to the list request. The other requests
        // keep the base timeouts.
        setConnectTimeout(9000);
        setReadTimeout(9000);

        //post
        return super.request(iCallback);
    }
}
