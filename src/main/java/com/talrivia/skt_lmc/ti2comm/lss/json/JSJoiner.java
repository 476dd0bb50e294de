/*
 * Lets Jackson fill JoinerObject's properties from a JSON member entry, skipping keys that
 * JoinerObject does not declare.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.talrivia.skt_lmc.storage.object.JoinerObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSJoiner extends JoinerObject {

    public JSJoiner() {
        super();
    }
}
