/*
 * Lets Jackson fill ParticipationObject's properties from a room's participation_status object,
 * ignoring keys it does not declare.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.talrivia.skt_lmc.storage.object.ParticipationObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSParticipation extends ParticipationObject {

    public JSParticipation() {
        super();
    }
}
