/*
 * Presents a contact picker for group calls: the user builds a scrolling strip of selected
 * contacts, and then, depending on contactType and fromCallScreen, the layout places a new group
 * call, invites people into the current room, creates or edits a saved group, adds members to a
 * room in memory, or hands the selection back to a listener. selectedContacts and the chips in
 * selectedContainer are kept index-aligned by inserting and removing both together, and each add
 * or remove reruns refreshButtons, updateSelectedCount and the selection listeners. Server
 * requests answer through callbacks that post UI work to the handler and mostly finish by closing
 * the screen with onBackPressed.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Runtime;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.GroupObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomBaseObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Also registered as an app-bar offset listener, but its onOffsetChanged body is empty, so offsets
 * have no effect here.
 */
public class GroupCallContactLayout extends SubTitleView  implements AppBarLayout.OnOffsetChangedListener {
    public static final String logTag = GroupCallContactLayout.class.getSimpleName();
 
    /**
     * Shared by every instance because it is static and mutable. It acts as the selection ceiling
     * in addContact2, getSelectedStatus and the over-limit checks in handleCallClick.
     */
    public static int maxSelectedCount = 100;
    /**
     * Static flag set to true while a group create or edit request is in flight, and set back to
     * false on cancel, on a failed status, or when the request cannot be sent.
     */
    public static boolean groupOperationActive;
    /**
     * Picks the buttons in bindViews, the branch in onConfirmClicked and, together with
     * isInviteType, how the constructor treats its contact list. Type 0 shows the idle call
     * button, 1 and 2 are invite modes, 3 adds members to a room, 4 returns the chosen
     * participants, and 6 routes createGroup into editGroup.
     */
    public int contactType = 0;
    public final BaseLayout host;///< 상위 BaseLayout의 instance
    public final ContactSearchView searchView; ///< 전화번호부 검색 view
    public final ArrayList<ContactObject> selectedContacts; ///< 선택된 contact review list
    public final HorizontalScrollView selectedScroll;
    public final LinearLayout selectedContainer;
    public final TextView selectedCountText; ///< countText
    public TextView confirmButton; ///< OK Button
    public View idleCallContainer; ///< 미접속시 전화걸기
    public ImageView idleCallButton;
    public View busyOnNetContainer; ///< 접속중 그룹통화
    public ImageView busyOnNetCallButton; ///< 접속중 그룹통화
    public View busyOffNetContainer; ///< 접속중 그룹통화 (타망)
    public ImageView busyOffNetCallButton; ///< 접속중 그룹통화 (타망)
    public View callButtonContainer;
    public final View dividerLine;
    /**
     * Contacts handed to the constructor for non-invite types. They start out as chips marked
     * selected, and getAddedList and refreshButtons subtract them so that only newly picked
     * contacts count.
     */
    public ArrayList<ContactObject> excludedList = null; ///< 제외 contact list
    /**
     * Contacts handed to the constructor for invite types. addContact2 refuses any contact whose
     * number is on this list, so these people cannot be picked again.
     */
    public ArrayList<ContactObject> invitableList = null; ///< invite contact list
    /**
     * -1 means no saved group is behind the selection. Each user add (internal false), removal or
     * chip tap resets it to -1, and the call paths read it to choose the room name and the history
     * group tag.
     */
    public int selectedGroupId = -1; ///< group id
    /**
     * Chooses what the confirm button does: true routes to createGroup for any contactType, and
     * false routes to onConfirmClicked.
     */
    public  final  boolean fromCallScreen;
    public final ArrayList<ContactSelectionListener> selectionListeners = new ArrayList<>(); ///< Contact selection listener 등록 list
    /**
     * Installed on the confirm button in the constructor, after bindViews has assigned it.
     */
    public final View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (GroupCallContactLayout.this.fromCallScreen) {
                GroupCallContactLayout.this.createGroup();
            } else {
                GroupCallContactLayout.this.onConfirmClicked();
            }
        }
    };
    /**
     * Optional listener. onConfirmClicked uses it in type 4 to pass back the live selectedContacts
     * list itself, not a copy.
     */
    public ContactSelectedListener contactSelectedListener = null;
    /**
     * Fired after a successful invite in requestInviteDialing and after the in-memory member add
     * in addMembersToRoom. It is not fired by sendInviteRequest.
     */
    public ContactCompletedListener contactCompletedListener = null; ///< 초대 및 그룹생성의 성공 callback
    /**
     * Shared by the three call buttons. handleCallClick tells them apart by view id.
     */
    public View.OnClickListener callButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.debug(this, "onClickCallButtonListener() view=[%s]", view);
            GroupCallContactLayout.this.handleCallClick(view);
        }
    };

    /**
     * Same as the full constructor, with -1 as the extra argument, which the full constructor
     * never reads.
     */
    public GroupCallContactLayout(RootLayout rootLayout, BaseLayout host, ArrayList<ContactObject> contacts, boolean fromCallScreen, int type) {
        this(rootLayout, host, contacts, fromCallScreen, type, -1);
    }

    /**
     * The steps run in a fixed order. Views are looked up before updateSelectedCount and bindViews
     * use them. bindViews must run before the confirm button gets its listener and before
     * refreshButtons. excludedList is assigned before the contacts are added, so isExcluded can
     * mark their chips.
     */
    public GroupCallContactLayout(RootLayout rootLayout, BaseLayout host, ArrayList<ContactObject> contacts, boolean fromCallScreen, int type, int extra) {

        // Sets the default title. Types 4, 1 and 2 replace it just below.
        super(rootLayout, R.layout.contact, R.string.contact_title);

        this.contactType = type;

        // -- title setting
        if (type == 4) {
            setTitle(R.string.contact_ui_participant_mod_title);
        } else if (type == 2 || type == 1) {
            setTitle(R.string.sub_title_invite_user);
        }

        // Makes the screen resize for the soft keyboard, so the search field and the bottom
        // buttons stay visible while typing.
        setSoftInputResize();

        this.host = host;
        this.fromCallScreen = fromCallScreen;

        // -- search view list
        this.searchView = new ContactSearchView(this.rootLayout, this);
        ((LinearLayout) this.findViewById(R.id.ID_CONTACT_SEARCH_LAYOUT)).addView(this.searchView);
        // Newest contacts sit at index 0. addContact2 inserts each chip at child index 0 as well,
        // so list index and chip index stay equal.
        this.selectedContacts = new ArrayList<>();
        this.selectedScroll = ((HorizontalScrollView) this.findViewById(R.id.ID_CONTACT_SELECTED_SCROLL));
        this.selectedContainer = ((LinearLayout) this.findViewById(R.id.ID_CONTACT_SELECTED_CONTAINER_LAYOUT));
        this.dividerLine = this.findViewById(R.id.ID_CONTACT_LINE);
        this.selectedCountText = (TextView) this.findViewById(R.id.ID_SUB_TITLE_TXT_SELECTED_COUNT);
        // Shows 0 at this point, because nothing has been added yet.
        this.updateSelectedCount();
        this.bindViews(); ///< 각 View를 초기화

        // -- ok button .
        this.confirmButton.setOnClickListener(this.confirmClickListener);
        // Runs while excludedList is still null and the selection is empty, so it hides the strip
        // and the divider and leaves the confirm button disabled.
        this.refreshButtons();

        // -- if list exist
        if (contacts != null) {
            // In invite modes the given contacts are only remembered as blocked numbers and are
            // not shown. In other modes they become pre-selected chips through the normal add
            // path, which also applies the selection limit.
            if (isInviteType()) {
                this.invitableList = contacts;
            } else {
                // Kept as the same list object the caller passed in, so later changes the caller
                // makes to that list also change what counts as excluded.
                this.excludedList = contacts;
                int size = contacts.size();

                for (int i = 0; i < size; ++i) {
                    this.addContactSimple(contacts.get(i));
                }
            }
        }
    }

    /**
     * True while one more pick still stays under the limit. With maxSelectedCount 100, a selection
     * of 98 gives 99 < 100, which is true, and a selection of 99 gives 100 < 100, which is false.
     */
    public boolean getSelectedStatus() {
        return selectedContacts.size() + 1 < maxSelectedCount;
    }

    /**
     * 호출 버튼들의 visible을 설정한다.
     */
    public void setButtonCallVisible(boolean visible) {
        // Toggles only the three buttons. Their containers keep the visibility that bindViews gave
        // them, so a button can be VISIBLE inside a container that is GONE.
        if (visible) {
            this.idleCallButton.setVisibility(View.VISIBLE);
            this.busyOnNetCallButton.setVisibility(View.VISIBLE);
            this.busyOffNetCallButton.setVisibility(View.VISIBLE);
        } else {
            this.idleCallButton.setVisibility(View.GONE);
            this.busyOnNetCallButton.setVisibility(View.GONE);
            this.busyOffNetCallButton.setVisibility(View.GONE);
        }
    }

    /**
     * 선택 완료 리스너 등록
     */
    public void setContactCompletedListener(ContactCompletedListener listener) {
        this.contactCompletedListener = listener;
    }

    /**
     * 단말 콘택트 선택 리스너 등록
     */
    public void setContactSelectedListener(ContactSelectedListener listener) {
        this.contactSelectedListener = listener;
    }

    /**
     * The setTitle argument is not read. This always builds type 0 with the default title and the
     * idle call button.
     */
    public GroupCallContactLayout(RootLayout rootLayout, BaseLayout host, ArrayList<ContactObject> contacts, boolean fromCallScreen, boolean setTitle) {
        this(rootLayout, host, contacts, fromCallScreen, 0, -1);
    }

    /**
     * 호출버튼을 클릭시 처리 하는 callback
     */
    public final void handleCallClick(final View view) {
        // -- 0.2초 후 처리
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after the tap on the handler. Any case that returns early skips the
                // timed close at the end. Any case that reaches its break, including the idle case
                // when a permission check declines, schedules the close.
                switch (view.getId()) {
                    case R.id.ID_CONTACT_BTN_IDLE_CALL: {                     ///< 미접속(일반 그룹통화 요청)
                        // An ongoing phone call blocks a new group call. The toast is shown, and
                        // the method returns before the close is scheduled.
                        if (PhoneInfo.isInCall(GroupCallContactLayout.this.context)) {
                            ToastUtil.show(GroupCallContactLayout.this.context, R.string.toast_msg_aready_calling);
                            return;
                        } else if (GroupCallContactLayout.this.selectedContacts.size() == 0) { ///< 선택된 contact 가  0개
                            ToastUtil.show(GroupCallContactLayout.this.context, R.string.popup_msg_group_no_selected);
                            return;
                        } else if (GroupCallContactLayout.this.selectedContacts.size() > maxSelectedCount) {

                            ToastUtil.show(GroupCallContactLayout.this.context,
                                    GroupCallContactLayout.this.context.getString(R.string.toast_group_call_max, Integer.valueOf(maxSelectedCount)));
                            return;
                        }

                        // The billing info and the individual-billing preference together choose
                        // the request. If billing is not integrated, or the preference is set, the
                        // call goes through requestImmediateCall3. Only integrated billing with
                        // the preference unset goes through requestGroupCall.
                        BillingInfo billing = PhoneInfo.collectSystemInfo(GroupCallContactLayout.this.context);
                        boolean isIndividualbillingType = PrefStore.getBoolean(GroupCallContactLayout.this.context, "skt_billing_type_individual", false);
                        if (!billing.isIntegratedBilling() || isIndividualbillingType) {

                            // Must pass the reservation check for every selected contact. A
                            // failure skips the request but still reaches break.
                            if (CallPermissionChecker.validateReserveContacts(GroupCallContactLayout.this.context, GroupCallContactLayout.this.selectedContacts)) {
                                GroupCallContactLayout.this.requestImmediateCall3(GroupCallContactLayout.this.selectedContacts);
                            }

                        } else {  // 통합과금일 경우
                            Log.d(GroupCallContactLayout.logTag, "requestCall. 통합과금");
                            if (CallPermissionChecker.validateCallContacts(GroupCallContactLayout.this.context, GroupCallContactLayout.this.selectedContacts )) {
                                GroupCallContactLayout.this.requestGroupCall();
                            }
                        }
                    }
                        break;
                    case R.id.ID_CONTACT_BTN_BUSY_SKT_CALL:     ///< 접속 중 (초대 요청)
                        Logger.info("onClickCallButtonListener/ID_CONTACT_BTN_BUSY_SKT_CALL");
                        // Unlike the idle case, an empty selection is not caught here.
                        // requestInviteDialing later toasts and returns false, which returns
                        // before the close.
                        if (GroupCallContactLayout.this.selectedContacts.size() > maxSelectedCount) {
                            ToastUtil.show(GroupCallContactLayout.this.context, GroupCallContactLayout.this.context.getString(R.string.toast_group_call_max, Integer.valueOf(maxSelectedCount)));
                            return;
                        } else {
                            // Each contact must pass the call check, with its third argument true.
                            // The first failure aborts the whole invite.
                            for (ContactObject selectedContact : GroupCallContactLayout.this.selectedContacts) {
                                if (!CallPermissionChecker.validateCallContact(GroupCallContactLayout.this.context, selectedContact, true)) {
                                    return;
                                }
                            }

                            // Without a runtime or a current room, the tap is dropped silently and
                            // no close is scheduled.
                            Runtime runtime = Storage.getInstance().getRuntime();
                            if (runtime == null)
                                return;
                            RoomBaseObject room = runtime.getRoom();
                            if (room == null)
                                return;

                            // Rooms that use the messaging method also need each contact to pass
                            // the reservation check, on top of the call check above.
                            if (room.isMethodMessaging()) {
                                for (ContactObject selectedContact : GroupCallContactLayout.this.selectedContacts) {
                                    if (!CallPermissionChecker.validateReserveContact(GroupCallContactLayout.this.context, selectedContact, true)) {
                                        return;
                                    }
                                }
                            }

                            boolean isIndividualbillingType = PrefStore.getBoolean(GroupCallContactLayout.this.context, "skt_billing_type_individual", false);
                            Log.d(GroupCallContactLayout.logTag, "requestCall - ID_CONTACT_BTN_BUSY_SKT_CALL. isIndividualbillingType : " + isIndividualbillingType);
                            // The individual-billing preference flips the dialing flag: when it is
                            // set, the invite is sent as not dialing, and otherwise as dialing.
                            if (!GroupCallContactLayout.this.requestInviteDialing(!isIndividualbillingType)) {
                                return;
                            }
                        }
                        break;
                    case R.id.ID_CONTACT_BTN_BUSY_NSKT_CALL:    ///< 타망 (초대 요청)
                        Logger.info("onClickCallButtonListener/ID_CONTACT_BTN_BUSY_NSKT_CALL");
                        // The off-net case applies only the reservation check and always sends the
                        // invite with the dialing flag false.
                        if (GroupCallContactLayout.this.selectedContacts.size() > maxSelectedCount) {
                            ToastUtil.show(GroupCallContactLayout.this.context, GroupCallContactLayout.this.context.getString(R.string.toast_group_call_max, Integer.valueOf(maxSelectedCount)));
                            return;
                        } else {

                            for (ContactObject selectedContact : GroupCallContactLayout.this.selectedContacts) {
                                if (!CallPermissionChecker.validateReserveContact(GroupCallContactLayout.this.context, selectedContact, true)) {

                                    return;
                                }
                            }
                            if (!GroupCallContactLayout.this.requestInviteDialing(false)) {
                                return;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // 3초 후 화면 종료
                GroupCallContactLayout.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 3 s after a case ends with break. It closes the picker even while
                        // an invite or call request started above may still be waiting for its
                        // answer.
                        GroupCallContactLayout.this.onBackPressed();
                    }
                }, 3000L);
            }
        }, 200L);
    }

    /**
     * view configure 활성
     */
    public final void bindViews() {
        // Assigns the button fields that the constructor and refreshButtons use right after this
        // call. All containers start hidden and the confirm button starts hidden and disabled, so
        // only the branch below decides what shows.
        this.confirmButton = (TextView) this.findViewById(R.id.ID_SUB_TITLE_BTN_CONFIRM);
        this.idleCallContainer = this.findViewById(R.id.ID_CONTACT_CALL_IDLE_CONTAINER);
        this.idleCallButton = (ImageView) this.findViewById(R.id.ID_CONTACT_BTN_IDLE_CALL);
        this.busyOnNetContainer = this.findViewById(R.id.ID_CONTACT_CALL_BUSY_SKT_CONTAINER);
        this.busyOnNetCallButton = (ImageView) this.findViewById(R.id.ID_CONTACT_BTN_BUSY_SKT_CALL);
        this.busyOffNetContainer = this.findViewById(R.id.ID_CONTACT_CALL_BUSY_NSKT_CONTAINER);
        this.busyOffNetCallButton = (ImageView) this.findViewById(R.id.ID_CONTACT_BTN_BUSY_NSKT_CALL);
        this.callButtonContainer = this.findViewById(R.id.ID_CONTACT_BTN_CONTAINER);
        this.idleCallContainer.setVisibility(View.GONE);
        this.busyOnNetContainer.setVisibility(View.GONE);
        this.busyOffNetContainer.setVisibility(View.GONE);
        this.callButtonContainer.setVisibility(View.GONE);
        this.idleCallButton.setOnClickListener(this.callButtonListener);
        this.busyOnNetCallButton.setOnClickListener(this.callButtonListener);
        this.busyOffNetCallButton.setOnClickListener(this.callButtonListener);
        this.confirmButton.setVisibility(View.GONE);
        this.confirmButton.setEnabled(false);

        // contact type 별로 확인 버튼 또는 호출 버튼을 보여준다.
        if (contactType == 1 || contactType == 3 || contactType == 4) {
            // Types 1, 3 and 4 show the confirm button. Its enabled state then follows
            // refreshButtons.
            this.confirmButton.setVisibility(View.VISIBLE);
        } else if (contactType == 2) {
            // Type 2 shows exactly one busy-call container, on-net or off-net, chosen by the
            // subscriber check on the collected system info, plus the shared bottom bar.
            if (PhoneInfo.collectSystemInfo(context).isSktUser()) {
                this.busyOnNetContainer.setVisibility(View.VISIBLE);
            } else {
                this.busyOffNetContainer.setVisibility(View.VISIBLE);
            }
            this.callButtonContainer.setVisibility(View.VISIBLE);
        } else if (contactType == 5 || contactType == 6) {
            // Types 5 and 6 also show only the confirm button. Whether it does anything depends on
            // fromCallScreen, because onConfirmClicked has no case for them.
            this.confirmButton.setVisibility(View.VISIBLE);
        } else {
            // Any other type, including the 0 used by the five-argument constructor, shows the
            // idle call button.
            this.idleCallContainer.setVisibility(View.VISIBLE);
            this.callButtonContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 초대요청을 한다
     */
    public final boolean requestInviteIfDialing() {

        // Bridges type 2 confirm clicks to requestInviteDialing, passing along whether the current
        // room uses the dialing method.
        Runtime runtime = Storage.getInstance().getRuntime();
        if (runtime == null) {
            Logger.info(this, "invite request. but runtime is null");
            return false;
        }
        RoomObject room = runtime.getRoom();
        // Called on the room without a null check, unlike sendInviteRequest, which returns false
        // for a null room.
        boolean isDialingMethod = room.isMethodDialing();
        return requestInviteDialing(isDialingMethod);
    }

    /**
     * 선택된 contact list의 상태에 따라 confirm 버튼을 활성화한다
     */
    public final void refreshButtons() {
        // The strip and its divider are shown only when at least one contact is selected.
        if (selectedContacts.size() == 0) {
            selectedScroll.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        } else {
            selectedScroll.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        }

        // The number of newly added members is the selection size minus the pre-selected excluded
        // count, when an excluded list exists.
        int addMemberSize = selectedContacts.size();

        if (null != excludedList) {
            addMemberSize = selectedContacts.size() - excludedList.size();
        }

        // The button starts disabled, and only the branches below can enable it.
        confirmButton.setEnabled(false);
        // A zero difference can still hide a swap. Example: excluded A and B, the user removes B
        // and adds C. The selection is 2 minus 2 excluded, which is 0, but C matches no excluded
        // iuid, so the button is enabled. With A and B still selected, every contact matches, and
        // the button stays disabled.
        if (0 == addMemberSize) {
            // excludedList cannot be null here while the selection is non-empty: with no excluded
            // list, addMemberSize equals the selection size, so zero means an empty selection and
            // the loop body never runs.
            for (ContactObject contact2 : selectedContacts) {
                boolean valid = false;
                for (ContactObject contact1 : excludedList) {
                    if (contact2.getIuid() == contact1.getIuid()) {
                        valid = true;
                        break;
                    }
                }

                if (!valid) {
                    confirmButton.setEnabled(true);
                    break;
                }
            }

        } else {
            // Any non-zero difference enables the button, including a negative one. Example: 3
            // excluded and 2 selected gives -1, which enables it.
            confirmButton.setEnabled(true);
        }
    }

    /**
     * 선택된 contact list 개수를 update.
     */
    public final void updateSelectedCount() {
        // Shows the raw selection size, including excluded pre-selected contacts.
        String text = String.valueOf(selectedContacts.size());
        this.selectedCountText.setText(text);
    }

    /**
     * 확인버튼의 string setting
     */
    public void setConfirmText(String str) {
        this.confirmButton.setText(str);
    }

    /**
     * 선택된 contact list 안에 해당 번호가 있는지 확인
     */
    public boolean containsNumber(String msisdn) {
        // Compares by E.164 number only. A null msisdn throws inside the try, which is caught and
        // printed, and the method returns false.
        try {
            int size = this.selectedContacts.size();

            for (int i = 0; i < size; ++i) {
                if (msisdn.equals(this.selectedContacts.get(i).getE164Number())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * contact 가 제외되었는지 확인
     */
    public boolean isExcluded(ContactObject contact) {
        // Matches by E.164 number, not by object identity, and skips null entries. With no
        // excluded list, nothing counts as excluded.
        if (this.excludedList != null) {
            String msisdn = contact.getE164Number();
            int size = this.excludedList.size();

            for (int i = 0; i < size; ++i) {
                ContactObject excluded = this.excludedList.get(i);
                // The number is read from the list entry first, so an excluded entry with a null
                // number would throw here instead of being skipped.
                if (excluded != null && excluded.getE164Number().equals(msisdn)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * contact 가 invite 가능한 상태인지 확인
     */
    public boolean isInvitable(ContactObject contact) {
        // Same number match as isExcluded, against the invite-mode list. addContact2 treats a true
        // result as a reason to refuse the contact.
        if (this.invitableList != null) {
            String msisdn = contact.getE164Number();
            int size = this.invitableList.size();

            for (int i = 0; i < size; ++i) {
                ContactObject invitable = this.invitableList.get(i);
                if (invitable != null && invitable.getE164Number().equals(msisdn)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void destroy() {
        // The host receives the live selectedContacts list before teardown, so it sees whatever
        // was still selected when the screen closed.
        if (this.host != null) {
            this.host.handleDataUpdate(this.selectedContacts);
        }

        // Sets the animators on the root layout before super.destroy runs the removal, so the exit
        // uses these transitions.
        this.rootLayout.setLayoutAnimation(R.animator.layout_show, R.animator.layout_resume, R.animator.layout_hide, R.animator.layout_remove);
        this.hideLoadingOverlay();
        super.destroy();
    }

    @Override
    public void resume() {
        super.resume();
        // Resuming this layout resumes the embedded search view, which loads the contacts.
        this.searchView.resume();
    }

    /**
     * 유효하지 않은 번호의 contact만 필터링
     */
    public final ArrayList<ContactObject> getValidSelected() {
        // Despite its name, this returns the selected contacts whose normalized number fails
        // PhoneNumberUtil2.isValidKoreanNumber. An empty result means every selected number
        // passed. Null entries are skipped.
        ArrayList<ContactObject> phoneNumbers = new ArrayList<ContactObject>();
        ArrayList<ContactObject> selectedList = selectedContacts;

        if (null != selectedList) {
            for (int i = 0, length = selectedList.size(); i < length; i++) {
                ContactObject contact = selectedContacts.get(i);
                if (contact != null) {
                    // The number is normalized before the check, so formatting characters do not
                    // change the outcome.
                    String cleanNumber = PhoneNumberUtil2.normalizeNumber(contact.getE164Number());
                    if (!PhoneNumberUtil2.isValidKoreanNumber(cleanNumber)) {
                        phoneNumbers.add(contact);
                    }
                }
            }
        }

        return phoneNumbers;
    }

    public void removeAllSelected() {
        // Works on a clone because removeContact2 removes from selectedContacts. Iterating the
        // live list while removing from it would throw ConcurrentModificationException.
        this.removeContactList2((ArrayList<ContactObject>) this.selectedContacts.clone());
    }

    @Override
    public boolean isInSelectionMode() {
        // Only adds a debug log before delegating. Selection-mode handling is left to the
        // superclass.
        Logger.debug(this, "onBack()");
        return super.isInSelectionMode();
    }

    public boolean addContactSimple(ContactObject contact) {
        // Goes through the user path (internal false), so it resets selectedGroupId and enforces
        // the selection limit.
        return this.addContact2(contact, false);
    }

    public boolean addContact2(final ContactObject contact, boolean internal) {
        // Only user adds forget the saved group. An internal add keeps selectedGroupId.
        if (!internal) {
            selectedGroupId = -1;
            Logger.debug("rroe", "addContact() - selectedGroupId:" + selectedGroupId);
        }

        // Invite-mode members already in the call, and numbers already in the selection, are
        // refused silently, with a false result and no toast.
        if (this.isInvitable(contact)) {
            return false;
        } else {
            if (this.containsNumber(contact.getE164Number())) {
                return false;
            } else {
                // The prospective count is the selection plus this new contact. During a phone
                // call with a RoomObject tag, it becomes the selection plus the room's member
                // list, without the +1.
                int memberCount = this.selectedContacts.size();
                memberCount = memberCount + 1;
                // Example with limit 100: not in a call, 99 selected gives 100 >= 100, so the add
                // is rejected. In a call with 95 room members, 5 selected gives 100, which is also
                // rejected.
                boolean isIncall = PhoneInfo.isInCall(this.context);
                if (isIncall) {
                    // The tag is set outside this code. If it holds some other type than
                    // RoomObject, this cast throws ClassCastException.
                    RoomObject ro = (RoomObject) this.getTag();
                    if (ro != null) {
                        memberCount = this.selectedContacts.size() + ro.getList().size();
                    }
                }

                // Internal adds bypass the limit completely.
                if (!internal) {
                    if (memberCount >= maxSelectedCount) {

                        ToastUtil.show(this.context, this.context.getString(R.string.toast_group_call_max, Integer.valueOf(maxSelectedCount)));
                        return false;
                    }
                }

                // Each chip carries its ContactObject as its tag. removeSelectedView reads that
                // tag to know which contact to remove.
                RelativeLayout selectedView = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.contact_selected_item, null);
                selectedView.setTag(contact);
                ImageView thumbnailView = (ImageView) selectedView.findViewById(R.id.ID_CONTACT_SELECTED_ITEM_TXT_THUMBNAIL);
                TextView nameView = (TextView) selectedView.findViewById(R.id.ID_CONTACT_SELECTED_TXT_NAME);
                String displayName = ContactSyncManager.getShortDisplayName(this.getContext(), contact.getE164Number());
                ImageLoader.loadProfileThumb(this.context, contact.getThumbnail(), thumbnailView);
                nameView.setText(displayName);

                // Pre-selected excluded contacts get the selected state, so their chips can be
                // styled apart from new picks.
                if (this.isExcluded(contact)) {
                    selectedView.setSelected(true);
                }

                selectedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GroupCallContactLayout.this.removeSelectedView(view);
                    }
                });
                // Inserted at the front to match the chip inserted at child index 0 below.
                // getSelectedView relies on list index equal to child index.
                this.selectedContacts.add(0, contact);
                this.updateSelectedCount();
                Resources resources = this.getResources();
                // Margins are given in dp and converted to pixels for the current display: 15 dp
                // to the right and 2 dp on top. On a 3x screen these become 45 px and 6 px.
                float rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0F, resources.getDisplayMetrics());
                float topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, resources.getDisplayMetrics());
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                p.rightMargin = (int) rightMargin;
                p.topMargin = (int) topMargin;
                // Inserted as child 0, so the newest chip appears first, at the start of the
                // strip.
                this.selectedContainer.addView(selectedView, 0, p);
                // Runs after both the list and the container are updated, so the button state sees
                // the new contact.
                this.refreshButtons();
                // Delayed 100 ms so the new chip has been laid out. The scroll then moves to
                // position 0, where the newest chip sits.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (GroupCallContactLayout.this.selectedContainer != null
                                && GroupCallContactLayout.this.selectedContainer
                                        .getChildAt(GroupCallContactLayout.this.selectedContacts.size() - 1) != null) {
                            GroupCallContactLayout.this.selectedContainer
                                    .getChildAt(GroupCallContactLayout.this.selectedContacts.size() - 1)
                                    .getLeft();
                            GroupCallContactLayout.this.selectedScroll.smoothScrollTo(0, 0);
                        }
                    }
                }, 100L);

                // Listeners are told about the one contact that changed, not the whole selection.
                // The same callback is used for both additions and removals.
                for (ContactSelectionListener listener : this.selectionListeners) {
                    if (listener != null) {
                        listener.onContactChanged(contact);
                    }
                }

                return true;
            }
        }
    }

    public boolean removeContactList2(ArrayList<ContactObject> contacts) {
        Logger.info("removeContactList()");
        // removeContact2 as shown never returns false, so failCount stays 0. The result is false
        // only when the given list is empty.
        int failCount = 0;

        for (ContactObject contact : contacts) {
            if (!this.removeContact2(contact)) {
                ++failCount;
            }
        }

        return failCount != contacts.size();
    }

    public boolean removeContact2(ContactObject contact) {
        // Any removal forgets the saved group, as user adds do.
        this.selectedGroupId = -1;
        Logger.info("removeContact(object) - selectedGroupId:" + this.selectedGroupId + ", contact:" + (contact != null?contact.getDisplayName():null));
        // The argument may be a different object with the same number, for example from
        // getValidSelected. It is swapped for the instance actually stored in selectedContacts, so
        // the indexOf and remove calls below find it. Exceptions are printed and ignored.
        try {
            for (ContactObject c : this.selectedContacts) {
                if (c.getE164Number().equals(contact.getE164Number())) {
                    contact = c;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The chip is looked up before the list removal, because getSelectedView uses the
        // contact's current list index. Removing from the list first would shift that index or
        // lose it.
        this.selectedContainer.removeView(this.getSelectedView(contact));
        this.selectedContacts.remove(contact);
        this.refreshButtons();
        this.updateSelectedCount();

        // Listeners are notified even when the contact was not in the selection.
        for (ContactSelectionListener listener : this.selectionListeners) {
            if (listener != null) {
                listener.onContactChanged(contact);
            }
        }

        // Returns true in every case, whether or not anything was removed.
        return true;
    }

    public boolean removeSelectedView(View selectedView) {
        // Runs when the user taps a chip, through the listener installed in addContact2.
        this.selectedGroupId = -1;
        // Chips built by addContact2 always carry a contact tag. A null tag aborts before anything
        // is removed.
        ContactObject contact = (ContactObject) selectedView.getTag();
        if (contact == null) {
            Logger.info("TEST", "remove - contact == NULL");
            return false;
        } else {
            // The tapped chip view is removed directly, so no index lookup is needed here.
            this.selectedContainer.removeView(selectedView);
            this.selectedContacts.remove(contact);
            this.refreshButtons();
            this.updateSelectedCount();

            // Disables the button again when the selection becomes empty. refreshButtons already
            // does this when no excluded list exists.
            if(selectedContacts.size() == 0) {
                confirmButton.setEnabled(false);
            }

            for (ContactSelectionListener listener : this.selectionListeners) {
                if (listener != null) {
                    listener.onContactChanged(contact);
                }
            }

            return true;
        }
    }

    public void addSelectionListener(ContactSelectionListener listener) {
        // Ignores duplicates, so a listener added twice is still called once per change.
        if (!this.selectionListeners.contains(listener)) {
            this.selectionListeners.add(listener);
        }
    }

    /**
     * 로딩화면 hide 후 error pop-up을 보여준다.
     */
    public final void showOpenError(final int error) {
        // Posted to the handler, so it can be called from request callbacks. The overlay is hidden
        // before the dialog appears.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                GroupCallContactLayout.this.hideLoadingOverlay();
                String text;
                // A code equal to HTTP_OK picks the second message. handleCallResult passes the
                // code of a succeeded request when the runtime has no current room. Every other
                // code gets the generic open-failure text.
                if (error == TI2HTTP.EHTTP_ERROR.HTTP_OK.getCode()) {
                    text = GroupCallContactLayout.this.getResources().getString(R.string.popup_error_groupcall_open_2);
                } else {
                    text = String.format(GroupCallContactLayout.this
                            .getResources().getString(R.string.popup_error_groupcall_open));
                }

                DialogHelper.showMessage(GroupCallContactLayout.this.context, text, GroupCallContactLayout.this.rootLayout, null);
            }
        });
    }

    public boolean isInviteType() {
        // Types 1 and 2 use invitableList in the constructor, and the others use excludedList.
        return this.contactType == 2 || this.contactType == 1;
    }

    public boolean isInvitableNumber(String msisdn) {
        // Number-only form of isInvitable, for callers that have an E.164 string instead of a
        // ContactObject.
        if (this.invitableList != null) {
            int size = this.invitableList.size();

            for (int i = 0; i < size; ++i) {
                ContactObject invitable = this.invitableList.get(i);
                if (invitable != null && invitable.getE164Number().equals(msisdn)) {
                    return true;
                }
            }
        }

        return false;
    }

    public final View getSelectedView(ContactObject contact) {
        // Relies on the list index equal to chip index invariant. A contact that is not in the
        // list gives index -1, and getChildAt then returns null.
        return this.selectedContainer.getChildAt(this.selectedContacts.indexOf(contact));
    }

    /**
     * 그룹이름이 유효한지 확인하고 생성 진행
     */
    public final void createGroup() {
        // Runs for confirm taps when fromCallScreen is true. The checks run in order, and each
        // failure stops with a message: empty selection, numbers failing the validity check,
        // numbers that are neither landline nor valid, then type 6 edits instead of creating.
        int memberCount = this.selectedContacts.size();
        // 선택된 그룹원이 없을 경우
        if (memberCount == 0) {
            ToastUtil.show(this.context, R.string.popup_msg_group_no_selected);
            return;
        }

        // 유효하지 않은 번호가 존재
        ArrayList<ContactObject> validCheckContacts = this.getValidSelected();
        // Invalid contacts are named in one dialog and then removed from the selection, so the
        // next tap works on the remaining contacts. Example: invalid A and B give the text "A, B".
        int invalidCount = validCheckContacts.size();
        if (invalidCount > 0) {
            String invalidMemeber = "";

            for (int i = 0; i < invalidCount; i++) {
                if (invalidMemeber.length() > 0) {
                    invalidMemeber += ", ";
                }

                invalidMemeber += validCheckContacts.get(i).getDisplayName();
            }

            String message = String.format(getResources().getString(R.string.popup_msg_group_invalid_member), invalidMemeber);

            DialogHelper.showMessage(context, message, rootLayout, null);

            removeContactList2(validCheckContacts);
            return;
        }

        //invalidCheck
        for (ContactObject contact : selectedContacts) {
            // A second check on the raw phone number rather than the E.164 one. Passing either the
            // landline check or the valid-number check is enough, and the first contact that fails
            // both stops the flow with a toast.
            boolean valid1 = PhoneNumberUtil2.isLandlineNumber(contact.getPhoneNumber());
            boolean valid2 = PhoneNumberUtil2.isValidKoreanNumber(contact.getPhoneNumber());
            if (!valid1 && !valid2) {
                String invalidMemeber = String.format(context.getResources().getString(R.string.popup_msg_group_invalid_member), contact.getPhoneNumber());
                ToastUtil.show(context, invalidMemeber);

                return;
            }
        }

        // Type 6 takes the edit path and never shows the name dialog.
        if (this.contactType == 6) {
            editGroup();
            return;
        }

        // The new group's name is collected in a dialog. All further work happens in its submit
        // callback.
        final GroupNameDialog groupNameDialog = new GroupNameDialog(this.context, this);
        groupNameDialog.setup(R.string.popup_title_group_add_new, null, this.getResources()
                .getString(R.string.group_call_hint_group_name), R.drawable.button_text_cancel, R.drawable.button_text_check, true, 6);
        groupNameDialog.setListener(new GroupNameDialog.GroupNameDialogListener() {
            @Override
            public void onSubmit(String newName) {
                // The trimmed name is what gets checked for duplicates and stored.
                newName = GroupManager.trimGroupName(newName);

                // Marks a group operation as in progress. It is reset on cancel, on a failed
                // status and on a send failure, and stays set after success.
                groupOperationActive = true;
                // Disables confirm for 500 ms so repeated taps cannot submit twice. The button is
                // re-enabled even if the request is still pending.
                confirmButton.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (confirmButton != null) {
                            confirmButton.setEnabled(true);
                        }
                    }
                }, 500L);

                // Names must be unique among stored groups. A duplicate only shows a toast and
                // returns, with the loading overlay not yet shown.
                GroupDao groupDao = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
                boolean isDuplicated = groupDao.existsByName(newName);
                if (isDuplicated) {
                    String message = String.format(getResources().getString(R.string.group_call_exist_group_name), newName);
                    ToastUtil.show(context, message);
                    return;
                }

                GroupCallContactLayout.this.showLoading();

                final GroupObject group = new GroupObject();
                group.setName(newName);
                // A sorted clone is sent, so the group's member order follows display names
                // without reordering the on-screen selection.
                final ArrayList<ContactObject> successSelectedList = (ArrayList<ContactObject>) selectedContacts.clone();
                Collections.sort(successSelectedList, GroupCallContactLayout.this.new ContactNameComparator());

                // Members are keyed by raw phone number in the local GroupObject.
                for (ContactObject contact : successSelectedList) {
                    group.add(contact.getPhoneNumber(), contact);
                }

                // If the request cannot be sent, the false result takes the branch at the end.
                // Otherwise the answer comes later through onStatus.
                if (!GroupManager.requestGroupList(group.getName(), successSelectedList, false, new GroupManager.StatusListener() {
                    @Override
                    public void onStatus(int status, int group_id, int member_count) {
                        GroupCallContactLayout.this.hideLoadingOverlay();
                        // Only status 200 counts as created. The server's group id is stored on
                        // the local object before the room is built from it.
                        if (status == 200) {
                            group.setGroupId(group_id);
                            GroupManager.createRoomFromGroup(group);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String str = getResources().getString(R.string.favorite_msg_creategroup);
                                    ToastUtil.show(context, str);
                                    onBackPressed();
                                }
                            }, 150L);
                        } else {
                            // Any other status clears the in-progress flag and keeps the screen
                            // open, so the user can retry.
                            groupOperationActive = false;
                            String str = GroupCallContactLayout.this.getResources().getString(R.string.favorite_msg_creategroup_failed);
                            ToastUtil.show(context, str);
                        }
                    }

                    @Override
                    public void onComplete(Object result) {
                    }
                })) {
                    // The request could not be sent, so the overlay is hidden and the flag
                    // cleared.
                    GroupCallContactLayout.this.hideLoadingOverlay();
                    DialogHelper.showRequestFailed(context);
                    groupOperationActive = false;
                }

            }

            @Override
            public void onCancel() {
                // Dismissing the name dialog ends the operation without any request.
                groupOperationActive = false;
            }
        });

        groupNameDialog.setHint(this.getResources().getString(R.string.popup_hint_groupname));
        groupNameDialog.setPopupFocusable(true);
        groupNameDialog.showAtAnchor();
    }

    public final boolean requestInviteDialing(boolean isDialingMethod) {

        // Only contacts that are not excluded are invited. An empty result toasts and returns
        // false.
        ArrayList<ContactObject> addContactsList = this.getAddedList();

        if (null != addContactsList && 0 != addContactsList.size()) {

            // Reads the room straight from the runtime. A null room logs and returns false without
            // a toast.
            RoomBaseObject room_ = Storage.getInstance().getRuntime().getRoom();

            if (room_ == null) {
                Logger.info(this, "requestInvite() room is null", new Object[0]);
                return false;
            }

            // Sends the invite for the room's sid with the dialing flag the caller chose. The
            // answer arrives through onResult.
            boolean ok = Ti2LcsRequests.sendInviteRequest(
                    room_.getSid()
                    , "TgroupOn"
                    , isDialingMethod
                    , addContactsList
                    , new TI2HTTPRequestVerifier.IHttpResponse() {
                        @Override
                        public void onResult(TI2HTTP.EHTTP_ERROR error, String str) {
                            final TI2HTTP.EHTTP_ERROR error_ = error;
                            // The result is handled on the handler, so the toast, dialog and close
                            // run there.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Success shows a toast and notifies contactCompletedListener.
                                    // Failure shows a dialog. Both then close the screen.
                                    if (error_.SUCCEEDED()) { //success invite
                                        ToastUtil.show(getContext(), R.string.group_call_invite_ok);

                                        if (contactCompletedListener != null) {
                                            contactCompletedListener.onComplete();
                                        }
                                    } else { //fail
                                        String str = String.format(GroupCallContactLayout.this.getResources().getString(R.string.popup_error_groupcall_invite));
                                        DialogHelper.showMessage(context, str, rootLayout, null);
                                    }
                                    // Closes after success and after failure alike.
                                    GroupCallContactLayout.this.onBackPressed();
                                }
                            });
                        }
                    });

            // A false return means the request was not sent. A dialog is shown, but the method
            // still returns true below.
            if (ok == false) {
                DialogHelper.showRequestFailed(context);
            }

        } else {
            Logger.info(this, "invite request. no member selected!");
            ToastUtil.show(context, R.string.toast_msg_invite_no_member);
            return false;
        }
        // true means the precondition checks passed and a send was attempted. It does not mean the
        // request was accepted.
        return true;
    }

    public final void placeGroupCall() {
        Logger.debug(this, "jdoe procCall()", new Object[0]);
        // Reached from handleCallResult once the group call info has been fetched. It switches the
        // app into calling state and dials the room's call number.
        Runtime runtime = Storage.getInstance().getRuntime();
        if (runtime == null)
            return;
        final RoomObject room = runtime.getRoom();
        if (room != null) {
            // When a saved group is behind the selection, the room's history entry is marked as a
            // group call and tagged with that group id.
            if (selectedGroupId != -1) {
                room.getHistoryObject().setCallPathGroup();
                room.getHistoryObject().setGroupId(selectedGroupId, "ContactUI/procCall");
            }
            // Installs the calling view as the launcher layout and the end screen as the idle
            // layout before dialing, so both are in place when the call starts.
            RootLayout rootLayout = runtime.inflateRootLayout();
            runtime.setLauncherLayout(new GroupCallCallingView(rootLayout, room, false, true));
            runtime.setIdleLayout(new GroupCallEndLayout(rootLayout, room, selectedGroupId));

            // The same call number is given to the deferred dial and to LauncherService.
            final String callNumber = room.getCallNumber();
            CallController.placeCallDeferred(context, handler, callNumber);
            LauncherService.start(this.context, callNumber);

            // One second later, on the main looper, the runtime and room are read again instead of
            // reusing the captured room, and the method returns quietly if either is gone.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    Runtime runtime = Storage.getInstance().getRuntime();
                    if (runtime == null)
                        return;
                    RoomObject room = runtime.getRoom();
                    if (room == null)
                        return;

                    // The history extra records the group id with one marker when a group was
                    // used, and -1 with another marker otherwise.
                    if (selectedGroupId != -1) {
                        HistoryManager.updateExtra(room.getSid(), selectedGroupId, "2");
                    } else {
                        HistoryManager.updateExtra(room.getSid(), -1, "1");
                    }
                    // Saved after its extra, which the history reload this starts reads.
                    HistoryManager.insertHistoryNow(room);
                }
            }, 1000L);
        } else {
            // No room in the runtime: the overlay is hidden and an error dialog is shown on the
            // handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideLoadingOverlay();
                    String text = getResources().getString(R.string.popup_error_groupcall);
                    DialogHelper.showMessage(context, text, GroupCallContactLayout.this.rootLayout, null);
                }
            });
        }
    }

    public final void editGroup() {
        // Requires the RoomObject tag. Without it, nothing happens and no message is shown.
        final RoomObject room = (RoomObject)this.getTag();
        if(room == null) {
            return;
        }

        // 그룹을 수정시 추가된 맴버의 displayname sort 적용
        final ArrayList<ContactObject> successSelectedList = (ArrayList<ContactObject>) selectedContacts.clone();
        // The sorted clone is sent as the full member list. Only its contacts that are not yet
        // room members go into the confirmation text.
        Collections.sort(successSelectedList, new BaseLayout.ContactNameComparator());

        String addedMemeber = "";

        int selectedCount = successSelectedList.size();
        // A contact counts as new when the room has no member with its E.164 number. New names are
        // joined with "," and no space. Example: new A and B give "A,B".
        for (int i = 0; i < selectedCount; i++) {
            ContactObject contact = successSelectedList.get(i);
            if (contact != null && room.getMember(contact.getE164Number()) == null) {
                if (addedMemeber.length() > 0) {
                    addedMemeber += ",";
                }

                addedMemeber += contact.getDisplayName();
            }
        }

        // Nothing new was chosen, so there is nothing to edit and the method stops with a toast.
        if (addedMemeber.length() == 0) {
            ToastUtil.show(this.context, R.string.popup_msg_group_modify_not_choice);
            return;
        }

        // Invalid numbers block the edit. Unlike createGroup, they are only listed in the dialog
        // and are not removed from the selection.
        ArrayList<ContactObject> validContacts = this.getValidSelected();
        int invalid = validContacts.size();
        if (invalid > 0) {
            String invalidMemeber = "";

            for (int i = 0; i < invalid; i++) {
                if (invalidMemeber.length() > 0) {
                    invalidMemeber += ",";
                }

                invalidMemeber += validContacts.get(i).getDisplayName();
            }

            String message = String.format(getResources().getString(R.string.popup_msg_group_invalid_member), invalidMemeber);

            DialogHelper.showMessage(this.context, message, rootLayout, null);

            return;
        }

        // The user confirms the named additions. Only the right button sends the edit.
        String message = String.format(getResources().getString(R.string.popup_msg_group_modify_confirm), addedMemeber);
        PopupNormalDialog dialog = new PopupNormalDialog(this.context, rootLayout);
        dialog.setContent(null, message, R.drawable.button_text_cancel, R.drawable.button_text_check);
        dialog.setListener(new PopupNormalDialog.PopupButtonListener() {

            @Override
            public void onLeftClick() {
                groupOperationActive = false;
            }

            @Override
            public void onRightClick() {
                // Marks the edit as in progress until the delayed success step or a failure clears
                // it.
                groupOperationActive = true;

                // The room's sid must parse as an int to serve as the group id, and the room text
                // is sent as the group name.
                if (!GroupManager.editGroupMember(Integer.parseInt(room.getSid()), room.getText(), successSelectedList, new GroupManager.StatusListener() {
                    @Override
                    public void onStatus(int status, int group_id, int member_count) {
                        // On status 200, the follow-up runs 250 ms later. The history entries
                        // tagged with this group id are cleared and history names reset before the
                        // screen closes.
                        if (status == 200) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.verbose("ContactUI- Group Edit Successed. close().");

                                    // 히스토리 테이블 정리를 위해 호출
                                    int group_id = Integer.parseInt(room.getSid());
                                    Logger.verbose("#JSMITH - GroupCallGroupDelUI. group_id : " + group_id);
                                    // The id here is parsed from the room's sid, so it is -1 only
                                    // if the sid itself is "-1".
                                    if(group_id != -1) {
                                        HistoryManager.clearGroupId(group_id);
                                        HistoryManager.resetHistoryName();
                                    }
                                    // Closes first, then shows a toast with the room text, then
                                    // clears the in-progress flag.
                                    onBackPressed();

                                    String str = String.format(getResources().getString(R.string.popup_msg_editroom), room.getText());
                                    ToastUtil.show(context, str);
                                    groupOperationActive = false;

                                }
                            }, 250L);
                        } else {
                            // A failed status clears the flag and keeps the screen open.
                            groupOperationActive = false;
                            String str = getResources().getString(R.string.popup_msg_editroom_failed);
                            ToastUtil.show(context, str);
                        }

                    }

                    @Override
                    public void onComplete(Object result) {
                    }
                })) {
                    // The edit request could not be sent.
                    groupOperationActive = false;
                    DialogHelper.showRequestFailed(context);
                }
            }
        });
        dialog.showAtAnchor();

    }

    public final void onConfirmClicked() { // 확인버튼을 클릭시 처리 하는 부분
        Logger.info("onClickCallButtonListener/ID_CONTACT_BTN_OK");
        Logger.verbose("#JSMITH - SelectedList size : " + selectedContacts.size() + " , type : " + contactType);
        // The keyboard is hidden before any toast or dialog, so it does not cover them.
        this.hideSoftInput();
        // An empty selection stops every type with the same toast.
        if (this.selectedContacts.size() == 0) {
            ToastUtil.show(this.context, R.string.popup_msg_group_no_selected);
            return;
        } else {
            // Types with no case here, including 0, 5 and 6, do nothing on confirm. The confirm
            // listener only reaches this method when fromCallScreen is false.
            switch (contactType) {
                case 1:
                    this.sendInviteRequest();
                    break;
                case 2:
                    this.requestInviteIfDialing();
                    break;
                case 3:                             ///< 선택된 멤버를 room에 추가
                    this.addMembersToRoom();
                    break;
                case 4:                             ///< 참여자 선택 결과 전달
                    // Every selected contact must pass the reservation check before the selection
                    // is handed back.
                    if (CallPermissionChecker.validateReserveContacts(this.context, this.selectedContacts)) {
                        if (this.contactSelectedListener != null) {
                            // The live list is passed, and removeAllSelected or later edits would
                            // change what the listener holds.
                            this.contactSelectedListener.onContactsSelected(this.selectedContacts);
                        }

                        // Closes 100 ms after the handoff. If the check fails, the screen stays
                        // open.
                        this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GroupCallContactLayout.this.onBackPressed();
                            }
                        }, 100L);

                    }
                    break;
                // Unhandled types fall through silently.
                default:
                    break;
            }
        }
    }

    /**
     * invite 요청
     */
    public final boolean sendInviteRequest() {

        // The list without excluded contacts is built before the runtime checks, but it is only
        // used once they pass.
        ArrayList<ContactObject> addContactsList = this.getAddedList();

        Runtime runtime = Storage.getInstance().getRuntime();
        if (runtime == null) {
            Logger.info(this, "invite request. but runtime is null");
            return false;
        }
        RoomObject room = runtime.getRoom();
        if (room == null) {
            Logger.info(this, "invite request. but room is null");
            return false;
        }
        // The room's method picks the permission check: the call check for dialing rooms and the
        // reservation check otherwise. The first contact that fails aborts without sending.
        boolean isDialingMethod = room.isMethodDialing();

        if (addContactsList != null && addContactsList.size() != 0) {

            // The continue skips the reservation check once a dialing room's call check has
            // passed.
            for(ContactObject contact : addContactsList) {
                if(isDialingMethod) {
                    if(!CallPermissionChecker.validateCallContact(this.context, contact, true)) {
                        return  false;
                    }
                    continue;
                }
                if(!CallPermissionChecker.validateReserveContact(this.context, contact, true)) {
                    return false;
                }
            }

            // Unlike requestInviteDialing, this sends a synchronous-looking request with no
            // callback. Its boolean result decides success at once.
            boolean ok = Ti2LcsRequests.sendInviteReq(
                    room.getOwner().getIuid()
                    , addContactsList
                    , room.getText()
                    , null
            );
            if (ok) { // 성공했을 경우
                // On success the invited list is stored on the room, a toast is shown and the
                // screen closes. On failure a dialog is shown and the screen stays open.
                room.setInviteRequestList(addContactsList); // 최종 초대자 리스트를 캐쉬에 저장

                String message = String.format(getResources().getString(R.string.popup_msg_invite_request));
                ToastUtil.show(this.context, message);
                this.onBackPressed();
            } else { // 실패했을 경우
                DialogHelper.showRequestFailed(this.context);
            }

            // Returns the send result, and false for every early exit.
            return ok;
        } else {
            ToastUtil.show(this.context, R.string.toast_msg_invite_no_member);
            return false;
        }
    }

    /**
     * 미접속 시 그룹콜 발신
     */
    public final boolean requestImmediateCall3(ArrayList<ContactObject> list) {
        Logger.debug(this, "jdoe requestImmediateCall()", new Object[0]);

        // The loading overlay stays until the request fails to send, or until the callback or the
        // handleCallResult chain hides it.
        this.showLoading();

        String room_name;

        // The sorted clone only feeds the room name. The unsorted list itself is what is sent to
        // the server.
        ArrayList<ContactObject> addContactsList = (ArrayList<ContactObject>) list.clone();
        Collections.sort(addContactsList, new BaseLayout.ContactNameComparator());

        // A saved group supplies the room name. An empty or missing group name, or no group at
        // all, falls back to the members' names without the user.
        if (selectedGroupId != -1) { // 그룹탭에서 그룹멤버를 선택하였을 경우
            room_name = GroupManager.getGroupName(selectedGroupId);

            if (room_name == null || room_name.length() == 0) {
                room_name = HistoryManager.getNamesExcludingMe(this.context, addContactsList);
            }
        } else { // 연락처 탭에서 멤버를 선택하였을 경우
            room_name = HistoryManager.getNamesExcludingMe(this.context, addContactsList);
        }

        Logger.debug(logTag, "requestCall. room_name=[%s]", new Object[]{room_name});

        // Starts an immediate group call. handleCallResult fetches room info and dials on success.
        boolean requestSuccess = LssGroupCallAccessor.immediateGroupCall(
                  room_name
                , list
                , new TI2HTTPRequestVerifier.IHttpResponse() {
                    @Override
                    public void onResult(final TI2HTTP.EHTTP_ERROR resultCode, final String result) {
                        Logger.debug(this, "jdoe requestImmediateCall() result : " + result, new Object[0]);

                        final TI2HTTP.EHTTP_ERROR error = resultCode;
                        // Called directly in the callback, before the UI work below is posted, so
                        // the room-info request starts first.
                        GroupCallContactLayout.this.handleCallResult(error);
                        // On success this closes the picker, while handleCallResult's own posted
                        // work goes on to dial. On failure an error dialog is shown.
                        GroupCallContactLayout.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (error.SUCCEEDED()) {

                                    GroupCallContactLayout.this.onBackPressed();
                                } else {
                                    String text = String.format(GroupCallContactLayout.this
                                            .getResources().getString(R.string.popup_error_groupcall));
                                    DialogHelper.showMessage(GroupCallContactLayout.this.context, text, GroupCallContactLayout.this.rootLayout, null);
                                }
                            }
                        });

                        // Hidden from the callback once both follow-ups are queued.
                        GroupCallContactLayout.this.hideLoadingOverlay();
                    }
                });

        // The request was not sent, so a failure dialog is shown on the root layout and the
        // overlay hidden.
        if (!requestSuccess) {
            DialogHelper.showRequestFailed(context, (View) rootLayout, (DialogHelper.DialogCallback) null);
            this.hideLoadingOverlay();
        }

        // true only means the request was sent.
        return requestSuccess;
    }

    /**
     * 1:N 그룹콜 요청 (미접속 시)
     */
    public final boolean requestGroupCall() {
        // Sorted by display name, both for the room name and for the list sent to the server.
        ArrayList<ContactObject> addContactsList = (ArrayList<ContactObject>) this.selectedContacts.clone();
        Collections.sort(addContactsList, new BaseLayout.ContactNameComparator());

        String room_name;
        if (selectedGroupId != -1) { // 그룹탭에서 그룹멤버를 선택하였을 경우
            room_name = GroupManager.getGroupName(selectedGroupId);

            if (room_name == null || room_name.length() == 0) {
                room_name = HistoryManager.getNamesExcludingMe(this.context, addContactsList);
            }
        } else { // 연락처 탭에서 멤버를 선택하였을 경우
            room_name = HistoryManager.getNamesExcludingMe(this.context, addContactsList);
        }

        Logger.info("requestAndCall: group_id: " + selectedGroupId + ", room_name: " + room_name);

        // Shows a progress indicator tagged with a caller label. This method does not hide it.
        AlertHelper.showProgress(this.context, true, "ContactUI:requestAndCall");
        // Opens a group call. All follow-up, success or failure, is left to handleCallResult.
        boolean ok = LssGroupCallAccessor.openGroupCall(
                  room_name
                , addContactsList
                , new TI2HTTPRequestVerifier.IHttpResponse() {
                    @Override
                    public void onResult(TI2HTTP.EHTTP_ERROR error, String str) {
                        // Runs on the callback's thread. handleCallResult posts its own UI work to
                        // the handler.
                        GroupCallContactLayout.this.handleCallResult(error);
                    }
                });

        if (!ok) {
            DialogHelper.showRequestFailed(context);
        }

        // true means the request was sent. A send failure has already shown a dialog.
        return ok;
    }

    /**
     * 선택된 contact 중 room에 없는 멤버를 room에 추가
     */
    public final void addMembersToRoom() { // 확인버튼 클릭시 처리 하는 부분(그룹 멤버추가)
        // Requires the RoomObject tag. Without it, nothing happens.
        RoomObject room = (RoomObject) this.getTag();
        if (room == null) {
            return;
        }

        // Raw list of member values built from the new contacts. Each entry is cast to
        // MemberValueExtractor below.
        ArrayList selectedList = new ArrayList<>();
        String addedMemeber = "";

        int selectedCount = selectedContacts.size();
        for (int i = 0; i < selectedCount; i++) {
            ContactObject contact = selectedContacts.get(i);
            // Contacts already in the room by E.164 number are skipped for both the names text and
            // the member values.
            if (contact != null && room.getMember(contact.getE164Number()) == null) {
                if (addedMemeber.length() > 0) {
                    addedMemeber += ",";
                }

                addedMemeber += contact.getDisplayName();
                // Converts the contact into the member value type the room stores.
                selectedList.add(ContactSyncManager.toMemberValue(contact));
            }
        }

        // Nothing new to add: a toast is shown and the screen stays open.
        if (addedMemeber.length() == 0) {
            ToastUtil.show(this.context, R.string.popup_msg_group_modify_not_choice);
            return;
        }

        // Checks the whole selection, not only the new contacts. Any invalid number blocks the add
        // and is listed in a dialog.
        ArrayList<ContactObject> validContacts = this.getValidSelected();
        int invalid = validContacts.size();
        if (invalid > 0) {
            String invalidMemeber = "";

            for (int i = 0; i < invalid; i++) {
                if (invalidMemeber.length() > 0) {
                    invalidMemeber += ",";
                }

                invalidMemeber += validContacts.get(i).getDisplayName();
            }

            String message = String.format(getResources().getString(R.string.popup_msg_history_invalid_member), invalidMemeber);

            DialogHelper.showMessage(this.context, message, rootLayout, null);
            return;
        }

        // 멤버 추가 API가 없어서 메모리상에서 바로 처리함.
        for (int i = 0, length = selectedList.size(); i < length; i++) {
            // A null member value is skipped. The others are marked selected before they join the
            // room.
            MemberValueExtractor member = (MemberValueExtractor) selectedList.get(i);
            if (null != member) {
                member.setSelected(true);
                room.addMember(member);
            }
        }

        // Notified only after every member has been added.
        if (this.contactCompletedListener != null) {
            this.contactCompletedListener.onComplete();
        }

        // Always closes once the members have been added.
        this.onBackPressed();
    }

    /**
     * 그룹콜 요청 결과 처리. 성공 시 room 정보를 요청한 후 발신한다.
     */
    public final void handleCallResult(TI2HTTP.EHTTP_ERROR error) {
        // A failed open or immediate-call request goes straight to showOpenError. Success requires
        // a current room, whose sid is used to fetch the group call info.
        if (error.SUCCEEDED()) {
            Runtime runtime = Storage.getInstance().getRuntime();
            if (runtime == null) {
                return;
            }
            RoomBaseObject room = runtime.getRoom();
            if (room != null) {
                // Fetches the room info before dialing. If the request cannot be sent, the overlay
                // is hidden and a failure dialog is shown.
                if (!LssGroupCallAccessor.getGroupCallInfo(room.getSid(), true, new TI2HTTPRequestVerifier.IHttpResponse() {
                    @Override
                    public void onResult(final TI2HTTP.EHTTP_ERROR result, String str) {
                        GroupCallContactLayout.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Dials only once the info has arrived. A failure hides the
                                // overlay and shows the info error dialog.
                                if (result.SUCCEEDED()) {
                                    GroupCallContactLayout.this.placeGroupCall();
                                } else {
                                    GroupCallContactLayout.this.hideLoadingOverlay();
                                    String text = String.format(GroupCallContactLayout.this.getResources()
                                            .getString(R.string.popup_error_groupcall_info));
                                    DialogHelper.showMessage(GroupCallContactLayout.this.context, text, GroupCallContactLayout.this.rootLayout, null);
                                }
                                // In both outcomes, 1.5 s later the whole selection is cleared
                                // through removeAllSelected, and the overlay is hidden again.
                                GroupCallContactLayout.this.handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        GroupCallContactLayout.this.removeAllSelected();
                                        GroupCallContactLayout.this.hideLoadingOverlay();
                                    }
                                }, 1500L);
                            }
                        });
                    }
                })) {
                    // The info request was not sent, so nothing will dial.
                    hideLoadingOverlay();
                    DialogHelper.showRequestFailed(context);
                }
            } else {
                // Succeeded but with no room, which passes the success code to showOpenError.
                showOpenError(error.getCode());
            }
        } else {
            // Failure code from the open request.
            showOpenError(error.getCode());
        }
    }

    /**
     * Returns the selection minus the excluded contacts, matched by E.164 number, keeping the
     * selection's newest-first order.
     */
    private ArrayList<ContactObject> getAddedList() {
        ArrayList<ContactObject> resultList = new ArrayList<ContactObject>();

        for(ContactObject newContact : selectedContacts) {
            if(!isExcluded(newContact)) {
                resultList.add(newContact);
            }
        }
        return resultList;
    }

    /**
     * 단말 콘택트 선택 Listener
     */
    public static interface ContactSelectedListener {
        /**
         * Receives the selection as confirmed in type 4.
         */
        public void onContactsSelected(ArrayList<ContactObject> selectedContacts);
    }

    /**
     * 선택 완료 listener
     */
    public static interface ContactCompletedListener {
        /**
         * Called when an invite succeeds or members are added, before the picker closes.
         */
        public void onComplete();
    }

    /**
     * Required by AppBarLayout.OnOffsetChangedListener. The body is empty, so offset changes are
     * ignored.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

    }
}
