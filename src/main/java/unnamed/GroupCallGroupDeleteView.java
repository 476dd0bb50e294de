/*
 * Shows the members of a group room, without the device's own number, as a checkable thumbnail
 * list. Depending on the constructor flag, the checked members are either removed from the group
 * on the server or handed to a GroupEditListener. The per-member check flags on the copied
 * RoomObject are the state everything shares: the thumb list toggles them and calls
 * onCheckChanged, the select-all listener writes all of them, and the delete button and
 * requestGroupEdit read them. The static groupDeleting flag, set when every member is handed to
 * the listener, makes destroy pop the parent layout 500 ms later.
 */
package unnamed;

import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.common.MemberTabThumbListSelect;

import java.util.ArrayList;

/**
 * 단체 전화, 화상 그룹 헤제 View
 */
public class GroupCallGroupDeleteView extends SubTitleView{
    public final String tag = GroupCallGroupDeleteView.class.getSimpleName();
    public MemberTabThumbListSelect memberThumbList = null;
    public RoomObject members = null;
    public ImageButton allCheckButton = null;
    public LinearLayout allCheckContainer = null;
    public TextView allCheckText = null;
    public ImageButton cancelButton = null;
    public TextView deleteButton = null;
    /**
     * Static, so one value is shared by every instance; it is set in the delete click and read and
     * reset only inside the delayed task posted by destroy.
     */
    public static boolean groupDeleting = false;
    /**
     * Holds the constructor's isChecked argument and selects what the delete button does: true
     * confirms and edits the group on the server, false passes the selection to groupListener.
     */
    public boolean hasChecked = false;
    public boolean isList = false;
    public ImageButton backButton = null;

    public final BaseLayout parentView;

    /**
     * The caller's room is not modified; all later reads, including getSid() and getText() for the
     * server requests, go through the members copy built here.
     */
    public GroupCallGroupDeleteView(RootLayout rootLayout, BaseLayout parent, RoomObject room, boolean isChecked, boolean isList) {
        super(rootLayout, R.layout.group_call_group_delete, R.string.group_call_option_member_del3);
        Logger.info(this, "(R.layout.group_call_group_delete) - rootLayout: " + rootLayout + ", parent:" + parent + ", room:" + room  + ", isGroup:" + isChecked + ",isList:" + isList);
        this.parentView = parent;
        // The copy is assigned from room and then cleared before the loop refills it, so it starts
        // empty of members and only gets the ones the loop adds.
        RoomObject members_ = new RoomObject();
        members_.assign(room);
        members_.clear();

        // 나를 제외한 member
        final String my = PhoneInfo.getCachedPhoneNumber(context);
        for (int i = 0, count = room.count(); i < count; i++) {
            MemberValueExtractor member = room.get(i);
            if (member == null) {
                continue;
            }
            // Members whose MDN equals the cached own number are left out; my must be non-null
            // here or equals throws.
            if (my.equals(member.getMdn())) {
                continue;
            }
            members_.addMember(member);
        }
        members = members_;
        hasChecked = isChecked;
        this.isList = isList;
        // Every flag starts false so nothing is selected on entry, which matches the delete button
        // being disabled further down.
        for (int i = 0, count = members.count(); i < count; i++) {
            MemberValueExtractor member = members.get(i);
            if (member == null) {
                continue;
            }
            member.setCheck(false);
        }
        memberThumbList = findViewById(R.id.ID_GROUP_CALL_CALLING_MEMBER_THUMB);
        memberThumbList.setCheckListener(new MemberTabThumbListSelect.CheckListener() {
            @Override
            public void onCheckChanged() {
                // Recounts from scratch on each toggle; null slots are skipped in the count but
                // still included in members.count().
                int checkedCount = 0;
                for (int i = 0, count = members.count(); i < count; i++) {
                    MemberValueExtractor member = members.get(i);
                    if (member == null) {
                        continue;
                    }
                    if (member.getCheck()) {
                        checkedCount++;
                    }
                }
                setConfirmBtnEnable(checkedCount > 0);
                // Example: with 3 members, checking all 3 makes isChecked true, so the formatted
                // all-selected text shows 3 and select-all is marked; unchecking one leaves 2, so
                // the plain text returns while delete stays enabled.
                boolean isChecked = checkedCount == members.count();
                if(isChecked)
                    allCheckText.setText(Html.fromHtml(String.format(getResources().getString(R.string.group_call_member_select_all_), "<font color='#4f91f2'>" + members.count() + "</font>")));
                else
                    allCheckText.setText(getResources().getString(R.string.group_call_member_select_all));
                allCheckButton.setSelected(isChecked);
            }
        });
        allCheckButton = findViewById(R.id.ID_GROUP_CALL_CALLING_MEMBER_ALL_CHECK);
        allCheckButton.setOnClickListener(allCheckClickListener);
        allCheckContainer = findViewById(R.id.ID_GROUP_CALL_CALLING_MEMBER_ALL_CONTAINER);
        allCheckContainer.setOnClickListener(allCheckClickListener);
        allCheckText = findViewById(R.id.ID_GROUP_CALL_CALLING_MEMBER_ALL_TXT);
        cancelButton = findViewById(R.id.ID_CONTACT_BTN_CANCEL);
        // Cancel behaves exactly like the back button.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        deleteButton = findViewById(R.id.ID_SUB_TITLE_BTN_DELETE);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With hasChecked false and no groupListener set, the tap does nothing and the
                // screen stays open.
                if (hasChecked) {
                    requestGroupEdit();
                } else {
                    if (groupListener == null) {
                        return;
                    }
                    final ArrayList<MemberValueExtractor> selected = new ArrayList<MemberValueExtractor>();
                    int member_count = members.count();
                    for (int i = 0; i < member_count; i++) {
                        MemberValueExtractor member = members.get(i);

                        if (member == null || !member.getCheck()) {
                            continue;
                        }
                        selected.add(member);
                    }

                    // Selecting every member, for example 4 of 4, raises the static groupDeleting
                    // flag, so destroy also closes the parent after this view closes.
                    if(member_count == selected.size())
                        groupDeleting = true;

                    // The listener receives the selection before this view closes, in member
                    // order, with unchecked and null entries left out.
                    groupListener.onMembersSelected(selected);
                    onBackPressed();

                }
            }
        });

        setConfirmBtnEnable(false);
        backButton= findViewById(R.id.ID_SUB_TITLE_BTN_BACK);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Only the delete button's enabled state changes; the cancel and back buttons are never
     * disabled.
     */
    private void setConfirmBtnEnable(boolean isEnable) {
        deleteButton.setEnabled(isEnable);
    }

    /**
     * Shared by the select-all button and its container, so a tap on either one toggles the same
     * selected state.
     */
    public final OnClickListener allCheckClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The new state is the inverse of the button's current selected state, and every
            // non-null member flag is then set to match it.
            boolean isChecked = !allCheckButton.isSelected();
            allCheckButton.setSelected(isChecked);
            if (isChecked) {
                allCheckText.setText(Html.fromHtml(String.format(getResources().getString(R.string.group_call_member_select_all_), "<font color='#4f91f2'>" + members.count() + "</font>")));
                setConfirmBtnEnable(true);
            }else {
                allCheckText.setText(getResources().getString(R.string.group_call_member_select_all));
                setConfirmBtnEnable(false);
            }

            for(int i=0, count = members.count(); i<count;i++){
                MemberValueExtractor member = members.get(i);
                if (member == null) {
                    continue;
                }
                member.setCheck(isChecked);
            }
            // Redraws the thumbnails from the flags just written, since this loop changes the
            // flags directly rather than through the thumb list.
            memberThumbList.refresh();
        }
    };

    @Override
    public void destroy() {

        // The check runs 500 ms after this view is destroyed, on the parent's queue; when
        // groupDeleting is set, the parent is popped too and the flag is cleared for the next use.
        parentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(groupDeleting){
                    parentView.onBackPressed();
                    groupDeleting = false;
                }
            }
        }, 500);

        super.destroy();

    }

    @Override
    public void resume() {
        super.resume();
        refreshMembers();
    }

    /**
     * Called on every resume, so the thumb list is rebuilt from members whenever this view comes
     * back to the front.
     */
    public final void refreshMembers() {
        memberThumbList.setData(members);
    }

    public interface GroupEditListener {
        void onMembersSelected(final ArrayList<MemberValueExtractor> members);
    }

    /**
     * Splits members into checked ones, counted with the first one's name kept, and unchecked
     * ones, looked up as contacts to form the group that remains; it then asks for confirmation
     * before sending anything.
     */
    public final void requestGroupEdit() {

        Log.d(tag, "requestGroupEdit E ");

        if (members == null) {
            return;
        }
        String firstMember="";
        int checkedCount = 0;
        boolean hasFirstMember = false;

        final ArrayList<ContactObject> remaining = new ArrayList<>();
        for (int i = 0, count = members.count(); i < count; i++) {
            MemberValueExtractor member = members.get(i);
            if (member == null) {
                continue;
            }

            // 선택된 멤버 수를 세고 첫 번째 이름을 기록한다.
            if (member.getCheck()) {
                if(!hasFirstMember){
                    firstMember+= member.getName();
                    hasFirstMember = true;
                }
                checkedCount++;
            } else {
                /***
                 * 그룹에 남길 멤버(체크되지 않은 멤버)를 연락처에서 가져와 추가한다.
                 */
                final ContactObject contact = ContactSyncManager.contactExists(member);
                // Each unchecked member is added as whatever ContactSyncManager.contactExists
                // returns for it, and that list becomes the new member list sent to
                // editGroupMember.
                remaining.add(contact);
            }
        }
        // With nothing checked, a toast is shown and no dialog opens.
        if (checkedCount==0)
        {
            ToastUtil.show(context, R.string.popup_msg_group_delete_not_choice);
            return;
        }

        // Example: with checked members A, B and C in that order, checkedCount is 3 and the text
        // becomes "A 외  2"; with only A checked it stays "A".
        firstMember= checkedCount>1?(firstMember+" 외  "+(checkedCount-1)):firstMember;
        String message="";

        // No remaining members selects the delete-all message; otherwise one checked member uses
        // the single-member string and several use the other, both formatted with the text built
        // above.
        if (remaining.size()==0) {
            message = getResources().getString(R.string.popup_msg_group_delete_confirm_deleteall);
        }
        else {
            if (checkedCount == 1) {
                message = String.format(getResources().getString(R.string.popup_msg_group_delete_confirm_new_single), firstMember);
            }
            else {
                message = String.format(getResources().getString(R.string.popup_msg_group_delete_confirm_new), firstMember);
            }
        }

        PopupNormalDialog dialog = new PopupNormalDialog(context, rootLayout);
        // A null title hides the title row of the popup.
        dialog.setContent(null, message,
                R.drawable.button_text_cancel, R.drawable.button_text_check);

        dialog.setListener(new PopupNormalDialog.PopupButtonListener() {
            @Override
            public void onLeftClick() {
                // Cancelling clears the shared operation flag that the confirm path sets.
                GroupCallContactLayout.groupOperationActive = false;
            }

            @Override
            public void onRightClick() {
                // Delete is disabled and then re-enabled 1000 ms later, so a second tap within
                // that window cannot start another request.
                setConfirmBtnEnable(false);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                        setConfirmBtnEnable(true);
                        }
                        }, 1000);
                // Stays true on success; each failure branch below, whether a non-200 status or a
                // request that was not sent, sets it back to false.
                GroupCallContactLayout.groupOperationActive = true;
                if(remaining.size()==0) {
                    // getSid() must hold a decimal integer or parseInt throws; a false return
                    // means the request was not issued, so the failure dialog is shown instead of
                    // waiting for a status.
                    if(GroupManager.requestGroupDetail(Integer.parseInt(members.getSid()),   new GroupManager.StatusListener() {
                        @Override
                        public void onStatus(int resultCode, int transactionId, int fileSize) {
                            if (resultCode == 200) {
                                String message = String.format(getResources().getString(R.string.popup_msg_deletegroup), members.getText());
                                ToastUtil.show(context, message);
                                // When opened from a list, the child just below the top of
                                // rootLayout is popped too; for example, with 4 children, index 2
                                // is removed.
                                if(isList) {
                                    int cnt1 = rootLayout.getChildCount();
                                    Logger.debug("TEST", "cnt="+cnt1+"view="+ rootLayout.getChildAt(cnt1-2).toString());
                                    rootLayout.popLayout((BaseLayout) rootLayout.getChildAt(cnt1-2), false);
                                }
                                // The close is posted 30 ms later rather than called inside this
                                // status callback.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onBackPressed();
                                    }
                                }, 30);

                            } else {
                                GroupCallContactLayout.groupOperationActive = false;
                                ToastUtil.show(context, R.string.popup_msg_deletegroup_failed);
                            }
                        }
                        @Override
                        public void onComplete(Object data) {
                        }
                    })) ;
                    else {
                        GroupCallContactLayout.groupOperationActive = false;
                        DialogHelper.showRequestFailed(context, rootLayout, null);
                    }

                }
                else {
                    if (GroupManager.editGroupMember(Integer.parseInt(members.getSid()), members.getText(), remaining, new GroupManager.StatusListener() {
                        @Override
                        public void onStatus(int resultCode, int transactionId, int fileSize) {
                            Logger.info("#LEESUJIN - GroupCallGroupDelUI. editGroup - resultCode : " + resultCode);
                            // On 200 the work runs 300 ms later: history entries tied to the group
                            // id are cleared unless the id is -1, history names are reset, the
                            // view closes and a toast names the group.
                            if (resultCode == 200) {

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {


                                        int group_id = Integer.parseInt(members.getSid());
                                        Logger.info("#LEESUJIN - GroupCallGroupDelUI. group_id : " + group_id);
                                        if (group_id != -1) {
                                            HistoryManager.clearGroupId(group_id);
                                            HistoryManager.resetHistoryName();
                                        }
                                        onBackPressed();
                                        String message = String.format(getResources().getString(R.string.popup_msg_deleteroom), members.getText());
                                        ToastUtil.show(context, message);


                                    }
                                }, 300);
                            } else {
                                GroupCallContactLayout.groupOperationActive = false;
                                ToastUtil.show(context, R.string.popup_msg_deleteroom_failed);
                            }
                        }

                        @Override
                        public void onComplete(Object data) {
                        }
                    })) ;
                    else {
                        GroupCallContactLayout.groupOperationActive = false;
                        DialogHelper.showRequestFailed(context, rootLayout, null);
                    }
                }

            }
        });
        dialog.showAtAnchor();
    }

    /**
     * Needed only for the path where hasChecked is false; without it the delete button has no
     * effect.
     */
    public void setGroupListener(GroupEditListener groupListener) {
        this.groupListener = groupListener;
    }

    public GroupEditListener groupListener = null;
}
