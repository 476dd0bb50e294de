/*
 * Reply to opening a live chat with the same shape as JSLiveCastOpen: numeric ids as ints
 * defaulting to 0, strings defaulting to null.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSLiveChatOpen {

    public int sid = 0;
    public int room_no = 0;
    public String content_type = null;
    public int room_type = 0;
    public String call_no = null; /* TC/T4 만 */

    public JSLiveChatOpen() {
        /* Empty */
    }
}
