/*
 * Jackson model of an app-update entry that maps hyphenated JSON keys to fields and ignores
 * unknown keys. Absent fields keep null, or 0 for store_type.
 */
package com.talrivia.skt_lmc.ti2comm.scs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSAppUpdate {
    @JsonProperty("download-url")
    public String download_url = null;

    public String description = null;

    @JsonProperty("store-type")
    public int store_type = 0;

    @JsonProperty("os-type")
    public String os_type = null;

    @JsonProperty("app-version")
    public String app_version = null;
}
