/*
 * Gives callers of the LSS server the string and int codes its requests and replies use, plus an
 * HTTP client that marks every request it sends as a conference app request. Each code is a public
 * constant paired with a static getter that returns the same value, so callers can use either
 * form. Sending is inherited from TI2HTTP. The constructor or setAddr stores the target address in
 * the inherited url field. request adds the app type property and then passes the callback to the
 * parent, which performs the call and returns its result code.
 */
package com.talrivia.skt_lmc.ti2comm.lss.base;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

public class LSS extends TI2HTTP {

    /**
     * Index-based view over a list of members: getSize gives the count, and each getter reads one
     * field of the member at the given index.
     */
    public interface IMemberGetter {
        int getSize();
        String getIuid(final int index);
        String getMdn(final int index);
        String getName(final int index);
    }

    public static final String OPEN_TYPE_IMMEDIATE = "0"; /* 즉시/예약오픈 */
    public static final String OPEN_TYPE_RESERVE = "1";
    public static final String OPEN_TYPE_NONE_SKT = "2"; /* Ti2랑 관련 없는 그룹 콜 */

    public static String getOpenType_Immediate() { return OPEN_TYPE_IMMEDIATE; }
    public static String getOpenType_Reserve() { return OPEN_TYPE_RESERVE; }
    public static String getOpenType_NoneSKT() { return OPEN_TYPE_NONE_SKT; }


    public static final String EXPOSE_CLOSE = "0"; /* 노출여부 */
    public static final String EXPOSE_OPEN = "1";

    public static String getExposeType_Close() { return EXPOSE_CLOSE; }
    public static String getExposeType_Open() { return EXPOSE_OPEN; }


    public static final String RESERVE_OFF = "0"; /* 예약여부 */
    public static final String RESERVE_ON = "1";

    public static String getReserve_Off() { return RESERVE_OFF; }
    public static String getReserve_On() { return RESERVE_ON; }


    public static final String CHAT_CAST = "0"; /* 전체조회 */
    public static final String GROUP_CALL = "1"; /* 보이스 */
    public static final String LIVE_CHAT = "2"; /* 라이브 보이스 채팅 */
    public static final String LIVE_CAST = "3"; /* 미디어 */

    public static String getRoomType_ChatCast() { return CHAT_CAST; }
    public static String getRoomType_GroupCall() { return GROUP_CALL; }
    public static String getRoomType_LiveChat() { return LIVE_CHAT; }
    public static String getRoomType_LiveCast() { return LIVE_CAST; }


    /**
     * Room statuses are ints, unlike the other codes here, which are strings.
     */
    public static final int ROOM_STATUS_RESERVE = 0; /* 예약/오픈/종료 */
    public static final int ROOM_STATUS_CREATE= 1;
    public static final int ROOM_STATUS_START = 2;
    public static final int ROOM_STATUS_END = 3;

    public static final String CALL_TYPE_CALLER = "caller"; /* 감사용 발신/착신 */
    public static final String CALL_TYPE_CALLEE = "callee";

    public static String getCallType_Caller() { return CALL_TYPE_CALLER; }
    public static String getCallType_Callee() { return CALL_TYPE_CALLEE; }


    public static final String SEARCH_TYPE_ALL = "0"; /* 검색유형 */
    public static final String SEARCH_TYPE_TITLE = "1";

    public static final String SEARCH_TYPE_NICKNAME = "2";
    public static final String SEARCH_TYPE_TAG = "3";
    public static final String SEARCH_TYPE_IUID = "4";

    public static String getSearchType_All() { return SEARCH_TYPE_ALL; }
    public static String getSearchType_Title() { return SEARCH_TYPE_TITLE; }
    public static String getSearchType_NickName() { return SEARCH_TYPE_NICKNAME; }
    public static String getSearchType_Tag() { return SEARCH_TYPE_TAG; }
    public static String getSearchType_IUID() { return SEARCH_TYPE_IUID; }


    public static final String SORT_RECENTLY = "1"; /* 정렬 */
    public static final String SORT_AVAILABLE = "2"; /* 남은 자리 수 */
    public static final String SORT_NAME = "3";
    public static final String SORT_FOLLOW = "4"; /* 팔로우 수 */

    public static String getSort_Recently() { return SORT_RECENTLY; }
    public static String getSort_Available() { return SORT_AVAILABLE; }
    public static String getSort_Name() { return SORT_NAME; }
    public static String getSort_Follow() { return SORT_FOLLOW; }


    public static final String CATEGORY_ID_ALL = "0"; /* 카테고리 */

    public static String getCategoryId_All() { return CATEGORY_ID_ALL; }


    public static final String INVITE_ACCEPT = "1"; /* 초대/거절 */
    public static final String INVITE_REJECT = "2";

    public static String getInviteAccept() { return INVITE_ACCEPT; }
    public static String getInviteReject() { return INVITE_REJECT; }


    /**
     * Parses the room type code as a decimal int and maps 1, 2 and 3 to their constant names; any
     * other number, including 0, yields UNKNOWN. For example, "3" returns LIVE_CAST and "7"
     * returns UNKNOWN. A null or non-numeric argument makes Integer.parseInt throw
     * NumberFormatException, so callers must pass a numeric code.
     */
    public static String getRoomTypeDebugString(final String roomType) {
        final int room_type = Integer.parseInt(roomType);
        switch(room_type) {
            case 1: return "GROUP_CALL";
            case 2: return "LIVE_CHAT";
            case 3: return "LIVE_CAST";
            default: return "UNKNOWN";
        }
    }


    /*
     * http method type for metric
     */
    public static String getMethodType_Dialing() { return "dialing"; }
    public static String getMethodType_Messaging() { return "messaging"; }

    /**
     * Passes the context to TI2HTTP, then stores the server address in the url field held by the
     * parent.
     */
    public LSS(final Context context, final String url) {
        super(context);
        this.url = url;
    }

    /**
     * Replaces the address stored by the constructor with a new one.
     */
    public void setAddr(final String url) {
        this.url = url;
    }

    /**
     * Adds the app type property "conference" before handing off, so it is set before the parent
     * sends the request. It then returns whatever result code the parent request produces.
     */
    @Override
    public AHTTPConnection.HTTP_RES_CODE request(final AHTTPConnection.IHttpCallback callback) {
        addProperty_AppType("conference");
        return super.request(callback);
    }
}
