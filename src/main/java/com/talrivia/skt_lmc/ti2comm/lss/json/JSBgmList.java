/*
 * One background-music track parsed from JSON; ignoreUnknown lets extra keys pass, and any missing
 * key leaves its field null.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSBgmList {

    public String bgm_id = null;
    public String bgm_cate_id = null;
    public String bgm_title = null;
    public String bgm_artist = null;
    public String bgm_url = null;

    public JSBgmList() {
        /* Empty */
    }
}
