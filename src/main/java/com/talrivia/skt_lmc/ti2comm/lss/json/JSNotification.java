/*
 * One notification item, its code and name, parsed from JSON; both fields stay null when their
 * keys are absent.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSNotification {

    public String item_code = null;
    public String item_name = null;

    public JSNotification() {
        /* empty */
    }
}
