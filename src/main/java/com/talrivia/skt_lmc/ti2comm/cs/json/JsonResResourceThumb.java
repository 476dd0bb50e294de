/*
 * Gson model for the thumbnail part of a response resource. It has the same "uri" and "filename"
 * keys as the content model, but is kept as its own type.
 */
package com.talrivia.skt_lmc.ti2comm.cs.json;

import com.google.gson.annotations.SerializedName;

public class JsonResResourceThumb {

	@SerializedName(value = "uri")
	public String uri;
	
	@SerializedName(value = "filename")
	public String filename;
	
	public String getFilename() {
		return filename;
	}

	

	public String getUri() {
		return uri;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}



	public void setUri(String uri) {
		this.uri = uri;
	}

	@Override
	public String toString() {
		return "JsonResResourceContent [uri=" + uri + ", filename="
				+ filename + "]";
	}

	
	
}
