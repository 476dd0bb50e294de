/*
 * Static helpers around RoomObject. logRoom writes a room's fields to the debug log line by line,
 * and the three join helpers turn tag, region and member arrays into single strings for that log.
 * The remaining methods check whether the current user, identified by the mdn held in Storage,
 * owns a room or matches a member.
 */
package unnamed;

import android.content.Context;

import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RegionObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;

public class RoomObjectUtil extends RoomObject {
    //-------------------------------------------------------------------------
    // LOG
    //-------------------------------------------------------------------------
    public static void logRoom(RoomObject room, String type) {
        // A null room logs nothing, not even the separator lines.
        if(room==null)return;

        String tag = "group.RoomObjectChild";

        Logger.debug(tag,  "================================================");
        Logger.debug(tag,   type + "|ROOM| R:" + room.getSid() + " | " + room.getText() + " | E:" + room.isExpose() + " | T:"+room.getRoomType());
        // Only whether a password exists is logged, never its value.
        Logger.debug(tag,   type + "|ROOM| pwd:" + (room.getPassword() == null ? "null" : "****") + " cat:" + room.getCategoryId() + " perno:" + room.getPersonNum()+" issched:"+room.isScheduleJoin());
        Logger.debug(tag,   type + "|ROOM| joinno:" + room.getScheduleJoinNum() + " nr member:" + room.getNRMember()+" reserve num:"+room.getReservedMember()+" desc:"+room.getRoomDesc());
        Logger.debug(tag,   type + "|ROOM| st:" + RoomStatusParser.format(room.getStatus()) + " bitmapth:" + room.getBgThumbBitmap()+" bitmap:"+room.getBgBitmap()+" img:"+room.getDefaultImg());
        Logger.debug(tag,   type + "|ROOM| bg:" + room.getBgImgUrl());
        Logger.debug(tag,   type + "|ROOM| thumb:" + room.getBgThumbImgUrl());
        Logger.debug(tag,   type + "|ROOM| bgPath:" + room.getBgPath()+" thumbPath:"+room.getThumbnailPath());

        // A null array makes its join helper return null, which the concatenation prints as the
        // text null.
        Logger.debug(tag,   type + "|ROOM| tag:"  + joinStrings(room.getTagList()) +" reg:" + joinRegionCodes(room.getRegionCodes()) );
        Logger.debug(tag,   type + "|ROOM| mem:" + RoomObjectUtil.joinMdns(room));
        if(room.getOwner()!=null)
            Logger.debug(tag,   type + "|ROOM| owner:" + room.getOwner().getMdn());

        Logger.debug(tag,  "================================================");
    }

    /**
     * Every tag, including the last, is followed by a slash: {"a","b"} gives "a/b/", an empty
     * array gives "" and a null array gives null.
     */
    public static String joinStrings(String[] tags) {
        StringBuilder builder = new StringBuilder();
        if(tags==null)return null;
        for (String tag : tags) {
            builder.append(tag);
            builder.append("/");
        }
        return builder.toString();
    }
    /**
     * Uses the same format as joinStrings over each region's code. Entries must not be null, since
     * each one is dereferenced.
     */
    public static String joinRegionCodes(RegionObject[] rs) {
        if(rs==null)return null;
        StringBuilder builder = new StringBuilder();
        for (RegionObject r : rs) {
            builder.append(r.getRegionCode());
            builder.append("/");
        }
        return builder.toString();
    }

    /**
     * Joins the mdns of members 0 to count()-1 with commas and skips null members without leaving
     * an empty slot: members A, null, B give "A,B".
     */
    public static String joinMdns(RoomObject room) {
        if(room==null) return null;

        int N = room.count();
        StringBuilder builder = new StringBuilder();

        for(int i=0;i<N;i++) {
            MemberValueExtractor m = room.get(i);
            if(m!=null)
            {
                if(builder.length()>0)
                    builder.append(",");
                builder.append(m.getMdn());
            }
        }
        return builder.toString();
    }


    public static boolean isSelfOwner(Context context,RoomObject room) {
        if(room==null)return false;
        String mdn = Storage.getInstance().getEnv().getMdn();
        // An unset or empty stored mdn is logged as a warning and replaced by the context's cached
        // phone number, which isOwner then checks.
        if(mdn == null || mdn.length()==0) {
            Logger.warn("group.RoomObjectChild","isSelfOwner Check. current mdn:"+mdn);
            mdn = PhoneInfo.getCachedPhoneNumber( context );
        }
        return room.isOwner(mdn);
    }

    /**
     * Uses the stored mdn with no phone-number fallback, so an unset stored mdn makes this false
     * for every member.
     */
    public static boolean isSelfMdn(MemberValueExtractor m) {
        String mdn = Storage.getInstance().getEnv().getMdn();
        return isMdnEqual(m,mdn);
    }

    /**
     * Checks whether the member has the given mdn.
     * @param m member
     * @param mdn mdn to compare with; null or empty never matches
     * @return true if the mdns are equal
     */
    public static boolean isMdnEqual(MemberValueExtractor m,String mdn) {
        // The member m must not be null; only the mdn argument is checked.
        if(mdn==null || mdn.length()==0)
            return false;
        return mdn.equals(m.getMdn());
    }
}
