/*
 * Reads the device's system groups and their contacts, turns each into a MemberGroup of
 * GroupMember entries, and appends them to the list handed to onItemsChanged.
 * GroupManager.startLoadSystemGroups does the loading and reports back through a StatusListener.
 * onComplete walks the returned groups, builds one member list per group, and passes the filled
 * list and the original type to AddressGroupListUI.sendMessage2. The fields group, members and
 * currentMember are overwritten for each group and member, so after a load they hold only the last
 * ones built.
 */
package unnamed;

import android.content.Context;

import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.GroupObject;

import java.util.ArrayList;
import java.util.List;

public class ContactGroupLoader implements ItemsCallback {

    /**
     * Set through ContactGroupLoader.this inside the callback, because the loop's local
     * GroupObject variable is also named group and would otherwise shadow this field.
     */
    public MemberGroup group = null;               // 그룹 1개
    public List<GroupMember> members = null;     // 그룹멤버 모음
    public GroupMember currentMember;            // 그룹멤머 1명

    /**
     * The context argument is neither stored nor used.
     */
    public ContactGroupLoader(Context context) {
    }

    /**
     * 단말기의 시스템 그룹과 그 멤버들을 읽어 그룹 목록에 추가한 뒤 전달한다.
     */
    @Override
    public void onItemsChanged(final int type, final List<MemberGroup> arrMemberGroup) {
        try {
            // 단말기에 사용 중인 전체 그룹 조회
            GroupManager.startLoadSystemGroups(new GroupManager.StatusListener() {
                @Override
                public void onStatus(int currentItem, int currentAction, int total) {
                    // Progress is logged only when currentItem is 1; other progress reports are
                    // ignored.
                    if (currentItem == 1) {
                        Logger.debug(this, "시스템 그룹을 읽는중 : " + total + " / " + currentAction);
                    }
                }

                @Override
                public void onComplete(Object result) {
                    // On a null result nothing is appended and sendMessage2 is not called, so the
                    // caller gets no message at all.
                    if (result != null) {
                        Storage.GroupObjectContainer groups = (Storage.GroupObjectContainer) result;

                        int size = groups.count();
                        GroupObject group;
                        String tempgroupName = "";
                        for (int i = 0; i < size; i++) {
                            group = (GroupObject) groups.get(i);
                            if (group != null && group.getName() != null) {
                                // A group is skipped when its name matches the previous group that
                                // had at least one contact, and the marker is then reset. For
                                // names A, A, A (each with contacts), the first is added, the
                                // second skipped and the third added again.
                                if (tempgroupName.equals(group.getName())) {
                                    tempgroupName = "";
                                    continue;
                                }
                                // A new list for each group, so every MemberGroup keeps its own
                                // members and later groups cannot change earlier ones.
                                members = new ArrayList<>();
                                members.clear();
                                // 멤버 조회
                                int contactSize = group.count();
                                for (int j = 0; j < contactSize; j++) {
                                    ContactObject contactObject = group.get(j);
                                    if (contactObject != null) {
                                        // The skip marker is set only when the group has a
                                        // non-null contact, so a group with no contacts never
                                        // causes the next same-named group to be skipped.
                                        tempgroupName = group.getName();
                                        Logger.debug(this, "group name : "
                                                + group.getName() + " / member : "
                                                + contactObject.getDisplayName());
                                        currentMember = new GroupMember();
                                        currentMember.setName(contactObject.getDisplayName());
                                        currentMember.setNumber(contactObject.getE164Number());
                                        currentMember.setThumbnail(contactObject.getThumbnailBitmap());

                                        members.add(currentMember);
                                    }
                                }

                                // 멤버 리스트를 그룹에 적용
                                ContactGroupLoader.this.group = new MemberGroup(group.getName(), members);

                                ContactGroupLoader.this.group.setMembers(members);

                                // Appends to the caller's list, so entries already in
                                // arrMemberGroup stay and the new groups follow them.
                                arrMemberGroup.add(ContactGroupLoader.this.group);
                            }
                        }

                        // Sends the whole list, including any entries the caller passed in,
                        // together with the original type.
                        AddressGroupListUI.sendMessage2(arrMemberGroup, type);
                    }
                }
            });
        } catch (Exception e) {
            Logger.debug(ContactGroupLoader.this, e.toString());
            System.gc();
        }
    }

}
