/*
 * Reply wrapping an array of forbidden-word check results; Jackson binds the detect_result key to
 * its array and skips keys it does not know.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSForbiddenList {

    public String content_type = null;
    @JsonProperty("detect_result")
    public JSDetectResult[] detect_result = null;

    public JSForbiddenList() {
        /* Empty */
    }
}
