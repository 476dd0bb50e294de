/*
 * Reply with two rated tag lists, chat and cast, each a JSTagList array that stays null when its
 * key is missing.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSTagHot {

    public String content_type = null;
    public JSTagList[] chat_tags = null; /* only LIVE_CAST */
    public JSTagList[] cast_tags = null; /* only LIVE_CAST */

    public JSTagHot() {
        /* Empty */
    }
}
