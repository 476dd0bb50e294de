/*
 * Reply listing group call rooms as JSRoomList entries; the array is null when the server sends no
 * room_list key.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSGroupCallList {

    public String content_type = null;
    public JSRoomList[] room_list = null;

    public JSGroupCallList() {
        /* Empty */
    }
}
