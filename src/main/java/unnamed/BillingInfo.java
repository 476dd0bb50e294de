package unnamed;

import android.telephony.TelephonyManager;

/**
 * What PhoneInfo.collectSystemInfo reads from the device and SIM: the ids sent to the servers,
 * the operator ("telecom") code and name, and the SIM and roaming state that decide whether
 * SK Telecom's integrated (통합과금) group-call billing applies.
 */
public class BillingInfo {
    /** SK Telecom's operator codes (MCC 450, MNC 05 and its MVNO code 11). */
    public static final String[] SKT_OPERATORS = { "45005", "45011" };

    public String deviceId = "";
    public String androidId = "";
    public String uuid = "";
    public String simOperator = "";
    public String simOperatorName = "";
    public int simState = TelephonyManager.SIM_STATE_UNKNOWN;
    public String networkCountryIso = "";
    public String networkOperator = "";
    public boolean roaming = false;
    /** Operator code (MCC+MNC of the SIM), sent as telecomCode. */
    public String telecomCode = "";
    /** Operator name of the SIM, sent as telecomStr. */
    public String telecomStr = "";
    /** Country of the network, upper case ("KR"), sent as the region code. */
    public String regionCode = "";

    public boolean isSktUser() {
        for (String code : SKT_OPERATORS) {
            // Comparing from the constant copes with a null simOperator, which gives false.
            if (code.equals(simOperator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Integrated billing is SK Telecom's: the group call is charged to the caller's SKT bill.
     */
    public boolean isIntegratedBilling() {
        return isSktUser();
    }

    /**
     * No usable SIM: calls cannot be placed.
     */
    public boolean isBlocked() {
        // Every state except READY blocks calls, including UNKNOWN, the value held before
        // collection.
        return simState != TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Roaming abroad: group calls are not offered.
     */
    public boolean isRestricted() {
        return roaming;
    }

    public boolean isAvailable() {
        return !isBlocked() && !isRestricted();
    }
}
