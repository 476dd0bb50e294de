/*
 * Top-level upload request body for Gson: a single "resources" array of JsonReqResource entries.
 * toString is only used for logging.
 */
package com.talrivia.skt_lmc.ti2comm.cs.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JsonReq {

	/**
	 * The JSON key is plural "resources", while the accessor pair is named
	 * getResource/setResource.
	 */
	@SerializedName(value = "resources")
	public List<JsonReqResource> resources;

	public List<JsonReqResource> getResource() {
		return resources;
	}

	public void setResource(List<JsonReqResource> resources) {
		this.resources = resources;
	}

	@Override
	public String toString() {
		return "JsonResource [resources=" + resources + "]";
	}

	

	

	
}
