/*
 * Information reply for an open-listen room with session, room number, text and stream URL;
 * missing keys leave their fields null.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSOpenListenInfo {

    public String content_type = null;
    public String sid = null;
    public String text = null;
    public String room_no = null;
    public String stream_url = null;

    public JSOpenListenInfo() {
        /* Empty */
    }
}
