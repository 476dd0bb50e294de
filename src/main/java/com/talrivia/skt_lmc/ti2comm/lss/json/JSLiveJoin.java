/*
 * Reply to joining a live room, carrying the room identity, status, the owner_joined value and the
 * stream URL, all as strings. Jackson leaves any key it does not find null and ignores extra keys.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSLiveJoin {

    public String content_type = null;
    public String sid = null;
    public String room_no = null;
    public String room_type = null;
    public String status = null;
    public String call_no = null; /* TC/T4 만 */
    public String owner_joined = null;
    public String stream_url = null;

    public JSLiveJoin() {
        /* Empty */
    }
}
