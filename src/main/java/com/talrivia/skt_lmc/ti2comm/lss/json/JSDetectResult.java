/*
 * Result of a forbidden-word check parsed from JSON; valid stays false and forbidden_word stays
 * null when their keys are absent, so a missing result reads as invalid.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSDetectResult {

    @JsonProperty("valid")
    public boolean valid = false;
    @JsonProperty("forbidden_word")
    public String[] forbidden_word = null;

    public JSDetectResult() {
        /* Empty */
    }
}
