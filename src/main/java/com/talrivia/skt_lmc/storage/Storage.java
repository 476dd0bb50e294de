/*
 * Holds in-memory caches as one shared Storage reached through getInstance(), whose constructor
 * runs init() to create one container per kind of data plus an Environment of the user's own
 * profile values read from AppPropertiesTable. free() empties and drops every container, so their
 * getters return null until init() runs again. The query searches ask SQLite tables for matching
 * ids and map each id back to an object already held in contactContainer or groupContainer, so
 * rows with no cached object are left out. A separate Runtime, created by initRuntime() and
 * dropped by freeRuntime(), supplies the current room.
 */
package com.talrivia.skt_lmc.storage;

import android.app.Activity;
import android.text.TextUtils;

import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.object.BaseObject;
import com.talrivia.skt_lmc.storage.object.BgmObject;
import com.talrivia.skt_lmc.storage.object.CategoryObject;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.GroupObject;
import com.talrivia.skt_lmc.storage.object.HistoryObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.NotificationObject;
import com.talrivia.skt_lmc.storage.object.PushObject;
import com.talrivia.skt_lmc.storage.object.RegionObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.storage.object.TagObject;
import com.talrivia.skt_lmc.storage.object.TimelineObject;
import com.talrivia.skt_lmc.ui.activity.LockScreenActivity;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppPropertiesTable;
import unnamed.TiConnectionBase;
import unnamed.ContactLinkTable;
import unnamed.ContactTable;
import unnamed.GroupDao;
import unnamed.Logger;
import unnamed.PhoneNumberUtil2;

/**
 * The containers below are non-static inner classes, so each instance belongs to the Storage that
 * created it; the base class's getCtx() supplies the context each new Runtime is built from.
 */
public class Storage extends TiConnectionBase {

	/**
	 * Contact cache with two indexes beside the base entries: contact id to a collector of every
	 * ContactObject sharing that id, and E.164 number to the object last added with that number.
	 */
	public class VContactObjectContainer extends unnamed.BgmObjectContainer<ContactObject> {
		/**
		 * Groups the ContactObjects of one contact id, so a contact with several numbers gets one
		 * collector holding one entry per number, each under that object's own getKey().
		 */
		public class VContactObjectCollector extends BaseObject<ContactObject> {
			/**
			 * The id is copied once from the first object; later objects join only if they have
			 * the same id, because add() looks the collector up by that id.
			 */
			private VContactObjectCollector(ContactObject contanct_obj) {
				super();
				contact_id = Integer.toString(contanct_obj.getContactId());
			}

			@Override
			public String getKey() {
				return contact_id;
			}

			public String contact_id = null;
		}

		/**
		 * Both maps are created here and set to null only by destroy(), so add(), find() and
		 * search() must not be called after destroy().
		 */
		public VContactObjectContainer() {
			vc_map = new HashMap<String, VContactObjectContainer.VContactObjectCollector>();
			vp_map = new HashMap<String, ContactObject>();
		}

		// Map<contact_id,collector>
		public HashMap<String, VContactObjectCollector> vc_map = null;

		// Map<numbers,contact>
		public HashMap<String, ContactObject> vp_map = null;

		/**
		 * Updates both indexes before the base container stores the object under key. Example: two
		 * objects with contact id 12 and numbers A and B leave one collector under "12" holding
		 * both, vp_map entries for A and B, and two base entries.
		 */
		@Override
		public int add(String key, ContactObject obj) {
			String contact_id = "" + obj.getContactId();
			VContactObjectCollector vcCollector = vc_map.get(contact_id);
			if (vcCollector == null) {
				vcCollector = new VContactObjectCollector(obj);
				vc_map.put(vcCollector.getKey(), vcCollector);
			}
			vcCollector.add(obj.getKey(), obj);
			// A later object with the same E.164 number replaces the earlier one here, while both
			// stay in their collectors.
			vp_map.put(obj.getE164Number(), obj);
			return super.add(key, obj);
		}

		/**
		 * Returns the collector's entry at index 0, or null for an id never added; the id must be
		 * the decimal string of getContactId(), as that is how add() keys vc_map.
		 */
		@SuppressWarnings("unchecked")
		public ContactObject find(String contact_id) {
			VContactObjectCollector vc_collector = vc_map.get(contact_id);
			ContactObject obj = null;
			if (vc_collector != null) {
				int max = vc_collector.count();
				// XXX find a selected vnumber
				obj = vc_collector.get(0);
			}
			return obj;
		}

		/**
		 * Exact map lookup, so the number must be in the same form getE164Number() gave when the
		 * object was added; any other formatting returns null.
		 */
		public ContactObject search(String p_number) {
			return vp_map.get(p_number);
		}

		/**
		 * The null checks let clear() run even after destroy() has dropped the maps.
		 */
		@Override
		public void clear() {
			super.clear();
			if (vc_map != null)
				vc_map.clear();
			if (vp_map != null)
				vp_map.clear();
		}

		/**
		 * Leaves the container unusable: after the maps become null, add(), find() and search()
		 * would throw.
		 */
		@Override
		public void destroy() {
			super.destroy();
			vc_map.clear();
			vc_map = null;
			vp_map.clear();
			vp_map = null;
		}
	}

	/**
	 * Main contact cache (contactContainer) with the same id and number indexes as
	 * VContactObjectContainer plus helpers over each object's sync flag; Storage's contact
	 * searches also build fresh instances to hold their results.
	 */
	public class ContactObjectContainer extends unnamed.BgmObjectContainer<ContactObject> {
		public class ContactObjectCollector extends BaseObject<ContactObject> {
			private ContactObjectCollector(ContactObject contanct_obj) {
				super();
				contact_id = Integer.toString(contanct_obj.getContactId());
			}

			@Override
			public String getKey() {
				return contact_id;
			}

			public String contact_id = null;
		}

		public ContactObjectContainer() {
			c_map = new HashMap<String, ContactObjectContainer.ContactObjectCollector>();
			p_map = new HashMap<String, ContactObject>();
		}

		// Map<contact_id,collector>
		public HashMap<String, ContactObjectCollector> c_map = null;

		// Map<numbers,contact>
		public HashMap<String, ContactObject> p_map = null;

		/**
		 * Same indexing as VContactObjectContainer.add(): collector by contact id, latest object
		 * per E.164 number, then the base entry under key.
		 */
		@Override
		public int add(String key, ContactObject obj) {
			String contact_id = "" + obj.getContactId();
			ContactObjectCollector cCollector = c_map.get(contact_id);
			if (cCollector == null) {
				cCollector = new ContactObjectCollector(obj);
				c_map.put(cCollector.getKey(), cCollector);
			}
			cCollector.add(obj.getKey(), obj);
			p_map.put(obj.getE164Number(), obj);
			return super.add(key, obj);
		}

		/**
		 * Gives the first entry of the contact's collector, or null when no object with that
		 * contact id was added.
		 */
		@SuppressWarnings("unchecked")
		public ContactObject find(String contact_id) {
			ContactObjectCollector c_collector = c_map.get(contact_id);
			ContactObject obj = null;
			if (c_collector != null) {
				int max = c_collector.count();
				// XXX find a selected number
				obj = c_collector.get(0);
			}
			return obj;
		}

		public ContactObject search(String p_number) {
			return p_map.get(p_number);
		}

		@Override
		public void clear() {
			super.clear();
			if (c_map != null)
				c_map.clear();
			if (p_map != null)
				p_map.clear();
		}

		@Override
		public void destroy() {
			super.destroy();
			c_map.clear();
			c_map = null;
			p_map.clear();
			p_map = null;
		}

		/**
		 * Sets the flag on each stored object in index order; an exception ends the loop at that
		 * object, leaving later ones unchanged, and is only printed, never thrown.
		 */
		public void setSync(boolean flag) {
			try {
				int i = 0, max = count();
				for (i = 0; i < max; i++) {
					get(i).setSync(flag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Marks all objects as unsynced, so getSync() then returns the whole container until flags
		 * are set back to true.
		 */
		public void initSync() {
			setSync(false);
		}

		/**
		 * Builds a new list of the objects whose sync flag equals flag, in index order; on an
		 * exception the objects gathered so far are returned.
		 */
		public ArrayList<ContactObject> getSync(boolean flag) {
			ArrayList<ContactObject> item_list = new ArrayList<ContactObject>();
			try {
				int i = 0, max = count();
				for (i = 0; i < max; i++) {
					ContactObject obj = get(i);
					if (obj.getSync() == flag) {
						item_list.add(obj);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return item_list;
		}

		/**
		 * Returns the objects still marked unsynced, that is getSync(false).
		 */
		public ArrayList<ContactObject> getSync() {
			return getSync(false);
		}
	}

	/**
	 * Room cache with two plain counters; total_count and baseline_sid are only stored and
	 * returned, never derived from the rooms held.
	 */
	public class RoomObjectContainer extends unnamed.BgmObjectContainer<RoomObject> {
		public int total_count = 0;
		public int baseline_sid = 0;

		public void setTotalCount(int total_count) {
			this.total_count = total_count;
		}

		public int getTotalCount() {
			return this.total_count;
		}

		public void setBaseLineSid(int baseline_sid) {
			this.baseline_sid = baseline_sid;
		}

		public int getBaseLineSid() {
			return this.baseline_sid;
		}
	}

	public class CategoryObjectContainer extends unnamed.BgmObjectContainer<CategoryObject> {

	}

	public class BgmObjectContainer extends unnamed.BgmObjectContainer<BgmObject> {
		/**
		 * Scans every entry, so when several share the title the id of the last one wins, and null
		 * is returned when none matches. Example: titles "A", "B", "A" with ids "1", "2", "3" give
		 * "3" for "A". equals is called on each stored title, so data may be null but a stored
		 * title may not.
		 */
		public String getIdByTitle(String data) {
			int i = 0;
			int max = count();
			String id = null;
			for (i = 0; i < max; i++) {
				if (get(i).getBgmTitle().equals(data)) {
					id = get(i).getBgmId();
				}
			}
			return id;
		}
	}

	/**
	 * Besides its base entries, holds two separate TagObject lists, one returned for live cast and
	 * one for live chat; both are created here and never replaced.
	 */
	public class TagObjectContainer extends unnamed.BgmObjectContainer<TagObject> {
		public TagObjectContainer() {
			chat_list = new TagObject();
			cast_list = new TagObject();
		}

		public TagObject getHotTagList_LiveCast() {
			return cast_list;
		}

		public TagObject getHotTagList_LiveChat() {
			return chat_list;
		}

		/**
		 * Empties the two hot-tag lists but not the container's own entries; free() calls clear()
		 * after this for those.
		 */
		public void release() {
			chat_list.clear();
			cast_list.clear();
		}

		public TagObject chat_list = null;
		public TagObject cast_list = null;
	}

	/**
	 * Group cache with duplicate checks; the SORT_ values choose the table ordering used by
	 * Storage.getGroupObjectContainer(int).
	 */
	public class GroupObjectContainer extends unnamed.BgmObjectContainer<GroupObject> {
		//정렬
		public static final int SORT_CREATE = 1;
		public static final int SORT_RECENT = 2;
		public static final int SORT_NAME = 3;
		public static final int SORT_FREQUENCY = 4;
		
		//검색
		public static final int SEARCH_ALL = 1;
		public static final int SEARCH_BY_CONTACT = 2;
		public static final int SEARCH_BY_GROUP = 3;
		public static final int SEARCH_BY_MDN = 4;

		/**
		 * @return 중복되면 true
		 */
		public boolean isDuplicate(GroupObject group) {
			// A saved group is compared member by member only when its name and member count equal
			// those of group; each comparison overwrites the result, so the last such saved group
			// decides it, and false is returned when none qualifies. An exception for one saved
			// group skips it silently.
			boolean checkDuplicate = false;
			int size = count();
			for(int i = 0; i < size; i++) {
				try {
					GroupObject savedGroup = get(i);
					if(savedGroup != null) {
						String savedGroupName = savedGroup.getName();
						String resultGroupName = group.getName();
						if(savedGroupName.equals(resultGroupName) && savedGroup.count() == group.count()) {
							checkDuplicate = isDuplicate(savedGroup.getList(), group.getList());
						}
					}
				} catch(Exception e) {
				}
			}
			return checkDuplicate;
		}

		/**
		 * True when any saved group has exactly the same name as group, whatever its members; a
		 * failing entry is skipped without ending the scan.
		 */
		public boolean isDuplicateNameGroup(GroupObject group) {
			boolean checkDuplicate = false;
			int size = count();
			Logger.debug(Storage.class, "devuser isDuplicateNameGroup() storage count [%d]", size);
			for(int i = 0; i < size; i++) {
				try {
					GroupObject savedGroup = get(i);
					if(savedGroup != null) {
						String savedGroupName = savedGroup.getName();
						String resultGroupName = group.getName();
						if(savedGroupName.equals(resultGroupName)) {
							Logger.debug(Storage.class, "devuser isDuplicateNameGroup() true [%s]", group.getName());
							checkDuplicate = true;
						}
					}
				} catch(Exception e) {
				}
			}
			return checkDuplicate;
		}

		/**
		 * Compares by position using get_Id(): [5, 7] against [5, 7] is true, against [7, 5]
		 * false. The size of list0 bounds the loop, so an empty list0 gives true, a shorter list1
		 * throws inside and returns false, and extra elements in list1 are never checked.
		 */
		public boolean isDuplicate(ArrayList<ContactObject> list0, ArrayList<ContactObject> list1) {
			int match_count = 0;
			int size = list0.size();
			for(int i = 0; i < size; i++) {
				try {
					ContactObject obj0 = list0.get(i);
					ContactObject obj1 = list1.get(i);
					int objId0 = obj0.get_Id();
					int objId1 = obj1.get_Id();
					if(objId0 == objId1) {
						match_count++;
					}
				} catch(Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			return (match_count == size) ? true : false;
		}
	}

	public class RegionObjectContainer extends unnamed.BgmObjectContainer<RegionObject> {
		/**
		 * Collects the non-null regions whose is0Depth() is true into a new list in index order;
		 * an empty container yields an empty list, never null.
		 */
		public ArrayList<RegionObject> getParentRegionObject() {
			ArrayList<RegionObject> region_list = new ArrayList<RegionObject>();
			int i = 0, max = count();
			RegionObject obj = null;
			for (i = 0; i < max; i++) {
				obj = get(i);
				if (obj != null && obj.is0Depth()) {
					region_list.add(obj);
				}
			}
			return region_list;
		}

		/**
		 * Same scan keeping regions for which isChild(r_code) is true; how the code is matched is
		 * decided by RegionObject.
		 */
		public ArrayList<RegionObject> getChildRegionObject(String r_code) {
			ArrayList<RegionObject> region_list = new ArrayList<RegionObject>();
			int i = 0, max = count();
			RegionObject obj = null;
			for (i = 0; i < max; i++) {
				obj = get(i);
				if (obj != null && obj.isChild(r_code)) {
					region_list.add(obj);
				}
			}
			return region_list;
		}
	}

	/**
	 * History cache that also owns two timeline containers made in its constructor: a flat
	 * container of TimelineObjects and a container of such containers. total_count is stored apart
	 * from count().
	 */
	public class HistoryObjectContainer extends unnamed.BgmObjectContainer<HistoryObject> {
		public class UnsightTimelineSet extends unnamed.BgmObjectContainer<UnsightTimeline> {

		}

		public class UnsightTimeline extends unnamed.BgmObjectContainer<TimelineObject> {

		}

		public UnsightTimeline unsightTimeline = null;
		public UnsightTimelineSet unsightTimelineSet = null;

		public UnsightTimeline getUnsightTimelineList() {
			return unsightTimeline;
		}

		public UnsightTimelineSet getUnsightTimelineListSet() {
			return unsightTimelineSet;
		}

		public HistoryObjectContainer() {
			unsightTimeline = new UnsightTimeline();
			unsightTimelineSet = new UnsightTimelineSet();
		}

		public int total_count = 0;

		public void setTotalCount(int total_count) {
			this.total_count = total_count;
		}

		public int getTotalCount() {
			return this.total_count;
		}

	}

	/**
	 * Holds MemberValueExtractor entries; Storage keeps three separate instances for the follower,
	 * following and block lists, each with its own stored total.
	 */
	public class FollowObjectContainer extends unnamed.BgmObjectContainer<MemberValueExtractor> {

		public int total_count = 0;

		public void setTotalCount(int total_count) {
			this.total_count = total_count;
		}

		public int getTotalCount() {
			return this.total_count;
		}
	}

	public class PushObjectContainer extends unnamed.BgmObjectContainer<PushObject> {

	}

	/**
	 * Keeps one NotificationObject beside the base entries; release() empties that object but
	 * leaves the container's entries.
	 */
	public class NotificationObjectContainer extends unnamed.BgmObjectContainer<NotificationObject> {
		public NotificationObject notification_list = null;

		public NotificationObjectContainer() {
			notification_list = new NotificationObject();
		}

		public NotificationObject getNotification() {
			return notification_list;
		}

		public void release() {
			notification_list.clear();
		}
	}

	/**
	 * String key-value store of the user's own profile (iuid, mdn, phone_no, profile_name,
	 * status_message, open_listen) plus itsme, the ContactObject standing for the user; the
	 * constructor fills it through initEnv().
	 */
	public class Environment extends unnamed.BgmObjectContainer<String> {
		public Environment() {
			this.initEnv();
		}

		/**
		 * Loads values only when the properties table exists and holds a non-empty iuid; otherwise
		 * it returns with no keys set and itsme still null, so getContactObject() gives null.
		 */
		public void initEnv() {
			AppPropertiesTable table = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
			if(table == null) {
				return;
			}

			String iuid = table.getIuid();

			if(TextUtils.isEmpty(iuid)) {
				return;
			}

			String mdn = table.getMdn();

			String name = table.getDisplayName();
			String profile_name = table.getNickname();
			String status_message = table.getStatusMessage();

			// The mdn is kept three ways: raw under "mdn", passed through formatPhone under
			// "phone_no", and normalized as itsme's number with the raw mdn as its vnumber. The
			// display name goes only to itsme, the nickname to profile_name.
			this.setIuid(iuid).setMdn(mdn).setPhoneNumber(PhoneNumberUtil2.formatPhone(mdn, "initEnv")).setProfileName(profile_name)
					.setStatusMessage(status_message);
			this.setContactObject(iuid, PhoneNumberUtil2.normalizeNumber(mdn), mdn, name);
		}

		/**
		 * Each setter stores its value with add() under a fixed key and returns this, so calls
		 * chain as in initEnv(); the matching getter reads back the same key.
		 */
		public Environment setOpenListen(String open_listen) {
			this.add("open_listen", open_listen);
			return this;
		}

		public String getOpenListen() {
			return this.get("open_listen");
		}

		public Environment setStatusMessage(String status_message) {
			this.add("status_message", status_message);
			return this;
		}

		public String getStatusMessage() {
			return this.get("status_message");
		}

		public Environment setIuid(String iuid) {
			this.add("iuid", iuid);
			return this;
		}

		public String getIuid() {
			return this.get("iuid");
		}

		public Environment setMdn(String mdn) {
			this.add("mdn", mdn);
			return this;
		}

		public String getMdn() {
			return this.get("mdn");
		}

		public Environment setPhoneNumber(String phone_no) {
			this.add("phone_no", phone_no);
			return this;
		}

		public String getPhoneNumber() {
			return this.get("phone_no");
		}

		public Environment setProfileName(String profile_name) {
			this.add("profile_name", profile_name);
			return this;
		}

		public String getProfileName() {
			return this.get("profile_name");
		}

		/**
		 * Replaces itsme with a new ContactObject built from the arguments and returns that
		 * object.
		 */
		public ContactObject setContactObject(String mid, String number, String vnumber, String name) {
			itsme = new ContactObject(mid, number, vnumber, name);
			return itsme;
		}

		public void setContactObject(ContactObject contact) {
			itsme = contact;
		}

		public ContactObject getContactObject() {
			return itsme;
		}

		/**
		 * Exact match against the stored raw mdn, so a number in another form, such as the
		 * formatted phone_no, does not match; false when no mdn is set.
		 */
		public boolean isSameMyPhone(String phoneNumber) {
			String mdn = this.getMdn();
			if(mdn != null) {
				return mdn.equals(phoneNumber);
			}
			return false;
		}

		public ContactObject itsme = null;
	}

	/**
	 * Session state from initRuntime(); null before that and after freeRuntime(), which
	 * isValidRuntime(), isTgroupOnRunning() and getCurrentRoom() check.
	 */
	public Runtime runtime = null;

	public Activity activity = null;
	public LockScreenActivity lockScreenActivity;

	public boolean introFlag = false;

	public FollowObjectContainer followerContainer = null;
	public FollowObjectContainer followingContainer = null;
	public FollowObjectContainer blockContainer = null;

	public ContactObjectContainer contactContainer = null;
	public RoomObjectContainer roomContainer = null;
	public CategoryObjectContainer categoryContainer = null;
	public BgmObjectContainer bgmContainer = null;
	public TagObjectContainer tagContainer = null;
	public GroupObjectContainer groupContainer = null;
	public RegionObjectContainer regionContainer = null;
	public HistoryObjectContainer historyContainer = null;
	public PushObjectContainer pushContainer = null;
	public Environment env = null;
	public VContactObjectContainer vContactContainer = null;

	public NotificationObjectContainer notificationContainer = null;

	public boolean isValidRuntime() {
		if(runtime != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Always builds a new Runtime from the base class's context and replaces the field without
	 * clearing any Runtime already held, so refreshRuntime() frees first.
	 */
	public Runtime initRuntime(String tag) {
		Logger.debug(this, "[" + tag + "] initRuntime() - runtime=" + runtime);
		runtime = new Runtime(getCtx());
		return runtime;
	}

	/**
	 * Clears the Runtime before dropping it; a second call sees null and does nothing.
	 */
	public void freeRuntime(String tag) {
		Logger.debug(this, "[" + tag + "] freeRuntime() - runtime=" + runtime);
		if(runtime != null) {
			runtime.clear();
			runtime = null;
		}
	}

	public void refreshRuntime() {
		freeRuntime("Storage/refreshRuntime");
		initRuntime("Storage/refreshRuntime");
	}

	public Runtime getRuntime() {
		return runtime;
	}

	/**
	 * True only while a Runtime exists and it reports a current room.
	 */
	public boolean isTgroupOnRunning() {
		return (runtime != null && runtime.getRoom() != null);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setLockScreenActivity(LockScreenActivity lockScreenActivity) {
		this.lockScreenActivity = lockScreenActivity;
	}

	public void setIntroFlag(boolean flag) {
		introFlag = flag;
	}

	public boolean isIntroFlag() {
		return introFlag;
	}

	public Activity getActivity() {
		return activity;
	}

	public LockScreenActivity getLockScreenActivity() {
		return lockScreenActivity;
	}

	public FollowObjectContainer getFollowerObjectContainer() {
		return followerContainer;
	}

	public FollowObjectContainer getFollowingObjectContainer() {
		return followingContainer;
	}

	public FollowObjectContainer getBlockObjectContainer() {
		return blockContainer;
	}

	public ContactObjectContainer getContactObjectContainer() {
		return contactContainer;
	}

	/**
	 * Searches ContactTable with query and uses each row's "_id" as a key into contactContainer,
	 * dropping rows with no cached contact. The result is a new container whose indexes cover only
	 * the matches, while the objects are shared with contactContainer, which must not be null, so
	 * init() must have run since the last free().
	 */
	public ContactObjectContainer getContactObjectContainer(String query) {
		ContactObjectContainer container = new ContactObjectContainer();
		ContactTable table = (ContactTable) SQLiteSet.getTableFor(ContactTable.class);
		ArrayList<HashMap<String, String>> list = table.search(query);
		if(list != null) {
			int i = 0, size = list.size();
			for(i = 0; i < size; i++) {
				HashMap<String, String> map = list.get(i);
				if(map != null) {
					String _id = map.get("_id");
					ContactObject contact = contactContainer.get(_id);
					if(contact != null) {
						container.add(contact.getKey(), contact);
					}
				}
			}
		}
		return container;
	}

	/**
	 * Same steps as getContactObjectContainer(String), with rows from ContactTable.searchByNumber.
	 */
	public ContactObjectContainer getContactObjectContainerbyMDN(String query) {
		ContactObjectContainer container = new ContactObjectContainer();
		ContactTable table = (ContactTable) SQLiteSet.getTableFor(ContactTable.class);
		ArrayList<HashMap<String, String>> list = table.searchByNumber(query);
		if(list != null) {
			int i = 0, size = list.size();
			for(i = 0; i < size; i++) {
				HashMap<String, String> map = list.get(i);
				if(map != null) {
					String _id = map.get("_id");
					ContactObject contact = contactContainer.get(_id);
					if(contact != null) {
						container.add(contact.getKey(), contact);
					}
				}
			}
		}
		return container;
	}

	/**
	 * Same steps as getContactObjectContainer(String), with rows from ContactTable.searchByName.
	 */
	public ContactObjectContainer getContactObjectContainerbyName(String query) {
		ContactObjectContainer container = new ContactObjectContainer();
		ContactTable table = (ContactTable) SQLiteSet.getTableFor(ContactTable.class);
		ArrayList<HashMap<String, String>> list = table.searchByName(query);
		if(list != null) {
			int i = 0, size = list.size();
			for(i = 0; i < size; i++) {
				HashMap<String, String> map = list.get(i);
				if(map != null) {
					String _id = map.get("_id");
					ContactObject contact = contactContainer.get(_id);
					if(contact != null) {
						container.add(contact.getKey(), contact);
					}
				}
			}
		}
		return container;
	}

	public RoomObjectContainer getRoomObjectContainer() {
		return roomContainer;
	}

	/**
	 * A null sessionId asks the Runtime for its current room; any other value looks the room up by
	 * session id. Without a Runtime the result is null.
	 */
	public RoomObject getCurrentRoom(String sessionId) {
		if(runtime != null) {
			if(sessionId == null) {
				return runtime.getRoom();
			} else {
				return runtime.getRoom(sessionId);
			}
		}
		return null;
	}

	public CategoryObjectContainer getCategoryObjectContainer() {
		return categoryContainer;
	}

	public BgmObjectContainer getBgmObjectContainer() {
		return bgmContainer;
	}

	public TagObjectContainer getTagObjectContainer() {
		return tagContainer;
	}

	public VContactObjectContainer getVContactObjectContainer() {
		return vContactContainer;
	}

	/**
	 * Builds an empty container unrelated to groupContainer, for a separate group list.
	 */
	public GroupObjectContainer newGroupObjectContainer() {
		return new GroupObjectContainer();
	}

	public GroupObjectContainer getGroupObjectContainer() {
		return groupContainer;
	}

	public RegionObjectContainer getRegionObjectContainer() {
		return regionContainer;
	}

	public HistoryObjectContainer getHistoryObjectContainer() {
		return historyContainer;
	}

	public PushObjectContainer getPushObjectContainer() {
		return pushContainer;
	}

	public Environment getEnv() {
		return env;
	}

	public NotificationObjectContainer getNotificationObjectContainer() {
		return notificationContainer;
	}

	/**
	 * The Runtime is freed first; each container is then emptied before its field is nulled, so
	 * code still holding a reference sees it empty.
	 */
	public void free() {
		freeRuntime("Storage/free");

		if(regionContainer != null) {
			regionContainer.clear();
			regionContainer = null;
		}

		if(contactContainer != null) {
			contactContainer.clear();
			contactContainer = null;
		}
		if(roomContainer != null) {
			roomContainer.clear();
			roomContainer = null;
		}
		if(categoryContainer != null) {
			categoryContainer.clear();
			categoryContainer = null;
		}
		if(bgmContainer != null) {
			bgmContainer.clear();
			bgmContainer = null;
		}
		if(tagContainer != null) {
			// The two hot-tag lists live outside the base entries, so release() is needed to empty
			// them.
			tagContainer.release();
			tagContainer.clear();
			tagContainer = null;
		}
		if(vContactContainer != null) {
			vContactContainer.clear();
			vContactContainer = null;
		}
		if(groupContainer != null) {
			groupContainer.clear();
			groupContainer = null;
		}
		if(env != null) {
			env.clear();
			env = null;
		}
		if(followerContainer != null) {
			followerContainer.clear();
			followerContainer = null;
		}
		if(followingContainer != null) {
			followingContainer.clear();
			followingContainer = null;
		}
		if(historyContainer != null) {
			// The unsighted timeline is a field of historyContainer rather than an entry, so
			// clear() alone would leave it filled.
			historyContainer.getUnsightTimelineList().clear();
			historyContainer.clear();
			historyContainer = null;
		}

		if(blockContainer != null) {
			blockContainer.clear();
			blockContainer = null;
		}

		if(pushContainer != null) {
			pushContainer.clear();
			pushContainer = null;
		}

		if(notificationContainer != null) {
			notificationContainer.clear();
			notificationContainer = null;
		}
	}

	/**
	 * Replaces every container with a new empty one without clearing the old ones; env is built
	 * last and reads the user's values from AppPropertiesTable in its constructor.
	 */
	public void init() {
		contactContainer = new ContactObjectContainer();
		roomContainer = new RoomObjectContainer();
		categoryContainer = new CategoryObjectContainer();
		bgmContainer = new BgmObjectContainer();
		tagContainer = new TagObjectContainer();
		regionContainer = new RegionObjectContainer();
		vContactContainer = new VContactObjectContainer();
		groupContainer = new GroupObjectContainer();
		followerContainer = new FollowObjectContainer();
		followingContainer = new FollowObjectContainer();
		historyContainer = new HistoryObjectContainer();
		blockContainer = new FollowObjectContainer();
		pushContainer = new PushObjectContainer();
		notificationContainer = new NotificationObjectContainer();
		env = new Environment();
	}

	/**
	 * Lazy creation with double-checked locking: the volatile field lets the unsynchronized first
	 * check see only a fully built instance, and the second check inside the lock stops two
	 * threads from each creating one.
	 */
	public static Storage getInstance() {
		if(uniqueInstance == null) {
			synchronized (Storage.class) {
				if(uniqueInstance == null) {
					uniqueInstance = new Storage();
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * The constructor is public, so new Storage() gives an instance apart from the one
	 * getInstance() returns, with its own containers.
	 */
	public Storage() {
		super();
		init();
	}

	public static volatile Storage uniqueInstance;

	/**
	 * Finds contacts by number, then for each asks ContactLinkTable.selectJoined with the group
	 * table for the groups linked to that contact's get_Id(); addSearchResult merges the rows, so
	 * a group linked to several matching contacts appears once.
	 */
	public GroupObjectContainer getGroupObjectContainerbyMDN(String data) {
		GroupObjectContainer container = new GroupObjectContainer();
		GroupDao groupTable = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
		ContactLinkTable tContactLinkTable = (ContactLinkTable) SQLiteSet.getTableFor(ContactLinkTable.class);
		ContactObjectContainer cObjContainer = getContactObjectContainerbyMDN(data);

		if (cObjContainer != null && cObjContainer.count() > 0) {
			int max = cObjContainer.count();
			for (int i = 0; i < max; i++) {
				ContactObject contact = cObjContainer.get(i);
				if (contact != null) {
					String contact_id = Integer.toString(contact.get_Id());
					ArrayList<HashMap<String, String>> list = tContactLinkTable.selectJoined(groupTable, contact_id);
					addSearchResult(container, list);
				}
			}
		}
		return container;
	}

	/**
	 * Same steps as getGroupObjectContainerbyMDN, but contacts are matched by name.
	 */
	public GroupObjectContainer getGroupObjectContainerbyContactName(String data) {
		GroupObjectContainer container = new GroupObjectContainer();
		GroupDao groupTable = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
		ContactLinkTable tContactLinkTable = (ContactLinkTable) SQLiteSet.getTableFor(ContactLinkTable.class);
		ContactObjectContainer cObjContainer = getContactObjectContainerbyName(data);
		
		if (cObjContainer != null && cObjContainer.count() > 0) {
			int max = cObjContainer.count();
			for (int i = 0; i < max; i++) {
				ContactObject contact = cObjContainer.get(i);
				if (contact != null) {
					String contact_id = Integer.toString(contact.get_Id());
					ArrayList<HashMap<String, String>> list = tContactLinkTable.selectJoined(groupTable, contact_id);
					addSearchResult(container, list);
				}
			}
		}
		return container;
	}

	/**
	 * Matches group names only; a null result from searchByName leaves the container empty.
	 */
	public GroupObjectContainer getGroupObjectContainerbyGroup(String data) {
		GroupObjectContainer container = new GroupObjectContainer();
		GroupDao table = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
		ArrayList<HashMap<String, String>> list = table.searchByName(data);
		addSearchResult(container, list);
		return container;
	}

	/**
	 * Parses each row's group_id and turns it back into a string, so "007" becomes the key "7"; a
	 * missing or non-numeric group_id throws NumberFormatException. Only groups cached in
	 * groupContainer are added, and isin() skips ids already in container.
	 */
	private void addSearchResult(GroupObjectContainer container, ArrayList<HashMap<String, String>> list) {
		if(list != null) {
			int i = 0, size = list.size();
			for(i = 0; i < size; i++) {
				int id = Integer.parseInt(list.get(i).get("group_id"));
				String name = list.get(i).get("name");

				String save_id = Integer.toString(id);
				GroupObject group = groupContainer.get(save_id);
				if(group != null && !container.isin(save_id)) {
					container.add(group.getKey(), group);
				}
			}
		}
	}

	/**
	 * Union of two searches with the same query: groups linked to contacts that the ContactTable
	 * search matches, then groups whose own name matches; addSearchResult drops repeats across
	 * both.
	 */
	public GroupObjectContainer getGroupObjectContainer(String query) {
		GroupObjectContainer container = new GroupObjectContainer();
		GroupDao groupTable = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
		ContactLinkTable tContactLinkTable = (ContactLinkTable) SQLiteSet.getTableFor(ContactLinkTable.class);
		ContactObjectContainer cObjContainer = getContactObjectContainer(query);
		if (cObjContainer != null && cObjContainer.count() > 0) {
			int max = cObjContainer.count();
			for (int i = 0; i < max; i++) {
				ContactObject contact = cObjContainer.get(i);
				if (contact != null) {
					String contact_id = Integer.toString(contact.get_Id());
					ArrayList<HashMap<String, String>> list = tContactLinkTable.selectJoined(groupTable, contact_id);
					addSearchResult(container, list);
				}
			}
		}
		ArrayList<HashMap<String, String>> list = groupTable.searchByName(query);
		addSearchResult(container, list);
		return container;
	}

	/**
	 * Unlike the query searches this does not check for duplicates, so a group_id returned twice
	 * is added twice. search_type is one of the SORT_ orders; an unknown one gives an empty container.
	 */
	public GroupObjectContainer getGroupObjectContainer(int search_type) {
		// SORT_NAME uses listDefault(); groups are looked up in groupContainer by each row's
		// group_id and added in row order, and rows with no cached group are skipped.
		GroupObjectContainer container = new GroupObjectContainer();
		GroupDao table = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
		ArrayList<HashMap<String, String>> list = null;
		switch (search_type) {
			case GroupObjectContainer.SORT_CREATE:
				list = table.listByRegDate();
				break;
			case GroupObjectContainer.SORT_RECENT:
				list = table.listByLastCallDate();
				break;
			case GroupObjectContainer.SORT_NAME:
				list = table.listDefault();
				break;
			case GroupObjectContainer.SORT_FREQUENCY:
				list = table.listByCallCount();
				break;
			default:
				break;
		}
		if(list != null) {
			int i = 0, size = list.size();
			for(i = 0; i < size; i++) {
				HashMap<String, String> map = list.get(i);
				if(map != null) {
					String group_id = map.get("group_id");
					GroupObject group = groupContainer.get(group_id);
					if(group != null) {
						container.add(group.getKey(), group);
					}
				}
			}
		}
		return container;
	}
}
