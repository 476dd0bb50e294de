package com.talrivia.skt_lmc.ti2comm.lcs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 사용자 정보
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JSMember
{
    /**
     * All fields stay null if the key is missing from the JSON.
     */
    public String iuid  = null; ///< 사용자 IUID
    public String mdn   = null; ///< 사용자 번호
    public String name  = null; ///< 사용자 이름
}
