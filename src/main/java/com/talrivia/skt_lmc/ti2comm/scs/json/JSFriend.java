/*
 * Jackson model of a friend entry with cid, a nested JSProfile, the names of available features,
 * and the hyphenated display-name and profile-tag keys.
 */
package com.talrivia.skt_lmc.ti2comm.scs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSFriend
{
    public String cid = null;
    public JSProfile profile = null;
    public String[] availFeatures = null;

    @JsonProperty("display-name")
    public String display_name = null;

    @JsonProperty("profile-tag")
    public String profile_tag = null;
}
