/*
 * Jackson model of a feature entry bound by field name, with unknown keys ignored. The f-prefixed
 * integer fields default to 0 when their keys are absent.
 */
package com.talrivia.skt_lmc.ti2comm.scs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSFeatures {
    public int fid = 0;
    public String name = null;
    public String icon = null;
    public String flag = null;
    public String tag = null;
    public int fPeerRun = 0;
    public int fPeerCap = 0;
    public int fCallTrying = 0;
    public int fCallEnd = 0;
    public int fCallConnected = 0;
}
