/*
 * Reply for an open-listen room carrying session, room number, text, password and cast URL as
 * strings; each is null when the reply omits it.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSOpenListen {

    public String content_type = null;
    public String sid = null;
    public String room_no = null;
    public String text = null;
    public String password = null;
    public String cast_url = null;

    public JSOpenListen() {
        /* Empty */
    }
}
