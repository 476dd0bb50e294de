package unnamed;

import android.content.Context;

import com.talrivia.skt_lmc.aid.service.NoticeService;
import com.talrivia.skt_lmc.storage.object.PushObject;

/**
 * Whether a push plays the notice sound when it arrives, by its room type (type) and message
 * type (subType) and the user's notice settings. Group-call pushes that show an overlay ("add",
 * "edit", "open", "invite", "alarm") play their own sound when the overlay is built, so the
 * arrival sound is for the ones shown as a popup screen ("cancel", "invite.deny").
 */
public class NoticeSoundPolicy {

	public final NoticeService.RoomType type;
	public final String subType;

	public NoticeSoundPolicy(PushObject po, Context context) {
		this.type = po.getERoomType();
		this.subType = po.getMsgType();
	}

	public NoticeService.RoomType getType() {
		return type;
	}

	public String getSubType() {
		return subType;
	}

	/**
	 * False for every room type but GROUP_CALL, for a null subType, and for the overlay subtypes,
	 * whose sound plays when the overlay is built.
	 */
	public static boolean isSoundEnabled(Context context, NoticeService.RoomType type, String subType) {
		if (type != NoticeService.RoomType.GROUP_CALL || subType == null) {
			return false;
		}
		// Exact, case-sensitive match, so "Cancel" gets no arrival sound.
		if (subType.equals("cancel") || subType.equals("invite.deny")) {
			// Follows the reservation notice setting.
			return CallPermissionChecker.isAlarmReserveEnabled();
		}
		return false;
	}
}
