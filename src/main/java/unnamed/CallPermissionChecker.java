package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.service.NoticeService;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.PushObject;
import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;

import java.util.ArrayList;

/**
 * 콜 발신 or 메시지 발신 전 권한 확인을 위한 checker 객체. <p/>
 * 
 * 해당 단말의 수신 및 발신 처리에 대한 권한을 확인하기 위한 기능을 제공함.<br/>
 * 
 * <pre>
 * <b>알림</b>
 * 1) 권한을 확인하여 경고 창을 보여주고, 진행하지 않도록 만듬.
 * 
 * </pre>
 */
public class CallPermissionChecker {

    /**
     * Setting 화면의 알람 항목 수신동의가 설정되어 있고, 세부항목인 팝업받기 까지 수신동의가 설정되어 있는지 확인한다.
     * 
     * @return true 알람 수신 동의가 설정된 경우, false 수신 거부 설정된 경우
     */
    public static boolean isAlarmPopupEnabled() {
        // Both settings must be on. The parent alarm switch is checked first, so turning it off
        // disables the popup even when set_popup is still on.
        if (!PrefStore.getBoolean(Storage.getInstance().getCtx(), "set_alarm")) {
            Logger.debug("isAlarmPopup() !SET_KEY_ALARM");
            return false;
        }
        if (!PrefStore.getBoolean(Storage.getInstance().getCtx(), "set_popup")) {
            Logger.debug("isAlarmPopup() !SET_KEY_POPUP");
            return false;
        }
        return true;
    }

    /**
     * COM_VERIFY. 화상그룹통화/실시간 채팅/라이브 캐스트 시작 요청 시 통신 Parameter에 대한 유효성 여부 확인. <br/>
     * 
     * @param intent Intent
     * @return true ok, false error
     */
    public static boolean verifyIntentParams(Intent intent) {
        // All three extras are required, even for room types whose rules never read owner_flag. A
        // missing one fails before any value is compared.
        if (!intent.hasExtra("room_type")) {
            Logger.error("verify : missing room_type");
            return false;
        }
        if (!intent.hasExtra("msgtype")) {
            Logger.error("verify : missing msgtype");
            return false;
        }

        if (!intent.hasExtra("owner_flag")) {
            Logger.error("verify : missing owner_flag");
            return false;
        }

        // Double quotes are removed before comparing, so a value sent with quotes around it still
        // matches its plain form.
        String roomType = intent.getStringExtra("room_type").replace("\"", "");
        String msgType = intent.getStringExtra("msgtype").replace("\"", "");
        String ownerFlag = intent.getStringExtra("owner_flag").replace("\"", "");

        // Group call accepts add, open and alarm whatever owner_flag holds.
        if (roomType.equals(LSS.getRoomType_GroupCall())) {
            if (msgType.equals("add")) {
                return true;
            }
            if (msgType.equals("open")) {
                return true;
            }
            if (msgType.equals("alarm")) {
                return true;
            }
            return false;
        }

        // For live chat, owner_flag selects the allowed message types. Any flag other than owner
        // or member takes the last set: invite, open.by.reserve and invite.deny.
        if (roomType.equals(LSS.getRoomType_LiveChat())) {
            if (ownerFlag.equals("owner")) {
                if (msgType.equals("enter")) {
                    return true;
                }
                if (msgType.equals("reserve")) {
                    return true;
                }
                return false;
            } else if (ownerFlag.equals("member")) {
                if (msgType.equals("add")) {
                    return true;
                }
                if (msgType.equals("add.reserve")) {
                    return true;
                }
                if (msgType.equals("invite")) {
                    return true;
                }
                return false;
            } else {
                if (msgType.equals("invite")) {
                    return true;
                }
                if (msgType.equals("open.by.reserve")) {
                    return true;
                }
                if (msgType.equals("invite.deny")) {
                    return true;
                }
                return false;
            }
        }

        // Live cast has no fallback branch. An owner_flag other than owner or member reaches the
        // final false.
        if (roomType.equals(LSS.getRoomType_LiveCast())) {
            if (ownerFlag.equals("owner")) {
                if (msgType.equals("enter")) {
                    return true;
                }
                if (msgType.equals("reserve")) {
                    return true;
                }
                if (msgType.equals("open")) {
                    return true;
                }
                if (msgType.equals("alarm")) {
                    return true;
                }
                if (msgType.equals("invite.deny")) {
                    return true;
                }
                return false;
            } else if (ownerFlag.equals("member")) {
                if (msgType.equals("open")) {
                    return true;
                }
                if (msgType.equals("invite")) {
                    return true;
                }
                if (msgType.equals("alarm")) {
                    return true;
                }
                if (msgType.equals("edit")) {
                    return true;
                }
                if (msgType.equals("cancel")) {
                    return true;
                }
                if (msgType.equals("invite.deny")) {
                    return true;
                }
                return false;
            }
        }

        // Room types other than group call, live chat and live cast are rejected.
        return false;
    }

    /**
     * 화상그룹통화 푸시이거나, 예약 알림 수신동의가 설정되어 있는지 확인한다.<br/>
     * 
     * @param pushObj 받은 푸시
     * @return true 그룹통화 푸시 또는 예약 알림 수신 동의, false 그 외
     */
    public static boolean isGroupCallPush(PushObject pushObj) {
        // A group call push always passes. Any other push, including one with no room type,
        // depends on the reserve alarm consent.
        if (pushObj.getERoomType() != null && pushObj.getERoomType() == NoticeService.RoomType.GROUP_CALL) {
            return true;
        }
        return isAlarmReserveEnabled();
    }

    /**
     * Intent 에서 Text Parameter를 가져온다.<br/>
     * 
     * @param intent Noti Click Event Intent
     * @return Text
     */
    public static String getTextExtra(Intent intent) {
        // Returns an empty string when the extra is absent.
        String text = "";
        if (intent.hasExtra("text")) {
            text = intent.getStringExtra("text");
        }

        return text;
    }

    /**
     * 전화 발신에 대한 연락처에 대한 유효성 및 조건을 검증한다.<br/>
     * 
     * @param context Context
     * @param list Contacts
     * @return false if condition is not satisfied.
     */
    public static boolean validateCallContacts(Context context, ArrayList<ContactObject> list) {
        // With no callback, every failure is shown as a toast.
        return validateCallContactsWithCallback(context, list, null);
    }

    /**
     * 전화 발신에 대한 연락처에 대한 유효성 및 조건을 검증한다. <br/>
     * 
     * ResponseExpansion3 이 주어지면 이를 통하여 에러를 전달하고, 없으면 메시지를 보여준다.
     * 
     * @param context Context
     * @param list Contacts
     * @param responseExpansion3 응답 에러
     * @return false if condition is not satisfied.
     */
    public static boolean validateCallContactsWithCallback(final Context context,
            ArrayList<ContactObject> list,
            TI2HTTPRequestVerifier.IHttpResponseExpansion3 responseExpansion3) {
        // Checks run in a fixed order and stop at the first failure: roaming, then each contact,
        // then an ongoing call. A failure goes to the callback when one is given, otherwise to a
        // toast.
        if (PhoneInfo.isRoaming(context)) {
            if (responseExpansion3 != null) {
                responseExpansion3.onResult(TI2HTTP.EHTTP_ERROR.LSS_ROAMING, true, null);
            } else {
                ToastUtil.show(context, R.string.popup_msg_roaming);
            }
            return false;
        }

        // The device's own number. A list that contains it is rejected.
        String number = Storage.getInstance().getEnv().getContactObject().getPhoneNumber();

        for (int i = 0, size = list.size(); i < size; i++) {
            ContactObject contact = list.get(i);
            // Null contacts and contacts without a number are skipped, not rejected. An empty or
            // all-null list goes straight on to the in-call check.
            if (contact == null) {
                continue;
            }

            String phoneNumber = contact.getPhoneNumber();

            if (phoneNumber == null) {
                continue;
            }

            if (phoneNumber.equals(number)) {
                if (responseExpansion3 != null) {
                    responseExpansion3.onResult(TI2HTTP.EHTTP_ERROR.LSS_INCLUDE_ME, true, null);
                } else {
                    ToastUtil.show(context, R.string.popup_msg_includemyphone);
                }
                return false;
            }

            // The offending number is formatted into the message, and the callback receives the
            // formatted text.
            if (!PhoneNumberUtil2.isValidKoreanNumber(phoneNumber)) {
                String format = String.format(context.getResources()
                        .getString(R.string.popup_msg_invalidcallno),
                        phoneNumber);

                if (responseExpansion3 != null) {
                    responseExpansion3.onResult(TI2HTTP.EHTTP_ERROR.LSS_INVALID_CALLNO, true, format);
                } else {
                    ToastUtil.show(context, format);
                }

                return false;
            }

        }

        // This runs after the contact loop, so a contact error is reported before an in-call
        // error.
        if (PhoneInfo.isInCall(context)) {
            if (responseExpansion3 != null) {
                responseExpansion3.onResult(TI2HTTP.EHTTP_ERROR.LSS_ALREADY_CALLING, true, null);
            } else {
                ToastUtil.show(context, R.string.popup_msg_already_calling);
            }
            return false;
        }

        return true;
    }

    /**
     * 1:1 콜 발신번호에 대한 유효성을 확인한다.<br/>
     * 
     * @param context context
     * @param contact contact
     * @param showMessage toast message show.
     * @return failure if false
     */
    public static boolean validateCallContact(Context context, ContactObject contact,
            boolean showMessage) {
        // Unlike the list version, a null contact or null number fails here. Roaming and in-call
        // state are not checked.
        String number = Storage.getInstance().getEnv().getContactObject().getPhoneNumber();

        if (contact == null) {
            if (showMessage) {
                ToastUtil.show(context, R.string.popup_msg_invalidphoneno);
            }
            return false;
        }

        String phoneNumber = contact.getPhoneNumber();

        if (phoneNumber == null) {
            if (showMessage) {
                ToastUtil.show(context, R.string.popup_msg_invalidphoneno);
            }
            return false;
        }

        // Compared exactly as stored. A +82 prefix is not rewritten here, unlike the reserve
        // checks.
        if (phoneNumber.equals(number)) {
            if (showMessage) {
                ToastUtil.show(context, R.string.popup_msg_includemyphone);
            }
            return false;
        }

        if (!PhoneNumberUtil2.isValidKoreanNumber(phoneNumber)) {
            String format = String.format(context.getResources().getString(
                    R.string.popup_msg_invalidcallno), phoneNumber
                    );
            if (showMessage) {
                ToastUtil.show(context, format);
            }
            return false;
        }

        return true;
    }

    /**
     * 네트워크가 사용가능한 상태인지를 확인한다.<br/>
     * 
     * @param context Context
     * @return true 사용가능
     */
    public static boolean isNetworkAvailable(Context context) {
        // The network counts as usable unless the billing info reports it as blocked or
        // restricted.
        BillingInfo info = PhoneInfo.collectSystemInfo(context);
        return info.isBlocked() || info.isRestricted() ? false : true;
    }

    /**
     * Setting 화면의 화상예약 수신동의가 설정되어 있고, 세부항목인 예약받기 까지 수신동의가 설정되어 있는지 확인한다.
     * 
     * @return true 알람 수신 동의가 설정된 경우 false 수신 거부 설정인 경우
     */
    public static boolean isAlarmReserveEnabled() {
        // Uses the same parent alarm switch as isAlarmPopupEnabled, combined with the reserve
        // sub-setting.
        if (!PrefStore.getBoolean(Storage.getInstance().getCtx(), "set_alarm")) {
            Logger.debug("isAlarmReserve() !SET_KEY_ALARM");
            return false;
        }
        if (!PrefStore.getBoolean(Storage.getInstance().getCtx(), "set_reserve")) {
            Logger.debug("isAlarmReserve() !SET_KEY_RESERVE");
            return false;
        }
        return true;
    }

    /**
     * 예약 발신 연락처 목록의 발신번호에 대한 유효성을 확인한다.<br/>
     * 
     * @param context Context
     * @param contacts Contacts
     * @return false if condition is not satisfied.
     */
    public static boolean validateReserveContacts(Context context, ArrayList<ContactObject> contacts) {
        // Failures are always reported as toasts; this method has no callback variant.
        if (PhoneInfo.isRoaming(context)) {
            ToastUtil.show(context, R.string.popup_msg_roaming);
            return false;
        }

        String number = Storage.getInstance().getEnv().getContactObject().getPhoneNumber();

        for (int i = 0, size = contacts.size(); i < size; i++) {
            ContactObject contact = contacts.get(i);

            if (contact == null) {
                continue;
            }

            String phoneNumber = contact.getPhoneNumber();

            if (phoneNumber == null) {
                continue;
            }

            // A leading +82 is replaced with 0 before comparing and validating. For example,
            // "+821012345678" becomes "01012345678".
            if (phoneNumber.startsWith("+82")) {
                Logger.debug("verifyReserveParameter() - remove '+82'... " + phoneNumber);
                phoneNumber = "0" + phoneNumber.substring(3);
            }

            if (phoneNumber.equals(number)) {
                ToastUtil.show(context, R.string.popup_msg_includemyphone);
                return false;
            }

            // Reserve numbers are checked against the message-number rules, not the call-number
            // rules.
            if (!PhoneNumberUtil2.isKoreanMobile(phoneNumber)) {
                String format = String.format(context.getResources().getString(
                        R.string.popup_msg_invalidmesgno), phoneNumber
                        );
                ToastUtil.show(context, format);
                return false;
            }
        }

        if (PhoneInfo.isInCall(context)) {
            ToastUtil.show(context, R.string.popup_msg_already_calling);
            return false;
        }

        return true;
    }

    /**
     * 1:1 예약 발신번호에 대한 유효성을 확인한다.<br/>
     * 
     * @param context Context
     * @param contact Contact
     * @param showMessage toast message show.
     * @return failure if false
     */
    public static boolean validateReserveContact(Context context,
            ContactObject contact,
            boolean showMessage) {

        // Applies the rules of validateReserveContacts to one contact, with two differences: a
        // null contact or null number fails, and roaming and in-call state are not checked.
        String number = Storage.getInstance().getEnv().getContactObject().getPhoneNumber();

        if (contact == null) {
            if (showMessage) {
                ToastUtil.show(context, R.string.popup_msg_invalidphoneno);
            }
            return false;
        }

        String phoneNumber = contact.getPhoneNumber();

        if (phoneNumber == null) {
            if (showMessage) {
                ToastUtil.show(context, R.string.popup_msg_invalidphoneno);
            }
            return false;
        }

        if (phoneNumber.startsWith("+82")) {
            Logger.debug("verifyReserveParameter() - remove '+82'... " + phoneNumber);
            phoneNumber = "0" + phoneNumber.substring(3);
        }

        if (phoneNumber.equals(number)) {
            if (showMessage) {
                ToastUtil.show(context, R.string.popup_msg_includemyphone);
            }
            return false;
        }

        if (!PhoneNumberUtil2.isKoreanMobile(phoneNumber)) {
            String format = String.format(context.getResources().getString(
                    R.string.popup_msg_invalidmesgno), phoneNumber
                    );
            if (showMessage) {
                ToastUtil.show(context, format);
            }
            return false;
        }

        return true;
    }

    /**
     * 전화 발신 권한(CALL_PHONE)이 허용되어 있는지 확인한다.<br/>
     * 
     * @param context Context
     * @return true 발신 권한 있음
     */
    public static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * SKT 통합과금/개별과금 선택이 가능한 단말인지 확인한다. 통합과금이 가능한 경우에만 선택할 수 있다.<br/>
     * 
     * @param context Context
     * @return true 과금 방식 선택 가능
     */
    public static boolean isBillingTypeSelectable(Context context) {
        return PhoneInfo.collectSystemInfo(context).isIntegratedBilling();
    }
}
