/*
 * Room count for one room type parsed from JSON; both values arrive as strings and stay null when
 * missing.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSCountList {

    public String room_type = null;
    public String count = null;

    public JSCountList() {
        /* Empty */
    }
}
