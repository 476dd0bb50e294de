/*
 * Keeps the in-memory group list in step with the local group tables, the device's system contact
 * groups and the server. loadGroupsAndMembers rebuilds the shared group container from the group
 * and link tables, resolving each link row to a real, virtual or newly added contact; startLoad
 * runs it on a new thread, guarded by the static loading and disabled flags. The request methods
 * send create, update or delete calls through ServerRequests. On success they start that same
 * reload, then pass the result code and group id to the caller's listener, but only after
 * StateChecker passes. The remaining methods look up groups by name, id or room membership, build
 * call rooms from groups and format member names.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.GroupObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class GroupManager {

    public static final String TAG = "i11";
    /**
     * startLoad sets loading before its thread starts, and loadGroupsAndMembers clears it on each
     * of its three returns. A second startLoad while a reload is running therefore returns false
     * without starting another. disabled makes startLoad refuse every request.
     */
    public static boolean loading = false, disabled = false;

    /**
     * Progress and result callback. Codes sent to onStatus here are 1 for each system group row
     * examined, 3 when stored groups are loaded or there are none, and 4 when the group query
     * returns null. checkThenNotify also sends the server result code, with the group id in the
     * second argument and 0 in the third.
     */
    public interface StatusListener {
        void onStatus(int status, int total, int index);

        void onComplete(Object data);
    }

    public static void loadGroups(StatusListener listener) {
        GroupManager.loadGroupsAndMembers(listener);
    }

    public static int getGroupIdByName(String name) {
        GroupDao groupDao = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
        return groupDao.getGroupIdByName(name);
    }

    /**
     * Returns true only when a reload thread was started. False means loading is disabled or a
     * reload is already under way, and the listener then gets no callback from this call.
     */
    public static boolean startLoad(final StatusListener listener) {
        if (GroupManager.disabled) return false;
        if (GroupManager.loading) {
            return false;
        } else {
            GroupManager.loading = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                GroupManager.loadGroups(listener);
            }
        }).start();
        return true;
    }

    /**
     * Unlike startLoad, this is not guarded by the loading flag. The thread drops the returned
     * container, so the caller sees it only through listener.onComplete.
     */
    public static void startLoadSystemGroups(StatusListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GroupManager.loadSystemGroups(listener);
            }
        }).start();
    }

    /**
     * db에 저장된 그룹/멤버 정보를 메모리영역에 형성
     */
    public static void loadGroupsAndMembers(StatusListener listener) {
        Logger.debug(TAG, "procLoad");

        GroupDao groupDao = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
        ContactLinkTable linkTable = (ContactLinkTable) SQLiteSet.getTableFor(ContactLinkTable.class);
        ArrayList<HashMap<String, String>> groups = groupDao.selectAll();
        BgmObjectContainer groupObjectContainer = Storage.getInstance().getGroupObjectContainer();
        // The shared container is emptied before the query, so a null or empty result leaves no
        // groups in memory rather than the previous list.
        groupObjectContainer.clear();
        // A null result reports status 4 and, unlike the empty case, posts no event.
        if (groups == null) {
            GroupManager.loading = false;
            if (listener != null) listener.onStatus(4, 0, 0);
            return;
        }
        // Having no stored groups counts as a finished load: it reports status 3 and posts the
        // same event type as the normal end, but the container is not marked with set(true).
        if (groups.size() == 0) {
            GroupManager.loading = false;
            if (listener != null) listener.onStatus(3, 0, 0);
            EventMessage.Builder builder = new EventMessage.Builder();
            builder.setType(10013);
            EventBus.post(builder.build());
            return;
        }

        HashMap<String, String> one;
        ContactObject contactObject, old;
        GroupObject group;
        String key, name, leave;
        int id, t;
        long ct;

        // Real contacts come from the contact container; vContactObjectContainer holds the virtual
        // contacts used when a link's key has no real contact.
        Storage.ContactObjectContainer contactObjectContainer = Storage.getInstance().getContactObjectContainer();
        BgmObjectContainer vContactObjectContainer = Storage.getInstance().getVContactObjectContainer();
        Logger.info(GroupManager.class, "-------------------------------------------------------------------");
        for (int i = 0, k = groups.size(); i < k; i++) {
            one = groups.get(i);
            if (one == null) continue;

            key = groupDao.getGroupId(one);
            // Each row's id, count and registration date must hold numeric text, because parseInt
            // and parseLong throw otherwise and end the whole load.
            id = Integer.parseInt(key);
            name = groupDao.getName(one);
            leave = groupDao.getSystemFlag(one);
            t = Integer.parseInt(groupDao.getCount(one));
            ct = Long.parseLong(groupDao.getRegDate(one));
            // Only a system flag of exactly "Y" marks the group as a system group. The key and
            // name used for logging are then read back from the built object.
            group = new GroupObject(id, name, leave.equals("Y"), t, ct);
            key = group.getKey();
            name = group.getName();

            Logger.debug(GroupManager.class, "db (load:group) : " + key + "/" + name);

            // When this returns null, the group is neither added to the container nor deleted. An
            // empty link list instead leads to deletion below.
            ArrayList<HashMap<String, String>> links = linkTable.selectByGroupId(id);
            if (links != null) {
                String gid = null, cid = null;
                for (int j = 0, l = links.size(); j < l; j++) {
                    one = links.get(j);
                    if (one == null) continue;

                    // The link's id column is the contact key and its number column is the
                    // member's phone number; here the variable gid holds the number.
                    cid = linkTable.getId(one);
                    gid = linkTable.getNumber(one);

                    // Rows without a contact key, or with key "-1", are only logged and never
                    // become members.
                    if (cid == null || cid.equals("-1")) {
                        Logger.debug(GroupManager.class, "contact key:" + cid + " number:" + gid);
                        continue;
                    }

                    // Resolution order: the real contact by key. If none, a placeholder rebind is
                    // tried, then the virtual contact with that key. As a last resort a contact is
                    // added from the number.
                    contactObject = contactObjectContainer.get(cid);
                    if (contactObject == null) {
                        old = (ContactObject) vContactObjectContainer.get(cid);
                        try {
                            // A key equal to the last four characters of the number marks a
                            // placeholder link, e.g. number "01012345678" with key "5678". The
                            // search uses the virtual contact's E164 number, or the formatted
                            // number when there is no virtual contact. Errors here, such as a null
                            // or too short number, are caught and only logged.
                            if (cid.equals(gid.substring(gid.length() - 4))) {
                                ContactObject found;
                                if (old != null)
                                    found = contactObjectContainer.search(old.getE164Number());
                                else
                                    found = contactObjectContainer.search(PhoneInfo.formatPhoneNumber(Storage.getInstance().getCtx(), gid));

                                if (found != null) {
                                    one.put("_id", String.valueOf(found.get_Id()));
                                    // Both the in-memory link row and the stored link are
                                    // rewritten with the found contact's ids, so a later load
                                    // finds the real contact by key directly.
                                    linkTable.updateGroupMember(id, gid, found.getLmcId(), found.getContactId(), found.get_Id());
                                    contactObject = found;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.debug("key=" + cid + ",number=" + gid);
                        }
                        // 연결할 연락처를 찾지 못하면 가상 연락처를 사용한다
                        if (contactObject == null) {
                            contactObject = old;
                        }

                    } else if (contactObject.isUpdateYN()) {
                        // A real contact flagged for update gets its thumbnail rebuilt from
                        // friendsDir plus its iuid and ".jpg". When no image loads, the flag is
                        // set to "N" so later loads stop trying.
                        Bitmap bitmap = BitmapLoader.load(AppPaths.friendsDir + contactObject.getIuid() + ".jpg", 1);

                        if (bitmap == null) {
                            contactObject.setUpdateYN("N");
                        } else {
                            contactObject.setThumbnailBitmap(BitmapLoader.createThumbnail(bitmap));
                        }
                    }

                    if (contactObject == null) {
                        // A contact is created from the number as a last resort. If that also
                        // yields null, the link is skipped.
                        contactObject = ContactSyncManager.addContact(gid);
                    }

                    if (contactObject == null) continue;
                    key = contactObject.getKey();
                    name = contactObject.getDisplayName();
                    cid = contactObject.getPhoneNumber();
                    Logger.debug(GroupManager.class, "db (load:member) : " + key + "/" + name + "/" + cid);
                    group.add(contactObject.getKey(), contactObject);
                }

                //위에서 에러가 발생하여 contact list에 담기지 않았다면(1명도 담긴사람이 없다면) 그룹에서 삭제시킨다.
                if (group.count() > 0) {
                    groupObjectContainer.add(group.getKey(), group);
                } else  {  // 0개면 그룹에 추가하지 않는다.
                    // The row is removed from the database, not just left out of memory, so an
                    // empty group does not survive to the next load.
                    groupDao.deleteById(group.getGroupId());
                }
            }
        }
        Logger.info(GroupManager.class, "-------------------------------------------------------------------");
        // The flag is cleared before the listener and the event run, so a startLoad triggered from
        // them is accepted.
        GroupManager.loading = false;
        if (listener != null) listener.onStatus(3, 0, 0);
        EventMessage.Builder builder = new EventMessage.Builder();
        builder.setType(10013);
        EventBus.post(builder.build());
        // Only this path marks the container with set(true), and it does so after the listener and
        // the event have already run.
        groupObjectContainer.set(true);
    }

    /**
     * Forwards to checkThenNotify, so the listener is called only if StateChecker passes.
     */
    public static void runAfterCheck(final int status, final int group_id, final StatusListener listener) {
        GroupManager.checkThenNotify(status, group_id, listener);
    }

    /**
     * Returns an empty string, not null, when no row matches. With several matches, the first
     * row's name is used.
     */
    public static String getGroupName(int group_id) {
        String group_name = "";
        GroupDao groupDao = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
        ArrayList<HashMap<String, String>> groups = groupDao.findByGroupId(group_id);
        if (groups != null && groups.size() > 0) {
            group_name = groupDao.getName(groups.get(0));
        }
        return group_name;
    }

    /**
     * 시스템그룹 가져오는 것
     */
    public static Storage.GroupObjectContainer loadSystemGroups(StatusListener listener) {
        GroupObject group = null;
        // Results go into a container from newGroupObjectContainer rather than the shared group
        // container that loadGroupsAndMembers fills.
        Storage.GroupObjectContainer systemGroupObjectContainer = Storage.getInstance().newGroupObjectContainer();
        Context context = Storage.getInstance().getCtx();

        // Maps a group name to the first group kept under that name, so later system groups with
        // the same name can be merged into it.
        HashMap<String, GroupObject> duplicateCheckMap = new HashMap<String, GroupObject>();

        ArrayList<HashMap<String, String>> groups = ContactQuery.querySystemGroups(context, null);
        // When the query returns null or nothing, no progress or completion callback is made and
        // an empty container is returned.
        if (groups != null && groups.size() > 0) {
            for (int i = 0, k = groups.size(); i < k; i++) {
                HashMap<String, String> one = groups.get(i);
                if (one == null) continue;
                // _id must be numeric text, since it is parsed both for the member query and as
                // the group id.
                String _id = one.get("_id");
                String title = one.get("title");
                String name = one.get("name");
                String type = one.get("type");
                String delete = one.get("delete");
                String visible = one.get("visible");
                String auto_add = one.get("auto_add");

                // Groups with no member ids are skipped entirely, though they still count toward
                // progress.
                HashSet<String> ids = ContactQuery.queryGroupMemberIds(context, Integer.parseInt(_id), null);
                if (ids != null && ids.size() > 0) {
                    Logger.debug(GroupManager.class, "system oem group id : " + _id, new Object[0]);
                    Logger.debug(GroupManager.class, "system oem group title : " + title, new Object[0]);
                    Logger.debug(GroupManager.class, "system oem group name : " + name, new Object[0]);
                    Logger.debug(GroupManager.class, "system oem group type : " + type, new Object[0]);
                    Logger.debug(GroupManager.class, "system oem group delete : " + delete, new Object[0]);
                    Logger.debug(GroupManager.class, "system oem group visible : " + visible, new Object[0]);
                    Logger.debug(GroupManager.class, "system oem group auto_add : " + auto_add, new Object[0]);
                    Logger.debug(GroupManager.class, "system oem group size : " + ids.size(), new Object[0]);
                    // The count passed in is the number of raw member ids, taken before any member
                    // is filtered out. The creation time is the current time.
                    group = new GroupObject(Integer.parseInt(_id), title, true, ids.size(), TimeUtils.currentMillis());
                    Iterator<String> id_iter = ids.iterator();
                    while (id_iter.hasNext()) {
                        String id = id_iter.next();
                        // Each member id maps to a list of contacts, and only those that pass
                        // validateCallContact join the group.
                        ArrayList<ContactObject> contactObjects = ContactSyncManager.getContactsByType(Integer.parseInt(id));
                        if (contactObjects != null) {
                            for (int r = 0, s = contactObjects.size(); r < s; r++) {
                                ContactObject contactObject = contactObjects.get(r);
                                if (contactObject == null) continue;
                                if (CallPermissionChecker.validateCallContact(context, contactObject, false)) {
                                    group.add(contactObject.getKey(), contactObject);
                                    String name_test = contactObject.getDisplayName();
                                    Logger.info(GroupManager.class, "ysnam system group contact : " + name_test + "/" + id, new Object[0]);
                                }
                            }
                        }
                    }

                    // Groups left with no callable members are dropped. A new name is added to the
                    // container and recorded in the map. A repeated name instead merges its
                    // members into the group kept first: two groups titled "Family" with members
                    // A,B and C yield one "Family" group holding A, B and C.
                    if (group.count() > 0) {
                        boolean isDuplicate = systemGroupObjectContainer.isDuplicateNameGroup(group);
                        Logger.info(GroupManager.class, "ysnam system isDuplicate : " + isDuplicate, new Object[0]);

                        if (!systemGroupObjectContainer.isDuplicateNameGroup(group)) {
                            systemGroupObjectContainer.add(group.getKey(), group);

                            duplicateCheckMap.put(group.getName(), group);

                            Logger.info(GroupManager.class, "system group id : " + _id);
                            Logger.info(GroupManager.class, "system group title : " + title);
                            Logger.info(GroupManager.class, "system group name : " + name);
                            Logger.info(GroupManager.class, "system group type : " + type);
                            Logger.info(GroupManager.class, "system group delete : " + delete);
                            Logger.info(GroupManager.class, "system group visible : " + visible);
                            Logger.info(GroupManager.class, "system group auto_add : " + auto_add);
                            Logger.info(GroupManager.class, "system group size : " + ids.size());
                            Logger.info(GroupManager.class, "=============================================");
                        } else {
                            GroupObject existGroup = duplicateCheckMap.get(group.getName());
                            ArrayList<ContactObject> members = group.getList();
                            for (ContactObject nowContact : members) {
                                existGroup.add(nowContact.getKey(), nowContact);
                                Logger.info(GroupManager.class, "ysnam system new Group : group key [%s] name [%s]", group.getKey(), nowContact.getNickName());
                            }

                        }
                    }
                }

                // Progress is reported for every row, kept or not, as (1, total rows, rows done so
                // far).
                if (listener != null)
                    listener.onStatus(1, groups.size(), i + 1);
            }
            // onComplete receives the same container that the method returns.
            if (listener != null)
                listener.onComplete(systemGroupObjectContainer);
        }

        duplicateCheckMap.clear();

        return systemGroupObjectContainer;
    }

    /**
     * Uses the same server call as editGroupMember; both send the name and the member list
     * together.
     */
    public static boolean editGroupName(int group_id, String group_name, ArrayList<ContactObject> targetList, final StatusListener listener) {
        Logger.debug("#GroupManager - editGroupName. group_id : " + group_id + ", group_name: " + group_name);
        return GroupManager.requestGroupUpdate(group_id, group_name, targetList, listener);
    }

    public static GroupObject findGroupByRoom(RoomObject room) {
        GroupDao groupDao = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
        ContactLinkTable linkTable = (ContactLinkTable) SQLiteSet.getTableFor(ContactLinkTable.class);

        ArrayList<MemberValueExtractor> members = room.getList();
        //room 동일한 멤버를 가진 그룹을 찾는다
        if (members == null || members.isEmpty()) return null;

        // Candidates are groups whose stored count equals the room size minus one for this
        // device's own member. For example, a room of 4 members checks groups of 3.
        ArrayList<HashMap<String, String>> groups = groupDao.findByCount(members.size() - 1);
        boolean found = false;
        HashMap<String, String> one;
        GroupObject groupObject = null;
        Storage.ContactObjectContainer contactObjectContainer = Storage.getInstance().getContactObjectContainer();
        BgmObjectContainer vContactObjectContainer = Storage.getInstance().getVContactObjectContainer();
        ContactObject contactObject, old;

        for (int i = 0; i < groups.size(); i++) {
            one = groups.get(i);
            // 각 그룹마다  그룹에 속한 멤버가 방의 멤버를 모두 포함하고 있는지 검사한다
            for (int j = 0; j < members.size(); j++) {
                MemberValueExtractor member = members.get(j);
                // room 멤버중에 자신의 번호는 제외
                if (member.isMyMdn(PhoneInfo.getCachedPhoneNumber(Storage.getInstance().getCtx()))) {
                    continue;
                }
                // 각 멤버가 해당 그룹에 포함되어 있는지 검사
                String memId = PhoneNumberUtil2.formatPhone(member.getMdn(), "searchGroup");
                memId = memId.replace("-","");
                memId = memId.replace(" ","");
                ArrayList<HashMap<String, String>> link = linkTable.selectByGroupIdAndNumber(one.get("group_id"), memId);

                if (link == null || link.isEmpty()) {
                    // 일하나라도 그룹멤버에 없으면 다음그룹으로 검사
                    groupObject = null;
                    break;
                }

                HashMap<String, String> linkOne = link.get(0);
                int id = Integer.parseInt(groupDao.getGroupId(one));
                String name = groupDao.getName(one);
                String leave = groupDao.getSystemFlag(one);
                int t = Integer.parseInt(groupDao.getCount(one));
                long ct = Long.parseLong(groupDao.getRegDate(one));

                // The group object is built once per candidate, from the first member that
                // matches, and later matching members are added to it.
                if (groupObject == null) {
                    groupObject = new GroupObject(id, name, leave.equals("Y"), t, ct);
                }

                String cid = linkTable.getId(linkOne);
                String gid = linkTable.getNumber(linkOne);

                contactObject = contactObjectContainer.get(cid);
                if (contactObject == null) {
                    old = (ContactObject) vContactObjectContainer.get(cid);
                    contactObject = old;
                    // Same placeholder rebinding as in loadGroupsAndMembers; a null key or a
                    // number shorter than four characters is not rebound.
                    if (cid != null && gid != null && gid.length() >= 4 && cid.equals(gid.substring(gid.length() - 4))) {
                        ContactObject matched;
                        if (old != null)
                            matched = contactObjectContainer.search(old.getE164Number());
                        else
                            matched = contactObjectContainer.search(PhoneInfo.formatPhoneNumber(Storage.getInstance().getCtx(), gid));

                        if (matched != null) {
                            linkOne.put("_id", String.valueOf(matched.get_Id()));
                            linkTable.updateGroupMember(id, gid, matched.getLmcId(), matched.getContactId(), matched.get_Id());
                            contactObject = matched;
                        }
                    }

                } else if (contactObject.isUpdateYN()) {
                    Bitmap bitmap = BitmapLoader.load(AppPaths.friendsDir + contactObject.getIuid() + ".jpg", 1);

                    if (bitmap == null) {
                        contactObject.setUpdateYN("N");
                    } else {
                        contactObject.setThumbnailBitmap(BitmapLoader.createThumbnail(bitmap));
                    }
                }

                if (contactObject == null) {
                    // As in the full load, a contact is created from the number as a last resort.
                    // A member that still cannot be resolved is left out of the returned group but
                    // does not disqualify the group.
                    contactObject = ContactSyncManager.addContact(gid);
                }

                if (contactObject == null) continue;
                String key = contactObject.getKey();
                String cname = contactObject.getDisplayName();
                String num = contactObject.getPhoneNumber();
                Logger.debug(GroupManager.class, "db (load:member) : " + key + "/" + cname + "/" + num);

                groupObject.add(contactObject.getKey(), contactObject);

            }
            // A match is recorded when every room member other than this device's own number
            // was checked without leaving the loop early.
            found = groupObject != null;

            if (found) {      // 기존 그룹이 있으면 리턴한다.
                break;
            }
        }
        // Null when no candidate holds every other room member.
        return groupObject;
    }

    /**
     * Replaces every single quote with "?"; null stays null.
     */
    public static String escapeQuote(String string) {
        if (string != null) {
            return string.replace("'", "?");
        }
        return null;
    }

    /**
     * 그룹명 앞뒤의 공백을 제거한다. 입력받은 그룹명을 저장하거나 비교하기 전에 사용한다.
     */
    public static String trimGroupName(String name) {
        if (name != null) {
            return name.trim();
        }
        return null;
    }

    /**
     * 같은 이름의 그룹이 이미 있는지 확인한다.
     */
    public static boolean existsGroupName(String name) {
        GroupDao groupDao = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
        return groupDao.existsByName(name);
    }

    /**
     * 그룹명을 이용하여 그룹과 그룹멤버 정보를 삭제한다.
     *
     * @param name (삭제할 그룹명)
     */
    public static boolean deleteGroupByName(String name) {
        GroupDao groupDao = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
        return groupDao.deleteByName(name);
    }


    public static boolean requestGroupUpdate(final int group_id, final String group_name, final ArrayList<ContactObject> targetList, final StatusListener listener) {

        // Runs once the server answers. On success it starts a background reload with a listener
        // that ignores its callbacks; that reload is skipped silently if one is already running.
        // Whatever the result, the caller's listener then gets the result code and group id
        // through checkThenNotify.
        TI2HTTPRequestVerifier.IHttpResponse httpResp = new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR resultcode, String msg) {
                if (resultcode.SUCCEEDED()) {
                    GroupManager.startLoad(
                            new StatusListener() {
                                @Override
                                public void onStatus(int status, int now, int total) {
                                }

                                @Override
                                public void onComplete(Object obj) {
                                }
                            }
                    );
                }
                if (listener != null) GroupManager.runAfterCheck(resultcode.getCode(), group_id, listener);
            }
        };

        // Returns what ServerRequests.requestGroupUpdate returns, before any reply has arrived.
        return ServerRequests.requestGroupUpdate(group_id, group_name, targetList, httpResp);
    }


    public static boolean requestGroupDetail(final int group_id, final StatusListener listener) {
        // Handles the reply like requestGroupUpdate, but the request sent is requestDelGroup for
        // this group id.
        TI2HTTPRequestVerifier.IHttpResponse httpResp = new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR resultcode, String msg) {
                if (resultcode.SUCCEEDED()) {
                    GroupManager.startLoad(
                            new StatusListener() {
                                @Override
                                public void onStatus(int status, int now, int total) {
                                }

                                @Override
                                public void onComplete(Object obj) {
                                }
                            }
                    );
                }
                if (listener != null) {
                    GroupManager.runAfterCheck(resultcode.getCode(), group_id, listener);
                }
            }
        };
        return ServerRequests.requestDelGroup(group_id, httpResp);
    }


    public static boolean requestGroupList(final String group_name, final ArrayList<ContactObject> targetList, final boolean listSync, final StatusListener listener) {
        GroupDao groupDao = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
        // The new group's id is taken locally from nextGroupId and sent with the create request.
        // The listener is told this id, not one taken from the reply.
        final int index = groupDao.nextGroupId();

        TI2HTTPRequestVerifier.IHttpResponse httpResp = new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR resultcode, String msg) {
                if (resultcode.SUCCEEDED()) {
                    GroupManager.startLoad(
                            new StatusListener() {
                                @Override
                                public void onStatus(int status, int now, int total) {
                                    Logger.error("khpark", "loadGroups onStatus complete");
                                }

                                @Override
                                public void onComplete(Object obj) {
                                }
                            }
                    );
                }
                if (listener != null) {
                    GroupManager.runAfterCheck(resultcode.getCode(), index, listener);
                }
            }
        };
        return ServerRequests.requestGroupCreate(index, group_name, targetList, httpResp);

    }

    public static boolean requestGroupListWithFlag(final String group_name, final ArrayList<ContactObject> targetList, final boolean listSync, final boolean groupsync_flag, final StatusListener listener) {
        GroupDao groupDao = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
        final int index = groupDao.nextGroupId();

        TI2HTTPRequestVerifier.IHttpResponse httpResp = new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR resultcode, String msg) {
                // Same as requestGroupList, except that the reload after success runs only when
                // groupsync_flag is true. The listener is notified either way.
                if (resultcode.SUCCEEDED() && groupsync_flag) {
                    GroupManager.startLoad(
                            new StatusListener() {
                                @Override
                                public void onStatus(int status, int now, int total) {
                                    Logger.error("khpark", "loadGroups onStatus complete2");
                                }

                                @Override
                                public void onComplete(Object obj) {
                                }
                            }
                    );
                }
                if (listener != null) {
                    GroupManager.runAfterCheck(resultcode.getCode(), index, listener);
                }
            }
        };
        return ServerRequests.requestGroupCreate(index, group_name, targetList, httpResp);
    }

    /**
     * 그룹 호출 시 통화횟수, 최종 통화일시를 넣는다.
     */
    public static void increaseGroupCallCount(int group_id) {
        GroupDao groupDao = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
        // The call count is raised and the last call date set to now. The row is then read back
        // only to log the new count.
        groupDao.incrementCallCount(group_id);
        groupDao.updateLastCallDate(group_id, System.currentTimeMillis());
        ArrayList<HashMap<String, String>> groups = groupDao.findByGroupId(group_id);
        if (groups.size() > 0) {
            HashMap<String, String> one = groups.get(0);
            String name = groupDao.getCallCount(one);
            Logger.info(GroupManager.class, "increase group call count : " + name);
        }
    }

    /**
     * 그룹멤버로 방을 생성하여 반환
     */
    public static RoomObject createRoomFromGroup(GroupObject group) {
        RoomObject room = new RoomObject();
        int count = group.count();
        MemberValueExtractor member;

        // The device's own member is added first, selected and made owner, before any group
        // member.
        member = ContactSyncManager.getSelfMember();
        member.setSelected(true);
        room.addMember(member);
        room.setOwner(member);

        for (int i = 0; i < count; i++) {
            ContactObject one = group.get(i);
            if (one == null) continue;

            // Each group member is looked up again by E164 number, so a member no longer found as
            // a contact is left out of the room.
            ContactObject contact = ContactSyncManager.getContactByNumber(one.getE164Number());
            if (contact != null) {
                member = ContactSyncManager.toMemberValue(contact);
                if (member != null) {
                    room.addMember(member);
                    member.setSelected(true);
                    member.setThumbnailBitmap(one.getThumbnailBitmap());
                    // A thumbnail download is requested only when the group's copy of the contact
                    // has no bitmap in memory.
                    member.setThumbnailDownload(!one.isInThumbnailBitmap());
                }
            }
        }

        // The room takes the group's name and id, gets its create time formatted as "yyyy-MM-dd
        // HH:mm:ss", and is marked as a group call. Its history gets call path "2" and the group
        // id.
        room.setText(group.getName());
        room.setRoomIdxGroup();
        room.setSid(Integer.toString(group.getGroupId()));
        room.setCreateTime(DateChecker.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        room.getHistoryObject().setCallPath("2");
        room.getHistoryObject().setGroupId(group.getGroupId(), "GroupManager/getRoom");
        room.setRoomType_GroupCall();
        return room;
    }

    public static void checkThenNotify(final int status, final int group_id, final StatusListener listener) {
        // onFail is empty, so when the check fails the listener hears nothing about the server
        // result. The listener must be non-null; each caller here checks before calling.
        StateChecker.check(
                new StateChecker.Callback() {
                    @Override
                    public void onPass() {
                        listener.onStatus(status, group_id, 0);
                    }

                    @Override
                    public void onFail() {
                    }
                }
        );
    }

    public static boolean editGroupMember(int group_id, String group_name, ArrayList<ContactObject> targetList, final StatusListener listener) {
        // targetList must not be null, since its size is read for the log before the request.
        Logger.debug("#GroupManager - editGroupMember. group_id : " + group_id + ", contacts.size: " + targetList.size());
        return GroupManager.requestGroupUpdate(group_id, group_name, targetList, listener);
    }

    /***
     * 그룹에 속한 멤버들의 이름을 콤마로 구분하여 리턴
     * 최대 20개 까지만
     */
    public static String getGroupDisplayNames(Context context, GroupObject group) {
        // Names are joined with ", " and capped at 20, so 25 members give the first 20. The
        // separator is added by position before each entry after the first, so a member without a
        // number leaves an empty slot between two separators.
        StringBuilder infoBuilder = new StringBuilder();
        int maxNameCount = 20;
        for (int i = 0; i < group.count(); i++) {
            if (i >= maxNameCount) break;
            if( i != 0 ) infoBuilder.append(", ");

            ContactObject contact = group.get(i);
            String number = contact.getE164Number();
            // The name comes from ContactSyncManager by number, not from the group's own contact
            // object.
            if (number != null && !number.isEmpty())
                infoBuilder.append(ContactSyncManager.getDisplayFullName(context, number));
        }

        return infoBuilder.toString();
    }
}
