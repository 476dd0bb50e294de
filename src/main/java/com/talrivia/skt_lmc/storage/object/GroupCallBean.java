/*
 * Plain holder for a group call: a numeric id, a title, the owner as a JoinerObject and a list of
 * member JoinerObjects, all read and set through getters and setters with no checks.
 */
package com.talrivia.skt_lmc.storage.object;

import java.util.ArrayList;

public class GroupCallBean {

	public int groupCallID;
	public String title;
	public JoinerObject owner;
	public ArrayList<JoinerObject> members;
	
	public int getGroupCallID() {
		return groupCallID;
	}
	public String getTitle() {
		return title;
	}
	public JoinerObject getOwner() {
		return owner;
	}
	public ArrayList<JoinerObject> getMembers() {
		return members;
	}
	
	public void setGroupCallID(int groupCallID) {
		this.groupCallID = groupCallID;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setOwner(JoinerObject owner) {
		this.owner = owner;
	}
	public void setMembers(ArrayList<JoinerObject> members) {
		this.members = members;
	}
}
