/*
 * Jackson target for a background-music reply: the content type plus an array of track entries,
 * both null when absent.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSBgm {

    public String content_type = null;
    public JSBgmList[] bgm_list = null;

    public JSBgm() {
        /* Empty */
    }
}
