/*
 * Gson model of one resource in a response. It holds the thumbnail and content parts, an "expiry"
 * string and a "resource-id" string. Fields are matched by their @SerializedName keys, not by
 * where they are declared, so their placement after the accessors has no effect on parsing.
 */
package com.talrivia.skt_lmc.ti2comm.cs.json;

import com.google.gson.annotations.SerializedName;

public class JsonResResources {

	@SerializedName(value = "thumbnail")
	public JsonResResourceThumb thumbnail;
	
	public JsonResResourceContent getContent() {
		return content;
	}

	public String getExpiry() {
		return expiry;
	}

	public String getResource_id() {
		return resource_id;
	}

	public JsonResResourceThumb getThumbnail() {
		return thumbnail;
	}

	public void setContent(JsonResResourceContent content) {
		this.content = content;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}

	public void setThumbnail(JsonResResourceThumb thumbnail) {
		this.thumbnail = thumbnail;
	}



	@SerializedName(value = "content")
	public JsonResResourceContent content;
	
	@SerializedName(value = "expiry")
	public String expiry;
	
	/**
	 * The hyphenated JSON key maps onto the underscore field name here.
	 */
	@SerializedName(value = "resource-id")
	public String resource_id;

	/**
	 * Nested parts are printed through their own toString, and null parts appear as "null".
	 */
	@Override
	public String toString() {
		return "JsonResResources [thumbnail=" + thumbnail + ", content="
				+ content + ", expiry=" + expiry + ", resource_id="
				+ resource_id + "]";
	}


	
	
}
