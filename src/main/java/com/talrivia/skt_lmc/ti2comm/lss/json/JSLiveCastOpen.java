/*
 * Reply to opening a live cast; unlike the group call replies, sid, room_no and room_type parse as
 * ints and read 0 when missing.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSLiveCastOpen {

    public int sid = 0;
    public int room_no = 0;
    public String content_type = null;
    public int room_type = 0;
    public String call_no = null; /* TC/T4 만 */

    public JSLiveCastOpen() {
        /* Empty */
    }
}
