/*
 * Static helpers that read device, SIM and network details through TelephonyManager and turn phone
 * numbers into E.164 or national form with libphonenumber. getPhoneNumber finds the raw number
 * from the line-1 number, a stored preference or a database table, and getCachedPhoneNumber
 * formats it once and keeps it in cachedNumber. formatPhoneNumber picks the Korean or the generic
 * path from isKorea, which only isKoreanCarrier sets, so until that runs the flag is false and
 * numbers go straight to formatE164. collectSystemInfo gathers SIM and network values into a
 * BillingInfo.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.talrivia.skt_lmc.db.base.SQLiteSet;

/**
 * A library that get system info and phone info.
 * 기기와 유심에 관한 정보들을 제공합니다.
 */
public class PhoneInfo {

    /**
     * Overrides the value getCachedPhoneNumber returns; passing null makes its next call look the
     * number up and format it again.
     */
    public static void setCachedNumber(String phone) {
        cachedNumber = phone;
    }

    /**
     * Reads the shared isKorea flag rather than the SIM, so the result depends on whether
     * isKoreanCarrier has already run.
     */
    public static String formatPhoneNumber(Context ctx, String phone) {
        if (isKorea) {
            return normalizePhoneNumber(ctx, phone);
        } else {
            return formatE164(ctx, phone);
        }
    }

    /**
     * Tries three sources in order and keeps the first non-empty one: the SIM's line-1 number, the
     * preference stored under KEY_PHONE_NO, then the phone number in AppPropertiesTable. The
     * number is returned raw, without any formatting.
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        String number = null;
        if (tm != null) {
            number = getLine1Number(tm);
        }
        if (number == null || number.equals("")) {
            number = PrefStore.getString(context, PhoneInfo.KEY_PHONE_NO);
            Logger.debug(PhoneInfo.class, "tester Preference로부터 폰번호 가져옴 [%s]", number);
        }
        if (number == null || number.equals("")) {
            AppPropertiesTable table = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
            number = table.getPhoneNo();
            Logger.debug(PhoneInfo.class, "tester DB로부터 폰번호 가져옴 [%s]", number);
            // An empty database value ends the search with null instead of returning an empty
            // string.
            if (number.equals(""))
                return null;
        }
        return number;
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Formats and stores the number once, so later calls return it without touching telephony. A
     * null context with nothing stored returns null, and a lookup that formats to null leaves the
     * cache empty, so the next call tries again.
     */
    public static String getCachedPhoneNumber(Context context) {
        if (cachedNumber == null &&  context != null) {
            cachedNumber = formatPhoneNumber(context, getPhoneNumber(context));
        }
        return cachedNumber;
    }

    /**
     * Sets the shared isKorea flag as a side effect. The SIM country is checked first and the
     * network country only when the SIM value is null, so a KR SIM on a foreign network still
     * counts as Korean; when both are null the flag keeps its previous value.
     */
    public static boolean isKoreanCarrier(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimCountryIso() != null) {
            isKorea = tm.getSimCountryIso().toUpperCase().equals("KR");
        } else
        if (tm.getNetworkCountryIso() != null) {
            isKorea = tm.getNetworkCountryIso().toUpperCase().equals("KR");
        }
        return isKorea;
    }

    public static boolean isCallIdle(Context ctx) {
        return getTelephonyManager(ctx).getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }

    public static boolean isCallOffhook(Context ctx) {
        return getTelephonyManager(ctx).getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    public static boolean isCallRinging(Context ctx) {
        return getTelephonyManager(ctx).getCallState() == TelephonyManager.CALL_STATE_RINGING;
    }

    /**
     * Ringing and off-hook both count as being in a call; idle, any other state, or a missing
     * TelephonyManager count as not.
     */
    public static boolean isInCall(Context ctx) {
        TelephonyManager tm = getTelephonyManager(ctx);
        if (tm != null) {
            int callState = tm.getCallState();
            switch (callState) {
                case TelephonyManager.CALL_STATE_IDLE:
                    return false;

                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    return true;
            }
        }
        return false;
    }

    public static boolean isRoaming(final Context ctx) {
        TelephonyManager tm = getTelephonyManager(ctx);
        boolean roaming = false;
        if (tm != null) {
            roaming = isNetworkRoaming(tm);
        }
        return roaming;
    }

    /**
     * Any SIM state other than absent, including unknown or locked, counts as inserted.
     */
    public static boolean isSimInserted(final Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }

    /**
     * Numbers that already start with + pass through unchanged. A leading 0 with a total length of
     * 10 or 11 characters is rewritten locally: 01012345678 becomes +821012345678. The length
     * check counts dashes, so 010-1234-5678 (13 characters) skips that branch and goes to
     * formatE164.
     */
    public static String normalizePhoneNumber(Context cxt, String no) {
        if (no == null) {
            Logger.error("no is null!");
            return null;
        }
        if (no.startsWith("+")) {
            return no;
        }
        if (no.startsWith("0") && no.length() >= 10 && no.length() <= 11) {
            return "+82" + no.substring(1).replace("-", "");
        }
        return formatE164(cxt, no);
    }

    /**
     * Parses against the upper-cased network country and prints the result in the library's
     * national format; null input or a parse failure gives null. The TelephonyManager and its
     * network country ISO must be non-null here.
     */
    public static String formatNationalNumber(Context cxt, String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneInfo = null;
        TelephonyManager tm = getTelephonyManager(cxt);
        String localCountry = tm.getNetworkCountryIso().toUpperCase();
        try {
            phoneInfo = phoneUtil.parse(phoneNumber, localCountry);
        }
        catch (NumberParseException e) {
            e.printStackTrace();
        }
        if (phoneInfo != null) {
            String ret = phoneUtil.format(phoneInfo, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            return ret;
        }
        return null;
    }

    /**
     * Parses against the network country first; if the library judges the result invalid and the
     * SIM country differs, it parses again against the SIM country. A parse exception leads to the
     * same SIM-country retry. A number that parses but stays invalid is still formatted. Returns
     * null when the input is null or every parse attempt throws.
     */
    public static String formatE164(Context ctx, String no) {
        if (no != null) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber phoneInfo = null;
            TelephonyManager tm = getTelephonyManager(ctx);
            String localCountry = tm.getNetworkCountryIso().toUpperCase();
            try {
                phoneInfo = phoneUtil.parse(no, localCountry);
                if (!phoneUtil.isValidNumber(phoneInfo)) {
                    String simCountry = tm.getSimCountryIso().toUpperCase();
                    if (!localCountry.equals(simCountry)) {
                        phoneInfo = phoneUtil.parse(no, simCountry);
                    }
                }
                String ret = phoneUtil.format(phoneInfo, PhoneNumberUtil.PhoneNumberFormat.E164);
                return ret;

            } catch (NumberParseException e) {
                e.printStackTrace();
                String simCountry = tm.getSimCountryIso().toUpperCase();
                if (!localCountry.equals(simCountry)) {
                    try {
                        phoneInfo = phoneUtil.parse(no, simCountry);
                        String ret = phoneUtil.format(phoneInfo, PhoneNumberUtil.PhoneNumberFormat.E164);
                        return ret;
                    } catch (NumberParseException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the device and SIM state the servers and the billing checks need; fields no caller
     * needs are read without being stored. With no TelephonyManager the returned BillingInfo
     * keeps its empty defaults.
     */
    public static BillingInfo collectSystemInfo(Context context) {
        BillingInfo system = new BillingInfo();

        TelephonyManager tm = getTelephonyManager(context);
        if (tm != null) {
            system.deviceId = getDeviceIdSafe(tm);
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            system.androidId = androidId;
            if (!TextUtils.isEmpty(androidId)) {
                // uuid is the SHA-512 hex of the Android ID followed by the app key, so it is the
                // same for a given device and key; without an Android ID it is empty.
                system.uuid = HashUtil.sha512Hex(androidId + AppKeyUtil.getKey());
            } else {
                system.uuid = "";
            }

            getLine1Number(tm);
            getSimCountryIso(tm);
            system.simOperator = getSimOperator(tm);
            system.simOperatorName = getSimOperatorName(tm);
            system.simState = getSimState2(tm);
            getVoiceMailNumber(tm);
            // telecomCode and telecomStr copy the SIM operator code and name read just above.
            system.telecomCode = system.simOperator;
            system.telecomStr = system.simOperatorName;

            getNetworkName(tm);
            system.networkCountryIso = getNetworkCountryIso(tm);
            system.networkOperator = getNetworkOperator(tm);
            // regionCode is the upper-cased network country, or empty when the ISO is null.
            system.regionCode = system.networkCountryIso != null ? system.networkCountryIso.toUpperCase() : "";
            getNetworkOperatorName(tm);
            system.roaming = isNetworkRoaming(tm);
            if (!system.roaming) {
                isRoaming();
            }

            Logger.debug(PhoneInfo.class, "SystemInfo = [%s]", system.toString());
        }
        return system;
    }

    /**
     * The installed app's version name, e.g. "2.6.0"; "" if the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Always reports one SIM slot, whatever the device has.
     */
    public static int getSimSlotCount(final Context context) {
        return 1;
    }

    public static String getSimCountryIso(final TelephonyManager tm) {
        return tm.getSimCountryIso();
    }

    public static String getSimOperator(final TelephonyManager tm) {
        return tm.getSimOperator();
    }

    public static String getSimOperatorName(final TelephonyManager tm) {
        return tm.getSimOperatorName();
    }

    public static int getSimState2(final TelephonyManager tm) {
        return tm.getSimState();
    }

    public static String getVoiceMailNumber(final TelephonyManager tm) {
        return tm.getVoiceMailNumber();
    }

    public static String getNetworkOperator(final TelephonyManager tm) {
        return tm.getNetworkOperator();
    }

    public static String getNetworkOperatorName(final TelephonyManager tm) {
        return tm.getNetworkOperatorName();
    }

    public static boolean isNetworkRoaming(final TelephonyManager tm) {
        return tm.isNetworkRoaming();
    }

    public static boolean isRoaming() {
        return new ServiceState().getRoaming();
    }

    public static String getNetworkName(final TelephonyManager tm) {
        return tm.getNetworkOperatorName();
    }

    public static String getNetworkCountryIso(final TelephonyManager tm) {
        return tm.getNetworkCountryIso();
    }

    /**
     * Any exception from getDeviceId, such as a SecurityException when the permission is missing,
     * is swallowed and becomes an empty string.
     */
    public static String getDeviceIdSafe(final TelephonyManager tm) {
        try {
            return tm.getDeviceId();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getLine1Number(final TelephonyManager tm) {
        return tm.getLine1Number();
    }

    /**
     * Shared by getCachedPhoneNumber and setCachedNumber; it is public, so other code can also
     * read or reset it.
     */
    public static String cachedNumber = null;
    /**
     * Written only by isKoreanCarrier and read by formatPhoneNumber; it starts as false.
     */
    public static boolean isKorea;
    /**
     * Preference key that getPhoneNumber reads as its second source.
     */
    public static final String KEY_PHONE_NO = "phone_no";

}
