/*
 * Meta entry with id and tag. Without ignoreUnknown, an unknown key fails parsing under Jackson's
 * default settings.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

public class JSMetaData {
    public String id = null;
    public String tag = null;

    public JSMetaData() {
    }
}
