package com.talrivia.skt_lmc.ti2comm.lcs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 디테일 정보 가공체
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSDetail
{
    public String sid           = null; ///< 방 SID
    public String content_type  = null; ///< 컨첸츠 타입
    public String room_no       = null; ///< 방 번호
    public JSMember from        = null; ///< 발신자 정보
    /**
     * Null when absent from the payload.
     */
    public JSMember member[]    = null; ///< 참석자 정보
}
