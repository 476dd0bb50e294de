package com.talrivia.skt_lmc.ti2comm.lcs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Record 타입의 데이터
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JSRecord
{
    /**
     * Values stay as strings here, unlike the Gson-based JsonRecord which reads ids and codes as
     * ints.
     */
    public String record_id     = null; ///< record id
    public String start_time    = null; ///< start datetime
    public String stop_time     = null; ///< stop datetime
    public String status        = null; ///< record status
    public String errcode       = null; ///< error code
    /**
     * Defaults to 0 when absent.
     */
    public int length           = 0;    ///< 레코드 길이
}
