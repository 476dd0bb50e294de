/*
 * Reply to opening a group call, carrying the session, room number, room type and call number as
 * strings; absent keys leave their fields null.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSGroupCallOpen {

    public String sid = null;
    public String room_no = null;
    public String room_type = null;
    public String call_no = null; /* TC/T4 만 */
    public String content_type = null;

    public JSGroupCallOpen() {
        /* Empty */
    }
}
