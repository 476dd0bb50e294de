/*
 * Reply to reserving a group call with session, room number and room type as strings, each null
 * when not sent.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSGroupCallReserve {

    public String sid = null;
    public String room_no = null;
    public String content_type = null;
    public String room_type = null;

    public JSGroupCallReserve() {
        /* Empty */
    }
}
