/*
 * Jackson model of an event entry whose keys match the underscored field names; finish_time is
 * read as a long.
 */
package com.talrivia.skt_lmc.ti2comm.scs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSEvents {
    public int event_id = 0;
    public String image_url = null;
    public String click_url = null;
    public long finish_time = 0;
}
