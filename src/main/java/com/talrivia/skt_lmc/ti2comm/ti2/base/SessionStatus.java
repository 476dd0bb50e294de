/*
 * Converts session states between integer codes and upper-case names in both directions, and tests
 * whether a code counts as established. Codes run from -1 to 10, with no constant for 4; TCPPoller
 * uses the names when it logs state changes.
 */
package com.talrivia.skt_lmc.ti2comm.ti2.base;

public class SessionStatus {
    public static final  int       I_NONE       = -1;
    public static final  int       I_ADDED      = 0;
    public static final  int       I_LOST       = 1;
    public static final  int       I_CONNECTING = 2;
    public static final  int       I_CONNECTED  = 3;
    public static final  int       I_BINDING    = 5;
    public static final  int       I_BOUND      = 6;
    public static final  int       I_QUERYING   = 7;
    public static final  int       I_QUERYED    = 8;
    public static final  int       I_ACTIVE     = 9;
    public static final  int       I_REMOVED    = 10;

    public static final  String    ADDED        = "ADDED";
    public static final  String    LOST         = "LOST";
    public static final  String    CONNECTING   = "CONNECTING";
    public static final  String    CONNECTED    = "CONNECTED";
    public static final  String    BINDING      = "BINDING";
    public static final  String    BOUND        = "BOUND";
    public static final  String    QUERYING     = "QUERYING";
    public static final  String    QUERYED      = "QUERYED";
    public static final  String    ACTIVE       = "ACTIVE";
    public static final  String    REMOVED      = "REMOVED";

    /**
     * Matches the name exactly and case-sensitively against each constant in turn. With throwable
     * set, an unmatched name throws; without it, the result is I_NONE. A null name throws a
     * NullPointerException from the first compareTo either way.
     */
    public static int valueOf(final String str, final boolean throwable) throws Exception{
        if ( str.compareTo(ADDED) == 0 ) { return I_ADDED; }
        else if ( str.compareTo(LOST) == 0 ) { return I_LOST; }
        else if ( str.compareTo(CONNECTING) == 0 ) { return I_CONNECTING; }
        else if ( str.compareTo(CONNECTED) == 0 ) { return I_CONNECTED; }
        else if ( str.compareTo(BINDING) == 0 ) { return I_BINDING; }
        else if ( str.compareTo(BOUND) == 0 ) { return I_BOUND; }
        else if ( str.compareTo(QUERYING) == 0 ) { return I_QUERYING; }
        else if ( str.compareTo(QUERYED) == 0 ) { return I_QUERYED; }
        else if ( str.compareTo(ACTIVE) == 0 ) { return I_ACTIVE; }
        else if ( str.compareTo(REMOVED) == 0 ) { return I_REMOVED; }
        else if ( throwable ) {
            throw new Exception("UNKNOWN SessionStatus[" + str + "]");
        }
        else { return I_NONE; }
    }

    /**
     * Never throws, because any exception becomes I_NONE. A null name gives I_NONE, and so does a
     * lower-case "active".
     */
    public static int valueOf(final String str) {
        try {
            return valueOf(str, false);
        } catch (Exception e) {
            return I_NONE;
        }
    }

    /**
     * Only I_ACTIVE counts; I_CONNECTED, I_BOUND and all other codes return false.
     */
    public static boolean isEstablished(final int code) {
        return (code == I_ACTIVE);
    }

    /**
     * Reverse of valueOf(String); a code with no case, such as I_NONE or 4, gives "UNK", never
     * null.
     */
    public static String valueOf(final int code) {
        String ret = null;

        switch ( code ) {
            case I_ADDED: ret = ADDED; break;
            case I_LOST: ret = LOST; break;
            case I_CONNECTING: ret = CONNECTING; break;
            case I_CONNECTED: ret = CONNECTED; break;
            case I_BINDING: ret = BINDING; break;
            case I_BOUND: ret = BOUND; break;
            case I_QUERYING: ret = QUERYING; break;
            case I_QUERYED: ret = QUERYED; break;
            case I_ACTIVE: ret = ACTIVE; break;
            case I_REMOVED: ret = REMOVED; break;
            default: ret = "UNK"; break;
        }

        return ret;
    }
}
