// Stands in for LCS's HTTP control API (Ti2LcsRequests; ti2comm/lcs/*Req): each in-call action is
// a raw JSON POST to /lcs/conference/control/action.json named by "content_type". The action
// changes the room, and the conference bridge (LcsTcp) pushes the matching event to its members.
package standin;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Lcs extends ServerHandler {
	public Lcs(StandInServer server) {
		super(server);
		on("POST", "/lcs/conference/control/action\\.json", this::action);
	}

	private void action(Call call) throws IOException {
		State.Member m = member(call);
		if (m == null)
			return;
		JsonNode body = call.json();
		String type = body.path("content_type").asText();
		// room/recording/start/req is answered by the event room/channel/noti/recording/start
		String event = type.startsWith("room/") && type.endsWith("/req")
				? "room/channel/noti/" + type.substring(5, type.length() - 4) : type;
		State.Room room = state.room(body.path("sid").asText());
		State.RoomMember from = room == null ? null : room.member(m.number);
		if (from == null || !from.joined) {
			call.error(404, "not in a live room: " + body.path("sid").asText());
			return;
		}
		List<State.RoomMember> members = new ArrayList<>();
		synchronized (state) {
			for (JsonNode j : body.path("member")) {
				State.RoomMember rm = type.equals("room/invite/req")
						? room.invite(j.path("mdn").asText(), j.path("iuid").asText(), j.path("name").asText(),
								j.path("method").asText(room.method))
						: room.member(j.path("mdn").asText());
				if (rm != null)
					members.add(rm);
			}
		}
		LcsTcp bridge = server.lcsTcp;
		switch (type) {
		case "room/invite/req":
		case "room/reinvite/req":
			call.ok(200);
			bridge.notice(room, event, from, members);
			// the bridge calls them and they answer
			for (State.RoomMember rm : members)
				if (!rm.joined)
					bridge.enter(room, rm);
			break;
		case "room/block/req":
		case "room/unblock/req":
			synchronized (state) {
				for (State.RoomMember rm : members)
					rm.blocked = type.equals("room/block/req");
			}
			call.ok(200);
			bridge.notice(room, event, from, members);
			break;
		case "room/block-all/req":
		case "room/unblock-all/req":
			synchronized (state) {
				room.blockAll = type.equals("room/block-all/req");
			}
			call.ok(200);
			bridge.notice(room, event, from, List.of());
			break;
		case "room/ban/req":
			synchronized (state) {
				for (State.RoomMember rm : members)
					rm.banned = true;
			}
			call.ok(200);
			bridge.notice(room, "room/channel/noti/banned", from, members);
			for (State.RoomMember rm : members)
				bridge.leave(room, rm);
			break;
		case "room/recording/start/req":
		case "room/recording/stop/req":
			synchronized (state) {
				room.recording = type.contains("start");
			}
			call.ok(200);
			bridge.notice(room, event, from, List.of());
			break;
		case "room/bgm/start/req":
		case "room/bgm/stop/req":
			synchronized (state) {
				room.bgm = type.contains("start") ? body.path("bgm_id").asText() : null;
			}
			call.ok(200);
			bridge.notice(room, event, from, List.of());
			break;
		default:
			call.error(404, "no such action: " + type);
		}
	}
}
