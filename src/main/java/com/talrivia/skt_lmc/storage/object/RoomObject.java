/*
 * Models one room as the client sees it: server attributes, cast details, images, call timing, and
 * the room's members held in the inherited collection keyed by each member's mdn. The fields are
 * filled by the assign overloads, from a JSRoomList, JSOpenListen, JSOpenListenInfo or JSLiveJoin,
 * from a string attribute map, or from another RoomObject. The query methods scan that collection
 * through count() and get(i), or through toArray(). assign(JSRoomList) sets the fields, then
 * assignMember merges the members and updateMemberStatus recomputes each member's status code. The
 * methods that change or read the whole member set are synchronized on the instance.
 */
package com.talrivia.skt_lmc.storage.object;

import android.content.Context;
import android.graphics.Bitmap;

import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSJoiner;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSLiveJoin;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSOpenListen;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSOpenListenInfo;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSRoomList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import unnamed.Logger;
import unnamed.PhoneInfo;

/**
 * Extends RoomBaseObject, which supplies sid, room_no, room_type, text, status and the other base
 * fields, plus the member store used through add, get, count, getList and clear.
 */
public class RoomObject extends RoomBaseObject
{
	
	/**
	 * A count copied from the server data, set separately from the member collection, so it can
	 * differ from count().
	 */
	public int nr_member = 0;
	public String expose = null;
	public String category_id = null;
	public String category_name = null;
	public int person_num = 0;
	public String schedule_join = null;
	public int schedule_join_num = 0;
	public String room_desc = null;
	public String default_img = null;
	public String[] tag_list = null;
	public RegionObject[] region_codes = null;
	
	/**
	 * Cached owner. assign(JSRoomList) first builds it from json.owner, then assignMember may
	 * replace it with a merged member whose isOwner is true. getOwner falls back to a scan only
	 * while this is null.
	 */
	public MemberValueExtractor owner = null;
	
	public String password = null;
	public String destroy_time = null;
	public final String[] record = null;
	
	public String bg_img_url = null;
	public String thumbnail_url = null;
	public Bitmap bmp_bg = null;
	public Bitmap bmp_thumb = null;
	
	public String owner_joined = null;
	public String stream_url = null;
	public boolean caller_flag = false;
	/**
	 * Counter read by getSeqInc.
	 */
	public int sequence = 0;
	
	public ParticipationObject participation_status = null;
	
	public int joined_member = 0;
	public String invite_msg = null;
	public int follow_num = 0;
	public int reserved_member = 0;
	
	/**
	 * Created in the constructor with a back reference to this room. setHistoryObject and
	 * assign(RoomObject) replace it with another object's reference.
	 */
	public HistoryObject history = null;
	public int total_joined_member = 0;
	
	public String thumbnail_path;
	public String bg_path;
	
	/**
	 * The room_idx codes. An int field starts at 0, which matches none of these, UNKNOWN included,
	 * until setRoomIdx, setRoomIdxGroup or setRoomIdxHistory runs.
	 */
	static public final int ROOM_INDEX_UNKNOWN = 100;
	static public final int ROOM_INDEX_CALL = 1;
	static public final int ROOM_INDEX_GROUP = 2;
	static public final int ROOM_INDEX_HISTORY = 3;
	
	public int room_idx;
	
	/**
	 * Stays null until setInviteRequestList is called, and no assign overload sets it.
	 */
	public ArrayList<ContactObject> inviteRequestList;
	
	public boolean sorted = false;
	
	public long start_calling = 0;
	public long end_calling = 0;
	public String open_type = null;
	
	public String raw_data = null;
	
	// cast 정보
	public String cast_title = null;
	public String cast_room_no = null;
	public String cast_room_password = null;
	public String cast_url = null;
	public boolean cast_flag = false;
	
	public int speaker_count = 0;
	
	public int invite_request_count = 0;
	
	/**
	 * Each new room gets its own HistoryObject tied to it.
	 */
	public RoomObject()
	{
		super();
		history = new HistoryObject(this);
	}
	
	/**
	 * Creates a Throwable only to read the current call stack, then logs the class and method of
	 * every frame. assign(RoomObject) calls it once for each member it copies.
	 */
	private void dumpStack()
	{
		Throwable ex = new Throwable();
		StackTraceElement[] stackElements = ex.getStackTrace();
		for (StackTraceElement element: stackElements)
		{
			String className = element.getClassName();
			String methodName = element.getMethodName();
			Logger.debug(this, "stack:"+className+" ["+methodName +" ]");
		}
	}
	
	/**
	 * Null is ignored and yields 0. Otherwise the member is stored under its mdn, and whatever add
	 * reports is returned.
	 */
	public synchronized int addMember(MemberValueExtractor member)
	{
		int result = 0;
		if(member != null)
		{
			result = add(member.getMdn(), member);
		}
		return result;
	}
	
	/**
	 * Sets sid, fills the cast fields and turns cast_flag on. Members, text and open_type are left
	 * as they were.
	 */
	public RoomObject assign(JSOpenListen json)
	{
		Logger.debug(this, "assign(JSOpenListen)");
		
		this.sid = json.sid;
		this.cast_title = json.text;
		this.cast_room_no = json.room_no;
		this.cast_room_password = json.password;
		this.cast_url = json.cast_url;
		this.cast_flag = true;
		
		return this;
	}
	
	/**
	 * Merges members from the server list. A joiner found by getKey() updates the existing member
	 * in place through setJoiner; otherwise a new member is stored under its mdn. Each merged
	 * member with isOwner becomes the owner, so if several have it, the last one wins.
	 * updateMemberStatus runs even when json.member is null, so status codes are always
	 * recomputed.
	 */
	public synchronized void assignMember(JSRoomList json)
	{
		if(json.member != null)
		{
			for(JSJoiner joiner : json.member)
			{
				MemberValueExtractor member = getMember(joiner.getKey());
				if(member != null)
				{
					member.setJoiner(joiner);
				}
				else
				{
					member = new MemberValueExtractor(joiner);
					add(member.getMdn(), member);
				}
				
				if(member.isOwner())
				{
					this.owner = member;
				}
			}
		}
		updateMemberStatus();
	}
	
	/**
	 * True as soon as any non-null member reports isOwner. It gives the same result as hasOwner.
	 */
	public boolean existMemberInOwner()
	{
		boolean exist_member_in_owner = false;
		int size = count();
		for (int i=0; i<size; i++) {
			MemberValueExtractor m = get(i);
			if (m!=null&&m.isOwner()) {
				exist_member_in_owner = true;
				break;
			}
		}
		return exist_member_in_owner;
	}
	
	
	
	/**
	 * The returned list holds the owner when getOwner finds one and is empty otherwise.
	 */
	public ArrayList<MemberValueExtractor> getAllMember()
	{
		ArrayList<MemberValueExtractor> list = new ArrayList<MemberValueExtractor>();
		
		if (getOwner()!=null) {
			list.add(getOwner());
		}
		int size = count();
		for (int i=0; i<size; i++) {
		}
		return list;
	}
	
	public Bitmap getBgBitmap()
	{
		return bmp_bg;
	}
	
	public String getBgImgUrl()
	{
		return bg_img_url;
	}
	
	public String getBgPath()
	{
		return bg_path;
	}
	
	public Bitmap getBgThumbBitmap()
	{
		return bmp_thumb;
	}
	
	public String getBgThumbImgUrl()
	{
		return thumbnail_url;
	}
	public String getCast_room_no() {
		return cast_room_no;
	}

	public String getCast_room_password() {
		return cast_room_password;
	}
	
	public String getCast_title() {
		return cast_title;
	}
	
	public String getCast_url() {
		return cast_url;
	}
	
	public String getCategoryId()
	{
		return category_id;
	}
	
	public String getCategoryName()
	{
		return category_name;
	}
	
	public String getCreateTime()
	{
		return create_time;
	}
	
	public String getDefaultImg()
	{
		return default_img;
	}
	
	public String getDestroyTime()
	{
		return destroy_time;
	}
	
	public long getEndCalling()
	{
		return end_calling;
	}
	
	public String getExpose()
	{
		return expose;
	}
	public int getFollowNum() {
		return follow_num;
	}
	
	
	public HistoryObject getHistoryObject()
	{
		return history;
	}
	public String getInviteMsg() {
		return invite_msg;
	}
	
	public ArrayList<ContactObject> getInviteRequestList() {
		return inviteRequestList;
	}
	
	/**
	 * Counts non-null members whose isInvited is true. The cached owner is not treated specially.
	 */
	public int getInvitedCount()
	{
		int count = 0;
		int size = count();
		for (int i=0; i<size; i++) {
			MemberValueExtractor m = get(i);
			if (m!=null&&m.isInvited()) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Passes a null context to getJoinedCount(Context).
	 */
	public int getJoinedCount()
	{
		return getJoinedCount(null);
	}
	
	/**
	 * Counts only members whose isJoined is true. Unlike getJoinedCount(Context), the device's own
	 * number gets no extra credit.
	 */
	public int getJoinedCountOnly()
	{
		int count = 0;
		for(MemberValueExtractor member : toArray())
		{
			if(member != null)
			{
				if(member.isJoined())
				{
					count++;
				}
			}
		}
		return count;
	}
	
	public int getJoinedMemeber()
	{
		return joined_member;
	}
	
	/**
	 * Linear search over a snapshot. It returns the first member whose mdn equals the argument, or
	 * null if none matches.
	 */
	@Override
	public synchronized MemberValueExtractor getMember(String mdn)
	{
		for(MemberValueExtractor member : toArray())
		{
			if(member.getMdn().equals(mdn))
			{
				return member;
			}
		}
		return null;
	}
	
	public int getNRMember()
	{
		return nr_member;
	}
	
	public String getOpenType()
	{
		return open_type;
	}
	
	/**
	 * Returns the cached owner when set. Otherwise it returns the first member with isOwner,
	 * without storing it in the cache, or null.
	 */
	public MemberValueExtractor getOwner()
	{
		if(owner == null)
		{
			int size = count();
			for (int i=0; i<size; i++) {
				MemberValueExtractor m = get(i);
				if (m!=null&&m.isOwner()) {
					return m;
				}
			}
		}
		return owner;
	}
	
	public String getOwnerJoined()
	{
		return owner_joined;
	}
	
	public ParticipationObject getParticipationStatus()
	{
		return participation_status;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public int getPersonNum()
	{
		return person_num;
	}
	
	public String getRawData()
	{
		return raw_data;
	}
	
	public RegionObject[] getRegionCodes()
	{
		return region_codes;
	}
	
	/**
	 * Counts non-null members whose isReserved is true.
	 */
	public int getReservedCount()
	{
		int count = 0;
		int size = count();
		for (int i=0; i<size; i++) {
			MemberValueExtractor m = get(i);
			if (m!=null&&m.isReserved()) {
				count++;
			}
		}
		return count;
	}
	
	public int getReservedMember()
	{
		return reserved_member;
	}
	
	public String getRoomDesc()
	{
		return room_desc;
	}
	
	public int getRoomIdx() {
		return room_idx;
	}
	
	public String getScheduleJoin()
	{
		return schedule_join;
	}
	
	public int getScheduleJoinNum()
	{
		return schedule_join_num;
	}
	
	/**
	 * Post-increment, so the first call returns 0 and the next returns 1, leaving sequence at 2.
	 */
	public int getSeqInc()
	{
		return sequence++;
	}
	
	public int getSpeaker_count() {
		return speaker_count;
	}
	
	public long getStartCalling()
	{
		return start_calling;
	}
	
	public String getStreamUrl()
	{
		return stream_url;
	}
	
	public String[] getTagList()
	{
		return tag_list;
	}
	
	public String getText()
	{
		return text;
	}
	
	public String getThumbnailPath() {
		return thumbnail_path;
	}
	
	public int getTotalJoinedMember(){
		return total_joined_member;
	}
	
	/**
	 * Scans the members for one with isOwner and ignores the cached owner field.
	 */
	public boolean hasOwner()
	{
		boolean has_owner = false;
		int size = count();
		for (int i=0; i<size; i++) {
			MemberValueExtractor m = get(i);
			if (m!=null&&m.isOwner()) {
				has_owner = true;
				break;
			}
		}
		return has_owner;
	}
	
	public boolean isCaller()
	{
		return caller_flag;
	}
	
	public boolean isCast_flag() {
		return cast_flag;
	}
	
	/**
	 * Both URLs must be non-null and non-empty. For example, a background URL set with
	 * thumbnail_url "" gives false.
	 */
	public boolean isCustomImage()
	{
		if(bg_img_url!=null && thumbnail_url!=null)
		{
			if(bg_img_url.length() > 0 && thumbnail_url.length() > 0)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Compares the member sets by mdn only. Sizes must match, and each member here must have an
	 * mdn that equals some member's mdn in the other room. For example, {A,B} against {B,A} is
	 * equal, while {A,B} against {A,C} fails at B. Even when the members match, the result is
	 * false if the other room is a TipCard type.
	 */
	public boolean isEqualRoom(RoomObject object)
	{
		boolean result = true;
		
		int joinercount = count();
		if(joinercount != object.count())
		{
			result = false;
		}
		else
		{
			for (int i=0; i<joinercount; i++) {
				MemberValueExtractor j1 = get(i);
				boolean joinerEqual = false;
				for(MemberValueExtractor j2 : object.toArray())
				{
					if(j1.getMdn().equals(j2.getMdn()))
					{
						joinerEqual = true;
						break;
					}
				}
				if(joinerEqual == false)
				{
					result = false;
					break;
				}
			}
		}
		
		if(result)
		{
			if(object.isRoomType_TipCard())
			{
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * True only when expose equals the open value from LSS, as written by setExpose(true).
	 */
	public boolean isExpose()
	{
		if(expose != null)
		{
			if(expose.equals(LSS.getExposeType_Open()))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The first member with this mdn decides the result. With no match, it returns false.
	 */
	public boolean isInvited(String mdn)
	{
		int size = count();
		for (int i=0; i<size; i++) {
			MemberValueExtractor joiner = get(i);
			if (joiner!=null&&joiner.getMdn().equals(mdn)) {
				return joiner.isInvited();
			}
		}
		return false;
	}
	
	/**
	 * Uses the device's cached phone number. If that number is null or not among the members, the
	 * result is false.
	 */
	public boolean isJoined(Context context)
	{
		boolean joined = false;
		
		String my_mdn = PhoneInfo.getCachedPhoneNumber(context);
		if(my_mdn != null)
		{
			int size = count();
			for (int i=0; i<size; i++) {
				MemberValueExtractor joiner = get(i);
				if (joiner!=null&&joiner.getMdn().equals(my_mdn)) {
					joined = joiner.isJoined();
					break;
				}
			}
		}
		
		return joined;
	}
	
	/**
	 * The three open-type checks compare against LSS constants and return false while open_type is
	 * null, as it is after assign(JSLiveJoin).
	 */
	public boolean isOpenTypeImmediate()
	{
		if(open_type != null)
		{
			if(open_type.equals(LSS.getOpenType_Immediate()))
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean isOpenTypeNoneSKT()
	{
		if(open_type != null)
		{
			if(open_type.equals(LSS.getOpenType_NoneSKT()))
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean isOpenTypeReserve()
	{
		if(open_type != null)
		{
			if(open_type.equals(LSS.getOpenType_Reserve()))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Fills the owner cache through getOwner when it is empty, then compares the owner's mdn with
	 * the argument. A missing owner or a null owner mdn gives false.
	 */
	public boolean isOwner(String mdn)
	{
		if(owner == null)
		{
			owner = getOwner();
		}
		
		if(owner != null)
		{
			if(owner.getMdn() != null)
			{
				return owner.getMdn().equals(mdn);
			}
		}
		
		return false;
	}
	
	/**
	 * Only the exact string "Y" counts as joined.
	 */
	public boolean isOwnerJoined()
	{
		if(owner_joined != null)
		{
			if(owner_joined.equals("Y"))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same lookup as isJoined(Context), but with an mdn passed in instead of the device number.
	 */
	public boolean isRealJoined(String mdn)
	{
		boolean isJoined = false;
		int size = count();
		for (int i=0; i<size; i++) {
			MemberValueExtractor joiner = get(i);
			if (joiner!=null&&joiner.getMdn().equals(mdn)) {
				isJoined = joiner.isJoined();
				break;
			}
		}
		return isJoined;
	}
	
	public boolean isRoomIdxGroup()
	{
		if(room_idx == ROOM_INDEX_GROUP)
		{
			return true;
		}
		return false;
	}
	
	public boolean isRoomIdxHistory()
	{
		if(room_idx == ROOM_INDEX_HISTORY)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * "1" means scheduled, matching what setScheduleJoin(boolean) writes. Any other value or null
	 * is false.
	 */
	public boolean isScheduleJoin()
	{
		if(this.schedule_join != null)
		{
			if(this.schedule_join.equals("1"))
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean isSorted() {
		return sorted;
	}
	
	/**
	 * Gives every member the same status code, labelled with this method's name as the reason.
	 */
	public synchronized void resetMemberStatus(int status)
	{
		for(MemberValueExtractor member : toArray())
		{
			member.setStatus(status, "resetMemberStatus");
		}
	}
	
	/**
	 * Always scans the members for the first one with isOwner. It neither reads nor updates the
	 * owner cache.
	 */
	public MemberValueExtractor searchOwner()
	{
		MemberValueExtractor owner = null;
		
		int size = count();
		for (int i=0; i<size; i++) {
			MemberValueExtractor m = get(i);
			if (m!=null&&m.isOwner()) {
				owner =  m;
				break;
			}
		}
		return owner;
	}
	
	public void setBgBitmap(Bitmap bmpBg)
	{
		this.bmp_bg = bmpBg;
	}
	
	public void setBgImgUrl(String bgImgUrl)
	{
		this.bg_img_url = bgImgUrl;
	}
	
	public void setBgPath(String bgPath)
	{
		this.bg_path = bgPath;
	}
	
	public void setBgThumbBitmap(Bitmap bmpThumb)
	{
		this.bmp_thumb = bmpThumb;
	}
	
	public void setCaller(boolean caller)
	{
		this.caller_flag = caller;
	}
	
	public void setCast_flag(boolean cast_flag) {
		this.cast_flag = cast_flag;
	}
	
	public void setCategoryId(String category_id)
	{
		this.category_id = category_id;
	}
	
	public void setCategoryName(String category_name)
	{
		this.category_name = category_name;
	}
	
	public void setDefaultImg(String default_img)
	{
		this.default_img = default_img;
	}
	
	public void setDestroyTime(String destroy_time)
	{
		this.destroy_time = destroy_time;
	}
	
	public void setEndCalling(long end_calling)
	{
		this.end_calling = end_calling;
	}
	
	/**
	 * Writes the LSS open or close value, so setExpose(true) makes isExpose() return true.
	 */
	public void setExpose(boolean forOpen)
	{
		expose = forOpen? LSS.getExposeType_Open() : LSS.getExposeType_Close();
	}
	
	public void setHistoryObject(HistoryObject history)
	{
		this.history = history;
	}
	
	public void setInviteMsg(String invite_msg) {
		this.invite_msg = invite_msg;
	}
	
	public void setInviteRequestList(ArrayList<ContactObject> invitelist) {
		this.inviteRequestList = invitelist;
	}
	
	/**
	 * Stores the member under its mdn and returns the member count after the add.
	 */
	public int setMember(MemberValueExtractor member)
	{
		add(member.getMdn(), member);
		return count();
	}
	
	public void setNRMember(int nr_member)
	{
		this.nr_member = nr_member;
	}
	
	public void setOpenType(String open_type)
	{
		this.open_type = open_type;
	}
	
	public void setOwner(MemberValueExtractor owner)
	{
		this.owner = owner;
	}
	
	public void setOwnerJoined(String owner_joined)
	{
		this.owner_joined = owner_joined;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setPersonNum(int person_num)
	{
		this.person_num = person_num;
	}
	
	public void setRawData(String raw_data)
	{
		this.raw_data = raw_data;
	}
	
	public void setRegionCodes(RegionObject[] regions)
	{
		this. region_codes = regions;
	}
	
	public void setReservedMember(int reserved_member) {
		this.reserved_member = reserved_member;
	}
	
	public void setRoomDesc(String room_desc)
	{
		this.room_desc = room_desc;
	}
	
	public void setRoomIdx(int room_idx)
	{
		this.room_idx = room_idx;
	}
	
	public void setRoomIdxGroup()
	{
		this.room_idx = ROOM_INDEX_GROUP;
	}
	
	public void setRoomIdxHistory()
	{
		this.room_idx = ROOM_INDEX_HISTORY;
	}
	
	public void setScheduleJoin(String schedule_join)
	{
		this.schedule_join = schedule_join;
	}
	
	public void setScheduleJoinNum(int schedule_join_num)
	{
		this.schedule_join_num = schedule_join_num;
	}
	
	/**
	 * Sets the selection flag on every non-null member.
	 */
	public void setSelectedAll(boolean selected)
	{
		int size = count();
		for (int i=0; i<size; i++) {
			MemberValueExtractor m = get(i);
			if (m!=null) {
				m.setSelected(selected);
			}
		}
	}
	
	public void setSorted(boolean sorted) {
		this.sorted = sorted;
	}
	
	public void setSpeaker_count(int speaker_count) {
		this.speaker_count = speaker_count;
	}
	
	public void setStartCalling(long start_calling)
	{
		this.start_calling = start_calling;
	}
	
	public void setStreamUrl(String stream_url)
	{
		this.stream_url = stream_url;
	}
	
	public void setTagList(String[] tag_list)
	{
		this.tag_list = tag_list;
	}
	
	public void setThumbnailPath(String path) {
		this.thumbnail_path = path;
	}
	
	
	
	public void setThumbnailUrl(String thumbnailUrl)
	{
		this.thumbnail_url = thumbnailUrl;
	}
	
	public void setTotalJoinedMember(int total_joined_member) {
		this.total_joined_member = total_joined_member;
	}
	
	/**
	 * Returns an array built from the inherited list, which the loops here iterate over. It
	 * returns null when there is no list.
	 */
	public synchronized MemberValueExtractor[] toArray()
	{
		MemberValueExtractor[] target = null;
		if (getList()!=null) {
			target = getList().toArray(new MemberValueExtractor[0]);
		}
		return target;
	}
	
	/**
	 * The cast fields, speaker_count and the base-class fields are not part of this text.
	 */
	@Override
	public String toString() {
		return "RoomObject{" +
				"nr_member=" + nr_member +
				", expose='" + expose + '\'' +
				", category_id='" + category_id + '\'' +
				", category_name='" + category_name + '\'' +
				", person_num=" + person_num +
				", schedule_join='" + schedule_join + '\'' +
				", schedule_join_num=" + schedule_join_num +
				", room_desc='" + room_desc + '\'' +
				", default_img='" + default_img + '\'' +
				", tag_list=" + Arrays.toString(tag_list) +
				", region_codes=" + Arrays.toString(region_codes) +
				", owner=" + owner +
				", password='" + password + '\'' +
				", destroy_time='" + destroy_time + '\'' +
				", record=" + Arrays.toString(record) +
				", bg_img_url='" + bg_img_url + '\'' +
				", thumbnail_url='" + thumbnail_url + '\'' +
				", bmp_bg=" + bmp_bg +
				", bmp_thumb=" + bmp_thumb +
				", owner_joined='" + owner_joined + '\'' +
				", stream_url='" + stream_url + '\'' +
				", caller_flag=" + caller_flag +
				", sequence=" + sequence +
				", participation_status=" + participation_status +
				", joined_member=" + joined_member +
				", invite_msg='" + invite_msg + '\'' +
				", follow_num=" + follow_num +
				", reserved_member=" + reserved_member +
				", history=" + history +
				", total_joined_member=" + total_joined_member +
				", thumbnail_path='" + thumbnail_path + '\'' +
				", bg_path='" + bg_path + '\'' +
				", room_idx=" + room_idx +
				", invite_request_count=" + invite_request_count +
				", sorted=" + sorted +
				", start_calling=" + start_calling +
				", end_calling=" + end_calling +
				", open_type='" + open_type + '\'' +
				", inviteRequestList=" + inviteRequestList +
				", raw_data='" + raw_data + '\'' +
				'}';
	}
	
	/**
	 * Maps each member to a status code. Joined gives 1. Dialing gives 2 while the call is trying
	 * and 3 otherwise. Any other member gives 2 unless it is disconnected, which gives 3. For
	 * example, a member not joined, not dialing and with getDisconnect() true gets 3.
	 */
	public synchronized void updateMemberStatus()
	{
		for(MemberValueExtractor member : toArray())
		{
			if(member != null)
			{
				if(member.isJoined())
				{
					member.setStatus(1, "updateMemberStatus()");
				}
				else if(member.isDialing())
				{
					if(member.isCallTrying())
					{
						member.setStatus(2, "updateMemberStatus()");
					}
					else
					{
						member.setStatus(3, "updateMemberStatus()");
					}
				}
				else
				{
					if(member.getDisconnect() == false)
					{
						member.setStatus(2, "updateMemberStatus()");
					}
					else
					{
						member.setStatus(3, "updateMemberStatus()");
					}
				}
			}
		}
	}
	
	
	
	
	/**
	 * Counts joined members, plus any non-joined member that isMyMdn matches to the device's
	 * number. For example, with A joined, the device's own entry not joined and B not joined, the
	 * count is 2.
	 */
	public int getJoinedCount(Context context)
	{
		int count = 0;
		
		String my_mdn = PhoneInfo.getCachedPhoneNumber(context);
		
		for(MemberValueExtractor joiner : toArray())
		{
			if(joiner != null)
			{
				if(joiner.isJoined())
				{
					count++;
				}
				else if(my_mdn != null)
				{
					if(joiner.isMyMdn(my_mdn))
					{
						count++;
					}
				}
			}
		}
		
		return count;
	}
	
	/**
	 * Stores "1" or "0", the encoding isScheduleJoin reads.
	 */
	public void setScheduleJoin(boolean schedule_join)
	{
		this.schedule_join = schedule_join? "1" : "0";
	}
	
	
	/**
	 * Copies room_no into both room_no and cast_room_no. The text goes into the base text field,
	 * not cast_title as in assign(JSOpenListen).
	 */
	public RoomObject assign(JSOpenListenInfo json)
	{
		Logger.debug(this, "assign(JSOpenListenInfo)");
		
		this.sid = json.sid;
		this.text = json.text;
		this.cast_room_no = this.room_no = json.room_no;
		this.stream_url = json.stream_url;
		
		return this;
	}
	
	/**
	 * Clears open_type, so isOpenTypeImmediate, isOpenTypeReserve and isOpenTypeNoneSKT all return
	 * false afterwards.
	 */
	public RoomObject assign(JSLiveJoin json)
	{
		Logger.debug(this, "assign(JSLiveJoin)");
		
		this.sid = json.sid;
		this.room_no = json.room_no;
		this.room_type = json.room_type;
		this.call_no = json.call_no;
		this.owner_joined = json.owner_joined;
		this.status = json.status;
		this.stream_url = json.stream_url;
		
		this.open_type = null;
		
		return this;
	}
	
	/**
	 * Copies most fields from org by reference, so owner, tag_list, region_codes, history and the
	 * bitmaps end up shared with org. Among the fields it does not copy are destroy_time,
	 * owner_joined, caller_flag, room_idx, cast_title, cast_room_no and cast_room_password.
	 */
	public synchronized RoomObject assign(RoomObject org)
	{
		Logger.debug(this, "assign(RoomObject)");
		
		this.sid = org.sid;
		this.room_no = org.room_no;
		this.room_type = org.room_type;
		this.text = org.text;
		this.method = org.method;
		this.create_time = org.create_time;
		this.schedule_time = org.schedule_time;
		this.start_time = org.start_time;
		this.recording = org.recording;
		this.status = org.status;
		this.errcode = org.errcode;
		
		this.nr_member = org.nr_member;
		this.expose = org.expose;
		this.category_id = org.category_id;
		this.category_name = org.category_name;
		this.person_num = org.person_num;
		this.schedule_join = org.schedule_join;
		this.schedule_join_num = org.schedule_join_num;
		this.room_desc = org.room_desc;
		this.default_img = org.default_img;
		this.tag_list = org.tag_list;
		this.owner = org.owner;
		// Members are added to the existing collection under their mdn, and existing entries are
		// not cleared first. The stack is logged once per copied member.
		for(int i=0; i<org.count(); i++)
		{
			MemberValueExtractor memberValueExtractor = org.get(i);
			if(memberValueExtractor != null)
			{
				add(memberValueExtractor.getMdn(), memberValueExtractor);
				dumpStack();
			}
		}
		this.region_codes = org.region_codes;
		this.password = org.password;
		this.bg_img_url = org.bg_img_url;
		this.thumbnail_url = org.thumbnail_url;
		this.participation_status = org.participation_status;
		this.joined_member = org.joined_member;
		this.reserved_member = org.reserved_member;
		this.total_joined_member = org.total_joined_member;
		
		this.invite_msg = org.invite_msg;
		this.follow_num = org.follow_num;
		this.pass_no = org.pass_no;
		this.raw_data = org.raw_data;
		this.thumbnail_path = org.thumbnail_path;
		this.bg_path = org.bg_path;
		this.bmp_bg = org.bmp_bg;
		this.bmp_thumb = org.bmp_thumb;
		this.raw_data = org.raw_data;
		this.history = org.history;
		this.end_calling = org.end_calling;
		this.start_calling = org.start_calling;
		this.invite_request_count = org.invite_request_count;
		this.open_type = org.open_type;
		this.speaker_count = org.speaker_count;
		this.stream_url = org.stream_url;
		this.cast_url = org.cast_url;
		this.cast_flag = org.cast_flag;
		
		return this;
	}
	
	/**
	 * from appears only in the log line. destroy_time, owner_joined and stream_url are left as
	 * they were.
	 */
	public synchronized RoomObject assign(final JSRoomList json, String from)
	{
		Logger.debug(this, "["+from+"] assign(JSRoomList)");
		
		this.sid = json.sid;
		this.room_no = json.room_no;
		this.room_type = json.room_type;
		this.text = json.text;
		this.method = json.method;
		this.create_time = json.create_time;
		this.schedule_time = json.schedule_time;
		this.recording = json.recording;
		this.status = json.status;
		this.errcode = json.errcode;
		
		this.nr_member = json.nr_member;
		this.expose = json.expose;
		this.category_id = json.category_id;
		this.category_name = json.category_name;
		this.person_num = json.person_num;
		this.schedule_join = json.schedule_join;
		this.schedule_join_num = json.schedule_join_num;
		this.room_desc = json.room_desc;
		this.default_img = json.default_img;
		this.tag_list = json.tag_list;
		this.region_codes = json.region_codes;
		this.password = json.password;
		this.bg_img_url = json.bg_img_url;
		this.thumbnail_url = json.thumbnail_url;
		this.participation_status = json.participation_status;
		this.joined_member = json.joined_member;
		this.invite_msg = json.invite_msg;
		this.follow_num = json.follow_num;
		this.reserved_member = json.reserved_member;
		this.pass_no = json.pass_no;
		this.total_joined_member = json.total_joined_member;
		this.start_time = json.start_time;
		
		// The owner is set before assignMember, so a merged member flagged as owner takes its
		// place.
		this.owner = new MemberValueExtractor(json.owner);
		assignMember(json);
		this.open_type = json.open_type;
		this.speaker_count = json.speaker_count;
		
		// Only 1 turns cast_flag on; any other number turns it off.
		this.cast_flag = (json.cast_flag == 1)? true : false;
		
		return this;
	}
	
	/**
	 * nr_member, person_num, schedule_join_num, reserved_member, total_joined_member,
	 * joined_member and follow_num must be present as decimal strings, or Integer.parseInt throws
	 * NumberFormatException. caller_flag must be present, and only "Y" turns it on.
	 */
	public synchronized RoomObject assign(HashMap<String, String> attrMap)
	{
		this.sid = attrMap.get("sid");
		this.call_no = attrMap.get("call_no");
		this.room_no = attrMap.get("room_no");
		this.room_type = attrMap.get("room_type");
		this.owner_flag = attrMap.get("owner_flag");
		
		this.text = attrMap.get("text");
		this.method = attrMap.get("method");
		this.create_time = attrMap.get("create_time");
		this.schedule_time = attrMap.get("schedule_time");
		this.recording = attrMap.get("recording");
		this.status = attrMap.get("status");
		this.errcode = attrMap.get("errcode");
		
		this.nr_member = Integer.parseInt(attrMap.get("nr_member"));
		this.expose = attrMap.get("expose");
		this.category_id = attrMap.get("category_id");
		this.category_name = attrMap.get("category_name");
		this.person_num = Integer.parseInt(attrMap.get("person_num"));
		this.schedule_join = attrMap.get("schedule_join");
		this.schedule_join_num = Integer.parseInt(attrMap.get("schedule_join_num"));
		this.room_desc = attrMap.get("room_desc");
		this.default_img = attrMap.get("default_img");
		
		this.reserved_member = Integer.parseInt(attrMap.get("reserved_member"));
		this.total_joined_member = Integer.parseInt(attrMap.get("total_joined_member"));
		
		this.password = attrMap.get("password");
		this.destroy_time = attrMap.get("destroy_time");
		this.bg_img_url = attrMap.get("bg_img_url");
		this.thumbnail_url = attrMap.get("thumbnail_url");
		this.owner_joined = attrMap.get("owner_joined");
		this.caller_flag = attrMap.get("caller_flag").equals("Y")? true : false;
		this.joined_member = Integer.parseInt(attrMap.get("joined_member"));
		this.stream_url = attrMap.get("stream_url");
		this.invite_msg = attrMap.get("invite_msg");
		this.follow_num = Integer.parseInt(attrMap.get("follow_num"));
		
		this.pass_no = attrMap.get("pass_no");
		
		this.raw_data = attrMap.get("raw_data");
		
		this.open_type = attrMap.get("open_type");
		
		// speaker_count, cast_flag and cast_url are optional, and each keeps its previous value
		// when its key is missing.
		Object obj = attrMap.get("speaker_count");
		if(obj != null)
		{
			this.speaker_count = Integer.parseInt((String)obj);
		}
		
		obj = attrMap.get("cast_flag");
		if(obj != null)
		{
			this.cast_flag = Integer.parseInt((String)obj) == 1? true : false;
		}
		
		obj = attrMap.get("cast_url");
		if(obj != null)
		{
			this.cast_url = (String)obj;
		}
		
		// The inherited clear() runs last, after every field has been read from the map.
		this.clear();
		
		return this;
	}
	
	
}
