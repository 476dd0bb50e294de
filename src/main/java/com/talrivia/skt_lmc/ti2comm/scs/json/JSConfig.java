/*
 * Jackson model of a configuration response that nests profile, app-update, server, feature,
 * product, metadata and event data. Unknown keys are ignored, and hyphenated keys are mapped
 * through JsonProperty.
 */
package com.talrivia.skt_lmc.ti2comm.scs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSConfig {
    public String authKey = null;
    public int subsType = 0;
    public int isTest = 0;

    public JSProfile profile = null;

    @JsonProperty("profile-tag")
    public String profile_tag = null;

    @JsonProperty("new-notice-cnt")
    public String new_notice_cnt = null;

    @JsonProperty("last-notice-time")
    public String last_notice_time = null;

    @JsonProperty("last-nid")
    public int last_nid = 0;

    @JsonProperty("app-update")
    public JSAppUpdate app_update = null;

    public List<JSServers> servers = null;
    public List<JSFeatures> features = null;
    public List<JSProducts> products = null;
    @JsonProperty("meta-info-list")
    public JSMetaData[] meta_info_list = null;
    @JsonProperty("event-list")
    public List<JSEvents> event_list = null;
    /**
     * These two fields default to -1 when their keys are absent, which lets callers tell a missing
     * key from a sent 0. The is_open_listen key uses an underscore, not a hyphen.
     */
    @JsonProperty("is-marketing")
    public int is_marketing = -1;
    @JsonProperty("is_open_listen")
    public int is_open_listen = -1;
}
