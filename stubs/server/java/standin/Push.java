// Stands in for the servers' push messages (sent to the app through FCM or GCM, which can't be
// reached here): the data map of a push as the servers send it and as the app's receivers
// (MyFCMService, GcmReceiver) copy it into NoticeService's extras. The host hands the map to those
// receivers.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public class Push {
	private final StandInServer server;

	Push(StandInServer server) {
		this.server = server;
	}

	/**
	 * A room's push to one member (msgtype e.g. call.req, call.end, add, open, invite, cancel,
	 * alarm): the room and its owner as the sender; owner_flag tells whether the member owns the
	 * room. A call.req is the room's call to a member whom the network does not call.
	 */
	public Map<String, String> room(State.Room room, String msgtype, String toNumber) {
		Map<String, String> data = new LinkedHashMap<>();
		State.RoomMember owner = room.owner();
		synchronized (server.state) {
			data.put("msgtype", msgtype);
			data.put("room_type", "1");
			data.put("sid", room.sid);
			data.put("room_no", room.roomNo);
			data.put("owner_flag", owner != null && owner.mdn.equals(State.e164(toNumber)) ? "owner" : "member");
			data.put("from", owner == null ? "" : owner.mdn);
			data.put("text", room.text);
			data.put("room_text", room.text);
			data.put("nr_member", Integer.toString(room.members.size()));
			data.put("room_status", room.status);
			data.put("send_date", Long.toString(System.currentTimeMillis()));
		}
		if (owner != null)
			data.put("sender", ServerHandler.JSON.createObjectNode().put("mdn", owner.mdn).put("iuid", owner.iuid)
					.put("name", owner.name).toString());
		return data;
	}

	/** A promotion: title, contents, the image's address (or none) and the address a tap opens. */
	public Map<String, String> promotion(String title, String contents, String imageUrl, String clickLink) {
		Map<String, String> data = new LinkedHashMap<>();
		data.put("msgtype", "promotion");
		data.put("title", title);
		data.put("contents", contents);
		if (imageUrl != null)
			data.put("imageurl", imageUrl);
		data.put("clicklink", clickLink);
		return data;
	}
}
