/*
 * Holds two lookup tables filled once when the class loads, one for zzim constants and one for
 * zzip constants. Each table is indexed by a constant's ordinal and holds a fixed number from 1
 * upward, following the order in which constants are listed here rather than their declaration
 * order. Entries never assigned stay 0. Each assignment sits in its own try block, so a
 * NoSuchFieldError for one constant leaves that entry 0 and the rest still fill in.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzim;
import com.google.android.gms.internal.measurement.zzip;

public final class ProtoEnumSwitchMaps {
    /**
     * Sized to zzim.values().length, so every zzim ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$google$android$gms$internal$measurement$zzim = new int[zzim.values().length];
    /**
     * Final, but assigned in the static block only after all zzim entries are set.
     */
    public static final int[] $SwitchMap$com$google$android$gms$internal$measurement$zzip;

    static {
        try {
            // DOUBLE gets 1 whatever its ordinal. If DOUBLE had ordinal 4, entry [4] would hold 1.
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.DOUBLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.FLOAT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.INT64.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.UINT64.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.INT32.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.FIXED64.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.FIXED32.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.BOOL.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.GROUP.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.MESSAGE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.STRING.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.BYTES.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.UINT32.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.SFIXED32.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.SFIXED64.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.SINT32.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.SINT64.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            // ENUM gets 18, the last of the eighteen zzim numbers.
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[zzim.ENUM.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        // Built here, sized to zzip.values().length.
        $SwitchMap$com$google$android$gms$internal$measurement$zzip = new int[zzip.values().length];
        try {
            // The zzip numbering starts again at 1 and runs to 9, independent of the zzim table.
            $SwitchMap$com$google$android$gms$internal$measurement$zzip[zzip.INT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzip[zzip.LONG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzip[zzip.FLOAT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzip[zzip.DOUBLE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzip[zzip.BOOLEAN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzip[zzip.STRING.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzip[zzip.BYTE_STRING.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$measurement$zzip[zzip.ENUM.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            // MESSAGE gets 9, the last zzip number.
            $SwitchMap$com$google$android$gms$internal$measurement$zzip[zzip.MESSAGE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
    }
}
