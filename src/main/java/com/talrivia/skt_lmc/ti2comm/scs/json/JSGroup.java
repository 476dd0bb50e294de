/*
 * Jackson model of a contact group with its gid, its name and its member entries under contacts.
 */
package com.talrivia.skt_lmc.ti2comm.scs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSGroup {
    public String gid = null;

    public String name = null;
    public JSMembers[] contacts = null;
}
