/*
 * Reply carrying the content type and a plain string array of tags, null when the reply omits
 * them.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSTag {

    public String content_type = null;
    public String[] tags = null;

    public JSTag() {
        /* Empty */
    }
}
