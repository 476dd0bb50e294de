package com.talrivia.skt_lmc.ti2comm.cs.json;

import com.google.gson.annotations.SerializedName;

/**
 * Names the multipart part that carries the content (image) of an upload, written under the key "name".
 */
public class JsonReqResourceContent {

	/**
	 * The annotation keeps the JSON key "name" even if the field is renamed.
	 */
	@SerializedName(value = "name")
	public String name;

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "JsonReqResourceContent [name=" + name + "]";
	}
}
