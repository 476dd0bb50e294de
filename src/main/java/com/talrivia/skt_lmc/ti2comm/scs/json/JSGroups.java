/*
 * Jackson wrapper that binds the group-list key to a JSGroup array, which is null when the key is
 * absent.
 */
package com.talrivia.skt_lmc.ti2comm.scs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSGroups {

    @JsonProperty("group-list")
    public JSGroup[] groupList = null;
}
