/*
 * Jackson model of a product with an integer prid, a name, a tag and the feature names in
 * featureList.
 */
package com.talrivia.skt_lmc.ti2comm.scs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSProducts {
    public int prid = 0;
    public String name = null;
    public String tag = null;
    public String[] featureList = null;
}
