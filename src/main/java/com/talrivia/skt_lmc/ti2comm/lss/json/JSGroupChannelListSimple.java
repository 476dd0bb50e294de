/*
 * Reply holding per-room-type room counts as JSCountList entries; the array stays null when the
 * reply omits count_list.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSGroupChannelListSimple {

    public String content_type = null;
    public JSCountList[] count_list = null;

    public JSGroupChannelListSimple() {
        /* Empty */
    }
}
