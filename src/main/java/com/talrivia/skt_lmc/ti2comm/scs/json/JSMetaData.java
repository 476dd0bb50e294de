/*
 * Plain id and tag pair read from the entries of meta-info-list.
 */
package com.talrivia.skt_lmc.ti2comm.scs.json;

public class JSMetaData {
    public String id = null;
    public String tag = null;
}
