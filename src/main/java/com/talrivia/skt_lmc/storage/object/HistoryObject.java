/*
 * Holds one room's call history as a keyed collection of timeline entries inherited from
 * BaseObject, with the collection's own key taken from the room. Each query method has a matching
 * delete method, and each of them walks the children from the last index to the first, skips null
 * slots and picks entries by content type, sub-type or mdn, so each get/del pair must keep the
 * same filter. The remaining fields are flags and call metadata read and written through plain
 * accessors.
 */
package com.talrivia.skt_lmc.storage.object;

import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;

import java.util.ArrayList;

public class HistoryObject extends BaseObject<TimelineObject> {

	/**
	 * Fixed at construction; getKey reads the room's key, so a null room makes getKey throw
	 * NullPointerException.
	 */
	public final RoomObject room;
	
	public boolean selected=false;
	public boolean updated=false;

	public long calling_time=0L;
	public long end_time=0L;
	/**
	 * Path code read by the isCallPath checks, with "1" normal, "2" group and "3" history per the
	 * setters; it starts as "1", so a new object reports isCallPathNormal true.
	 */
	public String call_path="1";
	/**
	 * Null until set; only the exact string "Y" makes isCallRecv true.
	 */
	public String recv_yn=null;	
	/**
	 * -1 marks no group: isValidGroup is false only for this value, and setUnknownGroup restores
	 * it.
	 */
	public int group_id=-1;
	public String regDate="";
	public int equalNumber=1;
	
	public HistoryObject(RoomObject room) {
		this.room=room;
	}

	public void delNoteASet()
	{
		TimelineObject child;
		// Runs from the last index down so that, if del shifts later children, no child still to
		// be visited is skipped.
		for(int j=count()-1; j>=0; j--) {
			child = get(j);
			if (child == null) continue;
			
			if (child.getEContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT_ALL) {	
				del(child.getKey());
			}
		}
	}
	
	/**
	 * The argument is compared with equals against each chat entry's own mdn, so a null argument
	 * removes nothing and entries with a null mdn are never removed.
	 */
	public void delNoteSet(String mdn)
	{
		TimelineObject child;
		String msgMdn;
		
		for(int j=count()-1; j>=0; j--) {
			child = get(j);
			if (child == null) continue;
			
			if (child.getEContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT) {	
				msgMdn = child.getMdn();
				if(msgMdn != null && msgMdn.equals(mdn)) {
					del(child.getKey());
				}
			}
			
		}
	}
	
	public void delNoticeSet()
	{
		TimelineObject child;
		
		for(int j=count()-1; j>=0; j--) {
			child = get(j);
			if (child == null) continue;
			if(child.getEContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND) {
				
				// This sub-type list must match the one in getNoticeSet, or that query will return
				// entries this method leaves behind, or miss ones it removes.
				switch(child.getESubType()) {
				case CONTENT_TYPE_OPEN:
				case CONTENT_TYPE_CLOSE:
				case CONTENT_TYPE_BGM_STOP:
				case CONTENT_TYPE_BGM_START:
				case CONTENT_TYPE_REINVITE:
				case CONTENT_TYPE_INVITE:
				case CONTENT_TYPE_INVITE_DENY:
				case CONTENT_TYPE_CALL:
				case CONTENT_TYPE_IDLE:
				case CONTENT_TYPE_IDLE_ALL:
				case CONTENT_TYPE_CALL_DENY:
				case CONTENT_TYPE_RESERVE:
				case CONTENT_TYPE_LEAVE_NOT_CLOSED:
				case CONTENT_TYPE_UNBLOCK_ALL:
				case CONTENT_TYPE_UNBLOCK:
				case CONTENT_TYPE_BLOCK_ALL:
				case CONTENT_TYPE_BLOCK:
				case CONTENT_TYPE_BANNED:
				case CONTENT_TYPE_ROOM_REPORT:
				case CONTENT_TYPE_INLINE_SCHEDULE:
				case CONTENT_TYPE_LEAVE:
				case CONTENT_TYPE_ENTER:
					del(child.getKey());
					break;
				default:
					break;
				}
			}
		}
	}
	
	public void delRecordingSet()
	{
		TimelineObject child;
		
		for(int j=count()-1; j>=0; j--) {
			child = get(j);
			if (child == null) continue;
			if(child.getEContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND) {
				
				// Only the two recording sub-types reach del; every other sub-type passes through
				// the switch untouched.
				switch(child.getESubType()) {
				case CONTENT_TYPE_RECORDING_START:
				case CONTENT_TYPE_RECORDING_STOP:
				del(child.getKey());
				break;
				}
				
			}
			
		}
	}
	
	public String getCallPath() { return call_path; }

	public long getCallingTime() { return calling_time; }


	public long getEndTime() { return end_time; }


	public int getEqualNumber() { return equalNumber; }	

	public int getGroupId() { return group_id; }

	/**
	 * A history is keyed by its room, so two histories for the same room share one key.
	 */
	@Override
	public String getKey() { return room.getKey(); }

	/**
	 * The list is filled from the last index back, so entries come out in reverse of their stored
	 * order; it is empty, not null, when nothing matches.
	 */
	public ArrayList<TimelineObject> getNoteASet() {
		ArrayList<TimelineObject> list = new ArrayList<TimelineObject>();
		
		TimelineObject child;		
		for(int j=count()-1; j>=0; j--) {
			child = get(j);
			if (child == null) continue;
			
			if (child.getEContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT_ALL) {	
				list.add(child);
			}
		}
		
		return list;
	}

	/**
	 * Uses the same filter as delNoteSet, so a null mdn yields an empty list.
	 */
	public ArrayList<TimelineObject> getNoteSet(String mdn) {
		ArrayList<TimelineObject> list = new ArrayList<TimelineObject>();
		
		TimelineObject child;
		String msgMdn;
		
		for(int j=count()-1; j>=0; j--) {
			child = get(j);
			if (child == null) continue;
			
			if (child.getEContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT) {	
				msgMdn = child.getMdn();
				if(msgMdn != null && msgMdn.equals(mdn)) {
					list.add(child);
				}
			}
			
		}
		
		return list;
	}

	/**
	 * Uses the same sub-types as delNoticeSet; results are in reverse index order.
	 */
	public ArrayList<TimelineObject> getNoticeSet() {
		ArrayList<TimelineObject> list = new ArrayList<TimelineObject>();
		
		TimelineObject child;
		
		for(int j=count()-1; j>=0; j--) {
			child = get(j);
			if (child == null) continue;
			if(child.getEContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND) {
				
				switch(child.getESubType()) {
				case CONTENT_TYPE_OPEN:
				case CONTENT_TYPE_CLOSE:
				case CONTENT_TYPE_BGM_STOP:
				case CONTENT_TYPE_BGM_START:
				case CONTENT_TYPE_REINVITE:
				case CONTENT_TYPE_INVITE:
				case CONTENT_TYPE_INVITE_DENY:
				case CONTENT_TYPE_CALL:
				case CONTENT_TYPE_IDLE:
				case CONTENT_TYPE_IDLE_ALL:
				case CONTENT_TYPE_CALL_DENY:
				case CONTENT_TYPE_RESERVE:
				case CONTENT_TYPE_LEAVE_NOT_CLOSED:
				case CONTENT_TYPE_UNBLOCK_ALL:
				case CONTENT_TYPE_UNBLOCK:
				case CONTENT_TYPE_BLOCK_ALL:
				case CONTENT_TYPE_BLOCK:
				case CONTENT_TYPE_BANNED:
				case CONTENT_TYPE_ROOM_REPORT:
				case CONTENT_TYPE_INLINE_SCHEDULE:
				case CONTENT_TYPE_LEAVE:
				case CONTENT_TYPE_ENTER:
					list.add(child);
					break;
				default:
					break;
				}
				
			}
			
		}
		
		return list;
	}

	public ArrayList<TimelineObject> getRecordingSet() {
		ArrayList<TimelineObject> list = new ArrayList<TimelineObject>();
		
		TimelineObject child;
		
		for(int j=count()-1; j>=0; j--) {
			child = get(j);
			if (child == null) continue;
			if(child.getEContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND) {
				
				switch(child.getESubType()) {
				case CONTENT_TYPE_RECORDING_START:
				case CONTENT_TYPE_RECORDING_STOP:
					list.add(child);
					break;
				}
				
			}
			
		}
		
		return list;
	}

	public String getRecvYN() { return recv_yn; }

	public String getRegDate() { return regDate; }

	public RoomObject getRoom() { return room; }

	public boolean getSelected() { return selected; }

	/**
	 * A null or empty path is false for all three checks; for example, call_path "2" makes only
	 * isCallPathGroup true.
	 */
	public boolean isCallPathGroup() { return (call_path!=null && call_path.length()>0) ? call_path.equals("2") : false; }	

	public boolean isCallPathHistory() { return (call_path!=null && call_path.length()>0) ? call_path.equals("3") : false; }	

	public boolean isCallPathNormal() { return (call_path!=null && call_path.length()>0) ? call_path.equals("1") : false; }
	
	/**
	 * Case-sensitive, so "y" or null gives false.
	 */
	public boolean isCallRecv() { return (recv_yn!=null) ? recv_yn.equals("Y") : false; }

	public boolean isUpdated() { return updated; }

	public boolean isValidGroup() { return (group_id==-1) ? false : true; }

	public void setCallPath(String path) { call_path = path; }

	public void setCallPathGroup() { call_path = "2"; }	

	public void setCallPathHistory() { call_path = "3"; }

	public void setCallPathNormal() { call_path = "1"; }

	public void setCallingTime(long times) { calling_time = times; }

	public void setEndTime(long times) { end_time = times; }

	public void setEqualNumber(int number) { equalNumber = number; }
	
	public void setGroupId(int group_id, String mdn) { this.group_id = group_id; }
	
	public void setRecvYN(String yn) { recv_yn = yn; }

	public void setRegDate(String regDate) { this.regDate = regDate; }

	public void setSelected(boolean selected) { this.selected = selected; }

	public void setUnknownGroup() { group_id = -1; }
	
	public void setUpdated(boolean updated) { this.updated = updated; }
}
