/*
 * One recording entry of a room parsed from JSON, with times, status and error code as strings and
 * length as an int that reads 0 when absent.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSRecord {

    public String record_id = null;
    public String create_time = null;
    public String start_time = null;
    public String stop_time = null;
    public String status = null;
    public String errcode = null;
    public int length = 0;

    public JSRecord() {
        /* Empty */
    }
}
