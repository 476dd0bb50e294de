/*
 * Jackson model of one server connection with protocol, port, tag and IP, all kept as strings.
 */
package com.talrivia.skt_lmc.ti2comm.scs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSConnections {
    public String protocol = null;
    public String port = null;
    public String tag = null;
    public String ip = null;
}
