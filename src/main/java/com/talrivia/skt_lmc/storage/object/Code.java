/*
 * Defines enums for timeline entry kinds and list types, and maps server content types to list
 * types. It also gives the display name and the content-type string for each list type.
 */
package com.talrivia.skt_lmc.storage.object;

import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;

import unnamed.Logger;

public class Code {
    public final static String LOG_TAG = Code.class.getSimpleName();

    public static enum TimelineCode {
        TLC_UNKNOWN,
        TLC_TITLE,
        TLC_NOTIFICATION,
        TLC_INDICATION,
        TLC_CHATTING,
        TLC_CHATTING_ALL,
        TLC_NOTIFICATION_RECORD,
        TLC_NOTIFICATION_BGM,
        TLC_NOTIFICATION_BAN,
        TLC_NOTIFICATION_MUTE,
        TLC_NOTIFICATION_OWNER,
        TLC_NOTIFICATION_ENTER,
        TLC_NOTIFICATION_LEAVE,
        TLC_NOTIFICATION_INVITE,
        TLC_ONLY_STORAGE,
        TLC_ONLY_STORAGEEX,

        /**
         * Its ordinal equals the number of constants declared before it.
         */
        TLC_COUNT
    };

    public enum E_LISTTYPE {
        I_NOTICE,
        I_RECORD,
        I_CHAT_ALL,
        I_CHAT,
        I_UNKNOWN
    };

    /**
     * Display name for logs. I_UNKNOWN falls to "NOT DEFINED", and a null ltype throws a
     * NullPointerException because it is a switch on an enum.
     */
    public static String getTimeListType(final E_LISTTYPE ltype){
        switch(ltype){
            case I_CHAT:
                return "CHAT";
            case I_CHAT_ALL:
                return "CHAT_ALL";
            case I_NOTICE:
                return "NOTICE";
            case I_RECORD:
                return "RECORD";
            default: return "NOT DEFINED";
        }

    }

    /**
     * The order of the checks decides the result. Chat types are tested on type alone and come
     * first, so type CHAT with sub_type RECORDING_START gives I_CHAT. Recording start and stop
     * match on either type or sub_type, so EXTEND with sub_type RECORDING_STOP gives I_RECORD.
     * I_NOTICE needs type EXTEND and one of the listed sub-types. EXTEND with any other sub-type,
     * and any other type, gives I_UNKNOWN.
     */
    public static E_LISTTYPE getTimeListTypeFromObject(final ALCS.ELCS_CONTENT_TYPE type, final ALCS.ELCS_CONTENT_TYPE sub_type){
        Logger.debug(LOG_TAG, "|TIMELINE TYPE| " + type + "| sub:" + sub_type, new Object[0]);

        if (type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT)
            return E_LISTTYPE.I_CHAT;
        else if (type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT_ALL)
            return E_LISTTYPE.I_CHAT_ALL;
        else if ((type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_START) ||
                (type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_STOP) ||
                (sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_START) ||
                (sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_STOP)) {
            return E_LISTTYPE.I_RECORD;
        } else if (type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND &&
                ((sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_OPEN) ||
                        (sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_ENTER) ||
                        (sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_LEAVE) ||
                        (sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_UNBLOCK_ALL) ||
                        (sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_BLOCK_ALL) ||
                        (sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_BGM_START) ||
                        (sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_BGM_STOP) ||
                        (sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CALL) ||
                        (sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CALL_REQ) ||
                        (sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CALL_DENY) ||
                        (sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_IDLE) ||
                        (sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_IDLE_ALL) ||
                        (sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_INVITE) ||
                        (sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_INVITE_DENY) ||
                        (sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_REINVITE) ||
                        (sub_type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_ROOM_REPORT)))
            return E_LISTTYPE.I_NOTICE;
        else
            return E_LISTTYPE.I_UNKNOWN;
    }

    /**
     * I_NOTICE and I_RECORD both return EXTEND's content-type string, so a list type cannot be
     * recovered from this string alone. I_UNKNOWN returns "NOT DEFINED".
     */
    public static String getTypeString(final E_LISTTYPE ltype){
        switch(ltype){
            case I_CHAT:
                return ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT.getContentType();
            case I_CHAT_ALL:
                return ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT_ALL.getContentType();
            case I_NOTICE:
                return ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND.getContentType();
            case I_RECORD:
                return ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND.getContentType();
            default: return "NOT DEFINED";
        }
    }

}
