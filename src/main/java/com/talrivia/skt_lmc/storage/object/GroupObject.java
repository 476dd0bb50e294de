/*
 * Holds a contact group's stored values: id, name, system flag, member count and registration time
 * as a long. It is keyed for BaseObject by group_id as decimal text.
 */
package com.talrivia.skt_lmc.storage.object;

public class GroupObject extends BaseObject<ContactObject> {

	public int group_id = 0;
	public String name = null;
	public boolean system = false;
	public int count = 0;
	public long reg_date = 0;
	
	/**
	 * Neither constructor nor init sets this flag, so it stays false until setSorted is called,
	 * and re-running init keeps its value.
	 */
	public boolean sorted = false;

	public GroupObject() {}

	public GroupObject(int group_id, String name, boolean system, int count, long reg_date) {
		init(group_id, name, system, count, reg_date);
	}

	public void init(int group_id, String name, boolean system, int count, long reg_date) {
		this.group_id = group_id;
		this.name = name;
		// system has a getter but no setter, so outside direct field access only init changes it.
		this.system = system;
		this.count = count;
		this.reg_date = reg_date;
	}

	@Override
	public String getKey() {
		return Integer.toString(group_id);
	}
	
	public int getGroupId() {return this.group_id;}
	public int getCount() {return this.count;}
	public String getName() {return this.name;}
	public boolean isSystem() {return this.system;}
	public long getRegDate() {return this.reg_date;}
	
	public void setGroupId(int group_id) {this.group_id = group_id;}
	public void setName(String name) {this.name = name;}
	public void setCount(int count) {this.count = count;}
	public void setRegDate(long reg_date) {this.reg_date = reg_date;}

	public void setSorted(boolean sorted) {this.sorted = sorted;}
	public boolean isSorted() {return this.sorted;}
}
