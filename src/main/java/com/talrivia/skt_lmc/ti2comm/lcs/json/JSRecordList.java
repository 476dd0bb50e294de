/*
 * Holds a JSRecord array bound from the JSON key redord_list, ignoring unknown keys.
 */
package com.talrivia.skt_lmc.ti2comm.lcs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * JSRecord 리스트
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JSRecordList
{
    public JSRecord redord_list[]       = null;
}
