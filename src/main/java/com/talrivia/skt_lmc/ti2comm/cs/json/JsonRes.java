/*
 * Gson model of a content-server response: an owner number, a list of resources, and hyphenated
 * "resource-type" and "feature-code" strings. The Java field names use underscores, and
 * @SerializedName maps each one to its JSON key.
 */
package com.talrivia.skt_lmc.ti2comm.cs.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JsonRes {

	/**
	 * The field is a primitive int, so a response without "owner" leaves it at 0 rather than null.
	 */
	@SerializedName(value = "owner")
	public int owner;
	
	/**
	 * Stays null when the response has no "resources" key, so callers must check before iterating.
	 */
	@SerializedName(value = "resources")
	public List<JsonResResources> resources;

	@SerializedName(value = "resource-type")
	public String resource_type;
	
	@SerializedName(value = "feature-code")
	public String feature_code;
	
	public String getFeature_code() {
		return feature_code;
	}

	public int getOwner() {
		return owner;
	}

	public String getResource_type() {
		return resource_type;
	}
	public List<JsonResResources> getResources() {
		return resources;
	}
	
	public void setFeature_code(String feature_code) {
		this.feature_code = feature_code;
	}
	public void setOwner(int owner) {
		this.owner = owner;
	}
	
	public void setResource_type(String resource_type) {
		this.resource_type = resource_type;
	}
	public void setResources(List<JsonResResources> resources) {
		this.resources = resources;
	}
	@Override
	public String toString() {
		return "JsonRes [owner=" + owner + ", resources=" + resources
				+ ", resource_type=" + resource_type + ", feature_code="
				+ feature_code + "]";
	}

	

	
}
