/*
 * Jackson model holding total-count as an int and profile-list as an array of JSFollow entries,
 * which is null when that key is absent.
 */
package com.talrivia.skt_lmc.ti2comm.scs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSFollowList {
    @JsonProperty("total-count")
    public int total_count = 0;

    @JsonProperty("profile-list")
    public JSFollow[] profile_list = null;
}
