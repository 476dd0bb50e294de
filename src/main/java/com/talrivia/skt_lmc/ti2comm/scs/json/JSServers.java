/*
 * Jackson model of a server with its id, its name and its list of JSConnections, which is null
 * when absent.
 */
package com.talrivia.skt_lmc.ti2comm.scs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSServers {
    public String id = null;
    public String name = null;
    public List<JSConnections> connections = null;
}
