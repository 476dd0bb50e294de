/*
 * Reply to opening a group call immediately, with session and room identifiers as strings; fields
 * missing from the JSON remain null.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSGroupCallImmediate {

    public String sid = null;
    public String room_no = null;
    public String content_type = null;
    public String call_no = null; /* TC/T4 만 */

    public JSGroupCallImmediate() {
        /* Empty */
    }
}
