/*
 * One tag with its integer rate from JSON; rate reads 0 when missing.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSTagList {

    public String tag = null;
    public int rate = 0;

    public JSTagList() {
        /* Empty */
    }
}
