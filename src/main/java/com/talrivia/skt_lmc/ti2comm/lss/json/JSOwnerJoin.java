/*
 * Reply when the room owner joins, with the same string fields as JSLiveJoin in a different order.
 * Jackson binds by key name, so field order in the class has no effect on parsing.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSOwnerJoin {

    public String sid = null;
    public String room_no = null;
    public String content_type = null;
    public String room_type = null;
    public String call_no = null; /* TC/T4 만 */
    public String status = null;
    public String owner_joined = null;
    public String stream_url = null;

    public JSOwnerJoin() {
        /* Empty */
    }
}
