/*
 * Paged channel list reply: room entries plus total_count and baseline_sid as ints. Both ints read
 * 0 whether the server sent zero or left the key out.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSGroupChannelList {

    public String content_type = null;
    public int total_count = 0;
    public int baseline_sid = 0;
    public JSRoomList[] room_list = null;

    public JSGroupChannelList() {
        /* Empty */
    }
}
