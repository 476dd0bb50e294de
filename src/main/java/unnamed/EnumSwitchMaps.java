/*
 * Lookup tables that turn the ordinals of two enums into small case numbers 1 to 3 for switch
 * statements. Any constant not assigned below keeps the default 0.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zzrm;

public final class EnumSwitchMaps {
    public static final int[] $SwitchMap$com$google$android$gms$internal$gtm$zzrm = new int[zzrm.values().length];
    public static final int[] $SwitchMap$unnamed$CollectionType;

    static {
        try {
            // Each assignment sits in its own try, so a constant missing from the enum at run time
            // (NoSuchFieldError) leaves that slot at 0 instead of failing class initialisation.
            $SwitchMap$com$google$android$gms$internal$gtm$zzrm[zzrm.BYTE_STRING.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            $SwitchMap$com$google$android$gms$internal$gtm$zzrm[zzrm.MESSAGE.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError2) {
        }
        try {
            $SwitchMap$com$google$android$gms$internal$gtm$zzrm[zzrm.STRING.ordinal()] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError3) {
        }

        // Sized from values() so every ordinal of the enum as loaded has a slot.
        $SwitchMap$unnamed$CollectionType = new int[CollectionType.values().length];
        try {
            $SwitchMap$unnamed$CollectionType[CollectionType.MAP.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError4) {
        }
        try {
            $SwitchMap$unnamed$CollectionType[CollectionType.VECTOR.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError5) {
        }
        try {
            $SwitchMap$unnamed$CollectionType[CollectionType.SCALAR.ordinal()] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError6) {
        }
    }
}
