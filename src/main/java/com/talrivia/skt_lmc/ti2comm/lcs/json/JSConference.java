package com.talrivia.skt_lmc.ti2comm.lcs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 컨퍼런스 정보
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JSConference
{
    /**
     * Jackson skips unknown keys here, so extra fields from the server never fail parsing.
     */
    public String app_id    = null; ///< APP ID
    public String method    = null; ///< 호스트 또는 요청 식별
    /**
     * Kept as a raw string; callers parse it further depending on method.
     */
    public String data      = null; ///< Object ( room-info / conference-info )
}
