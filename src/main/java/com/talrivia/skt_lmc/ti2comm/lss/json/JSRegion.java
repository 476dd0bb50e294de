/*
 * Reply wrapping an array of region codes, each parsed as a JSRegionCodes; the array is null when
 * the key is missing.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSRegion {

    public String content_type = null;
    public JSRegionCodes[] region_codes = null;

    public JSRegion() {
        /* Empty */
    }
}
