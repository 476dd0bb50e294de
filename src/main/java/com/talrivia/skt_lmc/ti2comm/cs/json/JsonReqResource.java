/*
 * Gson model for one upload resource entry, pairing a thumbnail description and a content
 * description. It is serialized under the keys "thumbnail" and "content".
 */
package com.talrivia.skt_lmc.ti2comm.cs.json;

import com.google.gson.annotations.SerializedName;

public class JsonReqResource {

	/**
	 * A null thumbnail is left out of the JSON by Gson's default settings, so the key appears only
	 * when it is set.
	 */
	@SerializedName(value = "thumbnail")
	public JsonReqResourceThumb thumbnail;
	
	@SerializedName(value = "content")
	public JsonReqResourceContent content;


	public JsonReqResourceContent getContent() {
		return content;
	}

	public JsonReqResourceThumb getThumbnail() {
		return thumbnail;
	}

	public void setContent(JsonReqResourceContent content) {
		this.content = content;
	}

	public void setThumbnail(JsonReqResourceThumb thumbnail) {
		this.thumbnail = thumbnail;
	}

	@Override
	public String toString() {
		return "JsonRes [thumbnail=" + thumbnail + ", content=" + content
				+ "]";
	}	
	
	
}
