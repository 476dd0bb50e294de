/*
 * Jackson model of one profile picture with its ppicid, image, thumbnail and picno, all as
 * strings.
 */
package com.talrivia.skt_lmc.ti2comm.scs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSPictures {
    public String ppicid = null;
    public String image = null;
    public String thumbnail = null;
    public String picno = null;
}
