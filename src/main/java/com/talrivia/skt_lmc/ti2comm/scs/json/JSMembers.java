/*
 * Jackson model of a group member that holds cid and the value of the hyphenated phone-number key.
 */
package com.talrivia.skt_lmc.ti2comm.scs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSMembers {
    public String cid = null;

    @JsonProperty("phone-number")
    public String phone_number = null;
}
