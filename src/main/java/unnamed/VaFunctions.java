/*
 * Runs member actions for the current room or call: block, unblock, follow, unfollow, exit,
 * reinvite, mute and removal from a group. Each action method first checks its input. It then
 * converts members to ContactObject lists and hands the caller's callback unchanged to
 * ServerRequests, Ti2LcsRequests or GroupManager. When the request call returns false, it logs and
 * shows a request-failed dialog on host. The show*Popup methods build a PopupNormalDialog and run
 * the matching action only on the right-hand confirm button; the left button does nothing. The
 * context and host fields are shared by every method for resources, dialogs and toasts.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomBaseObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;

import java.util.ArrayList;
import java.util.List;

public class VaFunctions
{
    /**
     * Source of string resources, toasts and dialogs, and passed to ContactSyncManager for
     * display-name lookups.
     */
    public final Context     context;
    /**
     * Anchor for every PopupNormalDialog and, after a cast to View, for the request-failed dialog,
     * so the object passed in must also be a View at runtime.
     */
    public final BaseLayout  host;

    /**
     * 멤버 리스너 인터페이스
     */
    public interface MemberListener
    {
    }

    /**
     * 생성자. Ctons.
     */
    public VaFunctions(Context context, BaseLayout host, MemberListener memberListener)
    {
        this.context = context;
        this.host = host;
    }

    /**
     * Returns false without any request when the list is null or empty. Otherwise the returned
     * boolean is only what ServerRequests.requestBlock returned, and the server's answer is left
     * to callback.
     */
    public boolean blockMembers(List<MemberValueExtractor> members, TI2HTTPRequestVerifier.IHttpResponse callback)
    {
        if(members == null || members.size() == 0)
        {
            Logger.error("VaFunctions", "apiSCSBlockMember() members is null or size 0");
            return false;
        }

        // API 호출!!
        List<ContactObject> contacts = (List<ContactObject>) toContacts(members);
        Logger.debug("VaFunctions", "[=>SCS] BLOCK|API|");
        boolean result = ServerRequests.requestBlock((ArrayList<ContactObject>) contacts, callback);

        if (result == false) {
            Logger.error("VaFunctions", "[=>SCS] BLOCK|API| request failed");
            // Failure is reported in two ways: this dialog for the user and the false return for
            // the caller.
            DialogHelper.showRequestFailed(context, (View)host, null);

            return false;
        }

        return true;
    }

    /**
     * Only the member's iuid is sent; mdn and name appear in the log line alone.
     */
    public boolean unfollowMember(MemberValueExtractor member, TI2HTTPRequestVerifier.IHttpResponse callback)
    {
        if(member == null) return false;

        // API 호출!!
        Logger.debug("VaFunctions", "[=>SCS] UNFOLLOW|API| IUID:" + member.getIuid() + " M:" + member.getMdn() + " N:" + member.getName());
        boolean result = ServerRequests.requestUnfollow(member.getIuid(), callback);

        if (result == false) {
            Logger.error("VaFunctions", "[=>SCS] UNFOLLOW|API| request failed");
            DialogHelper.showRequestFailed(context, (View)host, null);

            return false;
        }

        return true;
    }

    /**
     * The name shown in the confirm text comes from the member by default; inside a group call it
     * is replaced by the contact-sync display name looked up by mdn. Confirming calls exitMembers
     * with a list that holds just this member.
     */
    public void showExitMemberPopup(final MemberValueExtractor member, final TI2HTTPRequestVerifier.IHttpResponse callback)
    {
        if(member == null)
        {
            Logger.error("VaFunctions", "apiMemberExit member is null");
            return;
        }

        String name = member.getName();

        // Runtime and room may each be null; in either case the member's own name is kept.
        com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
        if(runtime != null)
        {
            RoomBaseObject roomObject = (RoomBaseObject) runtime.getRoom();

            if(roomObject != null) {
                // 그룹콜 이름 변경
                if(roomObject.isRoomType_GroupCall() == true)
                {
                    name = ContactSyncManager.getDisplayFullName(context, member.getMdn());
                }
            }
        }
        PopupNormalDialog dialog = new PopupNormalDialog(context, host);
        dialog.setContent(null, context.getString(R.string.va_button_exit_confirm, name), R.drawable.button_text_cancel, R.drawable.button_text_check);

        // exitMembers takes a list, so the single member is wrapped here; it is final so the
        // anonymous listener can capture it.
        final List<MemberValueExtractor> members = new ArrayList<>();
        members.add(member);

        dialog.setListener(new PopupNormalDialog.PopupButtonListener() {
            @Override
            public void onRightClick() {
                exitMembers(members, callback);
            }

            @Override
            public void onLeftClick() {
            }
        });

        dialog.showAtAnchor();
    }

    /**
     * member must be non-null because it is dereferenced at once. The ContactObject gets the iuid,
     * the mdn as normalized by PhoneNumberUtil2, the raw mdn and the name, so the follow request
     * carries both number forms.
     */
    public boolean followMember(MemberValueExtractor member, TI2HTTPRequestVerifier.IHttpResponse callback)
    {
        List<ContactObject> contacts = new ArrayList<>();
        String p164 = PhoneNumberUtil2.normalizeNumber(member.getMdn());

        ContactObject contactObject = new ContactObject(member.getIuid(), p164, member.getMdn(), member.getName());
        contacts.add(contactObject);

        // API 호출!!
        Logger.debug("VaFunctions", "[=>SCS] FOLLOW|API| IUID:" + member.getIuid() + " M:" + member.getMdn() + " P:"+ p164 +" N:" + member.getName());
        boolean result = ServerRequests.requestFollowAdd((ArrayList<ContactObject>) contacts, callback);

        if (result == false) {
            Logger.error("VaFunctions", "[=>SCS] FOLLOW|API| request failed");
            DialogHelper.showRequestFailed(context, (View)host, null);

            return false;
        }

        return true;
    }

    /**
     * Removing members from the call is carried out as Ti2LcsRequests.sendBanRequest. Null or
     * empty input returns false before any request is made.
     */
    public boolean exitMembers(List<MemberValueExtractor> members, TI2HTTPRequestVerifier.IHttpResponse callback)
    {
        if(members == null || members.size() == 0)
        {
            Logger.error("VaFunctions", "apiLCSExitMember() members is null or size 0");
            return false;
        }

        // API 호출!!
        List<ContactObject> contacts = (List<ContactObject>) toContacts(members);
        Logger.debug("VaFunctions", "[=>LCS] EXIT|API|");
        boolean result = Ti2LcsRequests.sendBanRequest((ArrayList<ContactObject>) contacts, callback);

        if (result == false) {
            Logger.error("VaFunctions", "[=>LCS] ExitMember|API| request failed");
            DialogHelper.showRequestFailed(context, (View)host, null);

            return false;
        }

        return true;
    }

    /**
     * Name selection works as in showExitMemberPopup. The title and message start as the
     * call-again strings; when isPTVTv is false both switch to the request-call-again variants.
     * The flag itself goes on through showConfirmPopup into reinviteMembers.
     */
    public void showReinvitePopup(final MemberValueExtractor member, final boolean isPTVTv, final TI2HTTPRequestVerifier.IHttpResponse callback)
    {
        if(member == null)
        {
            Logger.error("VaFunctions", "apiLCSReInviteMemberPopup member is null");
            return;
        }

        String name = member.getName();

        com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
        if(runtime != null)
        {
            RoomBaseObject roomObject = (RoomBaseObject) runtime.getRoom();

            if(roomObject != null) {
                // 그룹콜 이름 변경
                if(roomObject.isRoomType_GroupCall() == true)
                {
                    name = ContactSyncManager.getDisplayFullName(context, member.getMdn());
                }
            }
        }
        final List<MemberValueExtractor> members = new ArrayList<>();
        members.add(member);

        String title = context.getString(R.string.call_again);
        // The chosen name fills the format placeholder of the confirm string.
        String message = String.format(context.getString(R.string.va_button_reinvite_confirm), name);

        if (isPTVTv == false) {
            title = context.getString(R.string.requst_call_again);
            message = String.format(context.getString(R.string.va_button_reinvite_request_confirm), name);
        }

        showConfirmPopup(title, message, isPTVTv, members, callback);
    }

    /**
     * Despite its general name, the confirm button here always runs reinviteMembers. The same
     * message text that the dialog displays is also sent with the reinvite request.
     */
    public final void showConfirmPopup(String title, final String message, final boolean flag, final List<MemberValueExtractor> members, final TI2HTTPRequestVerifier.IHttpResponse callback)
    {
        PopupNormalDialog dialog = new PopupNormalDialog(context, host);
        dialog.setContent(title, message, R.drawable.button_text_cancel, R.drawable.button_text_check);

        dialog.setListener(new PopupNormalDialog.PopupButtonListener() {
            @Override
            public void onRightClick() {
                // API 호출!!
                reinviteMembers(message, flag, members, callback);
            }

            @Override
            public void onLeftClick() {
            }
        });

        dialog.showAtAnchor();
        return;
    }

    /**
     * The message and isPTVTV are passed through to sendReinviteToCurrentRoom unchanged, along
     * with the contacts built from members.
     */
    public boolean reinviteMembers(String message, boolean isPTVTV, List<MemberValueExtractor> members, TI2HTTPRequestVerifier.IHttpResponse callback)
    {
        if(members == null || members.size() == 0)
        {
            Logger.error("VaFunctions", "apiLCSReInviteMember() members is null or size 0");
            return false;
        }

        //RE INVITE MEMBER API 호출!!
        List<ContactObject> contacts = (List<ContactObject>) toContacts(members);
        Logger.debug("VaFunctions", "[=>LCS] REINVITE|API|");
        boolean result = Ti2LcsRequests.sendReinviteToCurrentRoom(message, isPTVTV, (ArrayList<ContactObject>) contacts, callback);

        if (result == false) {
            Logger.error("VaFunctions", "[=>LCS] apiLCSReInviteMember|API| request failed");
            DialogHelper.showRequestFailed(context, (View)host, null);

            return false;
        }

        return true;
    }

    /**
     * Mute and unmute share one path: isMute is passed straight to sendBlockRequest for every
     * member in the list.
     */
    public boolean muteMembers(boolean isMute, List<MemberValueExtractor> members, TI2HTTPRequestVerifier.IHttpResponse callback)
    {
        if(members == null || members.size() == 0)
        {
            Logger.error("VaFunctions", "apiLCSMute() members is null or size 0");
            return false;
        }

        // API 호출!!
        List<ContactObject> contacts = (List<ContactObject>) toContacts(members);
        Logger.debug("VaFunctions", "[=>LCS] apiLCSMute|API|");
        boolean result = Ti2LcsRequests.sendBlockRequest(isMute, (ArrayList<ContactObject>) contacts, callback);

        if (result == false) {
            Logger.error("VaFunctions", "[=>LCS] apiLCSMute|API| request failed");
            DialogHelper.showRequestFailed(context, (View)host, null);

            return false;
        }

        return true;
    }

    /**
     * A null member is logged, but a null room returns silently. The dialog lists the members that
     * should remain after deletion, and confirming passes that list to deleteMembers.
     */
    public void showDeleteMemberPopup(final RoomObject room, final MemberValueExtractor member, final TI2HTTPRequestVerifier.IHttpResponse callback)
    {
        if(member == null)
        {
            Logger.error("VaFunctions", "apiSCSDeleteMemberPopup member is null");
            return;
        }

        if (room == null)
        {
            return;
        }

        // The name gets " 1" appended before it fills the placeholder of
        // popup_msg_group_delete_confirm_.
        String name = member.getName() + " 1";
        String strMsg = context.getResources().getString(R.string.popup_msg_group_delete_confirm_);
        strMsg = String.format(strMsg, name);

        PopupNormalDialog dialog = new PopupNormalDialog(context, host);
        dialog.setContent(null, strMsg, R.drawable.button_text_cancel, R.drawable.button_text_check);

        // 삭제 후 남을 멤버 리스트 생성
        final ArrayList<MemberValueExtractor> members = new ArrayList<>();
        // When the room has more than one member, every non-null room member whose mdn differs
        // from the target's is kept. For example, a room of A, B and C with B targeted gives [A,
        // C]. A room of one gives [member] itself.
        int count = room.count();

        if (count > 1) {

            for (int i=0; i<count; i++) {
                MemberValueExtractor currentMember = room.get(i);
                // Matching is by mdn, so any other entry sharing the target's number is dropped
                // too; each room member's mdn must be non-null for equals to be called.
                if ((currentMember != null) && !currentMember.getMdn().equals(member.getMdn())) {
                    members.add(currentMember);
                }
            }

        } else {
            members.add(member);
        }

        dialog.setListener(new PopupNormalDialog.PopupButtonListener() {
            @Override
            public void onRightClick() {
                // API 호출!!
                deleteMembers(room, members, callback);
            }

            @Override
            public void onLeftClick() {
            }
        });

        dialog.showAtAnchor();
    }

    /**
     * members is the list of members that should remain. If its contact count equals room.count(),
     * nothing is being removed, so the group-level request is sent. Otherwise editGroupMember
     * sends the remaining contacts. For example, in a room of 3 with B removed, [A, C] gives 2 ≠ 3
     * and takes the edit path. In a room of 1, [member] gives 1 = 1 and takes the group path. room
     * must be non-null, and getSid() must parse as an int or parseInt throws.
     */
    public boolean deleteMembers(RoomObject room, ArrayList<MemberValueExtractor> members, TI2HTTPRequestVerifier.IHttpResponse callback)
    {
        if(members == null || members.size() == 0)
        {
            Logger.error("VaFunctions", "apiSCSDeleteMember() members is null or size 0");
            return false;
        }

        Logger.debug("VaFunctions", "[=>LCS] DELETE FROM GROUP|API|");
        ArrayList<ContactObject> contacts = ContactSyncManager.toContactList(members, false);

        // 현재 방 멤버 수 = 전달받은 멤버 수 -> 방 삭제
        if (contacts.size() == room.count()) {

            boolean ret = GroupManager.requestGroupDetail(Integer.parseInt(room.getSid()), new GroupManager.StatusListener() {
                @Override
                public void onStatus(int statusCode, int callInd, int seqId) {
                    Logger.debug("#HONGGILDONG - CommonVA(profile). deleteGroup - resultCode : " + statusCode);

                    // Only a 200 status shows the success toast and reports through callback with
                    // code 200 and the result_group_delete text. Any other status shows a failure
                    // toast and does not call callback.
                    if(statusCode == 200)
                    {
                        String[] args = { room.getText() };
                        final String strMsg = String.format(context.getResources().getString(R.string.popup_msg_deletegroup), args);

                        // Toast message
                        ToastUtil.show(context, strMsg);
                        callback.onResult(TI2HTTP.EHTTP_ERROR.SET(200), context.getResources().getString(R.string.result_group_delete));
                    }
                    else
                    {
                        // Toast message
                        ToastUtil.show(context, R.string.popup_msg_deletegroup_failed);
                    }
                }

                @Override
                public void onComplete(Object object) {

                }
            });

            // False here means the request was not sent, as opposed to a non-200 status that
            // arrives later through onStatus.
            if (ret == false) {
                DialogHelper.showRequestFailed(context, (View)host, null);

                return false;
            }

        } else {

            boolean ret = GroupManager.editGroupMember(Integer.parseInt(room.getSid()), room.getText(), contacts, new GroupManager.StatusListener() {
                @Override
                public void onStatus(int statusCode, int callInd, int seqId) {
                    Logger.debug("#HONGGILDONG - CommonVA(profile). editGroup - resultCode : " + statusCode);

                    if(statusCode == 200)
                    {
                        // The sid is parsed again inside the listener. Unless it is -1, the
                        // history entries tied to this group id are cleared and the history name
                        // is reset.
                        int groupid = Integer.parseInt(room.getSid());
                        Logger.debug("#HONGGILDONG - GroupCallGroupDelUI. group_id : " + groupid);

                        if(groupid != -1) {
                            HistoryManager.clearGroupId(groupid);
                            HistoryManager.resetHistoryName();
                        }

                        String[] args = { room.getText() };
                        final String strMsg = String.format(context.getResources().getString(R.string.popup_msg_deleteroom), args);

                        // Toast message
                        ToastUtil.show(context, strMsg);
                        // The edit path reports with result_group_edit so the caller can tell it
                        // apart from the whole-group result above.
                        callback.onResult(TI2HTTP.EHTTP_ERROR.SET(200), context.getResources().getString(R.string.result_group_edit));
                    }
                    else
                    {
                        // Toast message
                        ToastUtil.show(context, R.string.popup_msg_deleteroom_failed);
                    }
                }

                @Override
                public void onComplete(Object object) {

                }
            });

            if (ret == false) {
                DialogHelper.showRequestFailed(context, (View)host, null);

                return false;
            }

        }

        return false;
    }

    /**
     * A null iuid returns false before any request is made. Otherwise the request carries only the
     * iuid, and the result is what requestUnblock returned.
     */
    public boolean unblockMember(String iuid, TI2HTTPRequestVerifier.IHttpResponse callback)
    {
        if(iuid == null)
        {
            Logger.error("VaFunctions", "apiSCSUnblockMember() iuid is null");
            return false;
        }

        // API 호출!!
        Logger.debug("VaFunctions", "[=>SCS] UNBLOCK|API| iuid:" + iuid);
        boolean result = ServerRequests.requestUnblock(iuid, callback);

        if (result == false) {
            Logger.error("VaFunctions", "[=>SCS] UNBLOCK|API| request failed");
            DialogHelper.showRequestFailed(context, (View)host, null);

            return false;
        }

        return true;
    }

    /**
     * Returns null for a null or empty list. It also returns null, dropping any contacts already
     * built, as soon as one element is null. Each ContactObject gets the member's iuid, the
     * member's name as both nickname and display name, and the mdn stored through setE164Number.
     */
    public List<?> toContacts(List<MemberValueExtractor> members)
    {
        if(members == null || members.size() == 0)
        {
            Logger.error("VaFunctions", "convertToContacts() members is null or size 0");
            return null;
        }

        List<ContactObject> contacts = new ArrayList<ContactObject>();

        // These separator lines bracket the per-member debug lines of one conversion in the log.
        Logger.debug("VaFunctions", "================================================");

        for (MemberValueExtractor member : members) {

            if (member == null)
            {
                return null;
            }

            Logger.debug("VaFunctions", "=>LCS|SCS|MEMBER|" + member.getIuid() + " N:" + member.getName() + " M:"  + member.getMdn());

            ContactObject request = new ContactObject();
            request.setIuid(member.getIuid());

            request.setNickName(member.getName());
            request.setDisplayName(member.getName());
            request.setE164Number(member.getMdn());
            contacts.add(request);
        }
        Logger.debug("VaFunctions", "================================================");

        return contacts;
    }
}
