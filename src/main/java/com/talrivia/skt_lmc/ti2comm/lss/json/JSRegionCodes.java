/*
 * Lets Jackson fill RegionObject's properties from one region entry, skipping any key RegionObject
 * does not declare.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.talrivia.skt_lmc.storage.object.RegionObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSRegionCodes extends RegionObject {

    public JSRegionCodes() {
        super();
    }
}
