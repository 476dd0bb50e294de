// Stands in for LSS, the app's call server (LssGroupCallAccessor; ti2comm/lss/*): every request is
// a raw JSON POST to /httpenabler/CRM/1.0 or /httpenabler/LRM/1.0 whose "content_type" names it.
package standin;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Lss extends ServerHandler {
	/** One LSS request: the caller (tn-iuid / tn-auth-key), its JSON and the raw call. */
	public interface Request {
		void handle(State.Member member, JsonNode body, Call call) throws IOException;
	}

	private final Map<String, Request> requests = new HashMap<>();

	public Lss(StandInServer server) {
		super(server);
		on("POST", "/httpenabler/(CRM|LRM)/1\\.0", this::dispatch);
		request("app-log-upload/req", this::logUpload);
		request("room/open/req", this::open);
		request("room/schedule/immediate/req", this::open);
		request("room/schedule/trying/req", this::trying);
		request("room/show/req", this::show);
		request("room/answer/accept/req", this::answer);
		request("room/answer/deny/req", this::answer);
		request("room/cell-info/req", (m, body, call) -> call.ok(state.room(body.path("sid").asText()) == null ? 404 : 200));
		request("metadata/composite-list/req", this::composite);
		request("room/show-list-by-caller-callee/req", this::showByCaller);
		request("room/show-by-call-no/req", (m, body, call) -> {
			State.Room room = state.roomByCallNo(body.path("call_no").asText());
			if (room == null)
				call.error(404, "no room at that number");
			else
				call.reply(200, room(room));
		});
		request("push/ack/req", (m, body, call) -> {
			synchronized (state) {
				state.pushAcks.add(new String[] { body.path("sid").asText(), body.path("msgtype").asText(), State.e164(m.number) });
			}
			call.ok(200);
		});
		request("room/cast/change/req", this::castChange);
		request("room/cast/listen/req", this::castListen);
		request("room/schedule/req", this::reserve);
		request("room/edit/req", this::edit);
		request("room/cancel/req", this::cancel);
		request("room/invite-accept/req", this::inviteAnswer);
	}

	/** Reserve: a room (status "0") owned by the caller for the members, at the schedule time, with the invitation. */
	private void reserve(State.Member m, JsonNode body, Call call) throws IOException {
		State.Room room;
		synchronized (state) {
			room = state.reserveRoom(m, body.path("text").asText(), body.path("schedule_time").asText(),
					body.path("invite_msg").asText(null), body.path("invite_img").asText(null));
			for (JsonNode j : body.path("member"))
				room.invite(j.path("mdn").asText(), j.path("iuid").asText(), j.path("name").asText(), room.method);
		}
		call.reply(200, opened(room, body));
	}

	/** The owner's reservation, or null after answering 404 (none of the caller's) or 410 (cancelled or over). */
	private State.Room ownReservation(State.Member m, JsonNode body, Call call) throws IOException {
		State.Room room = state.room(body.path("sid").asText());
		State.RoomMember owner = room == null ? null : room.owner();
		if (owner == null || !owner.mdn.equals(State.e164(m.number)))
			call.error(404, "no such reservation of yours");
		else if (!"0".equals(room.status))
			call.error(410, "the reservation is over");
		else
			return room;
		return null;
	}

	/** Edit: the owner changes the reservation's title, time, invitation and members. */
	private void edit(State.Member m, JsonNode body, Call call) throws IOException {
		State.Room room = ownReservation(m, body, call);
		if (room == null)
			return;
		synchronized (state) {
			room.text = body.path("text").asText(room.text);
			room.scheduleTime = body.path("schedule_time").asText(room.scheduleTime);
			room.inviteMsg = body.path("invite_msg").asText(room.inviteMsg);
			room.inviteImg = body.path("invite_img").asText(room.inviteImg);
			for (JsonNode j : body.path("member"))
				room.invite(j.path("mdn").asText(), j.path("iuid").asText(), j.path("name").asText(), room.method);
		}
		call.ok(200);
	}

	/** Cancel: the owner's reservation ends (status "3"). */
	private void cancel(State.Member m, JsonNode body, Call call) throws IOException {
		State.Room room = ownReservation(m, body, call);
		if (room == null)
			return;
		synchronized (state) {
			room.status = "3";
		}
		call.ok(200);
	}

	/** Invite answer: a member of a reservation accepts ("1") or rejects ("2") it. */
	private void inviteAnswer(State.Member m, JsonNode body, Call call) throws IOException {
		State.Room room = state.room(body.path("sid").asText());
		State.RoomMember me = room == null ? null : room.member(m.number);
		if (me == null)
			call.error(404, "no such room");
		else if ("3".equals(room.status))
			call.error(410, "the reservation is over");
		else {
			synchronized (state) {
				me.inviteAnswer = body.path("accept").asText();
			}
			call.ok(200);
		}
	}

	/** Adds the answer to one content_type. */
	public void request(String contentType, Request request) {
		requests.put(contentType, request);
	}

	private void dispatch(Call call) throws IOException {
		State.Member member = member(call);
		if (member == null)
			return;
		JsonNode body;
		try (JsonParser parser = JSON.getFactory().createParser(call.body())) {
			body = JSON.readTree(parser);
		}
		Request request = body == null ? null : requests.get(body.path("content_type").asText());
		if (request == null)
			call.error(404, "no such request: " + (body == null ? "" : body.path("content_type").asText()));
		else
			request.handle(member, body, call);
	}

	/** LogReq: the JSON naming the request is followed at once by the report's text; it is kept. */
	private void logUpload(State.Member member, JsonNode body, Call call) throws IOException {
		String raw = new String(call.body(), StandardCharsets.UTF_8);
		String text = raw.substring(raw.indexOf('}') + 1);
		state.addReport(call.header("tn-report-mdn"), text);
		call.ok(200);
	}

	/** Open (dialing) or immediate (messaging): a new room with the caller as owner and the members invited. */
	private void open(State.Member m, JsonNode body, Call call) throws IOException {
		State.Room room;
		synchronized (state) {
			room = state.openRoom(m, body.path("text").asText(), body.path("method").asText("dialing"));
			for (JsonNode j : body.path("member"))
				room.invite(j.path("mdn").asText(), j.path("iuid").asText(), j.path("name").asText(), room.method);
		}
		call.reply(200, opened(room, body));
	}

	/** Trying: a listed member with the room's pass number may join the live room. */
	private void trying(State.Member m, JsonNode body, Call call) throws IOException {
		State.Room room = state.room(body.path("sid").asText());
		State.RoomMember me = room == null ? null : room.member(body.path("from").path("mdn").asText());
		if (room == null || "3".equals(room.status))
			call.error(404, "no such room");
		else if (me == null || me.banned || !me.passNo.equals(body.path("from").path("pass_no").asText()))
			call.error(403, "not a member of the room");
		else
			call.reply(200, opened(room, body));
	}

	/** Show: the room as JSRoomList, with every member's state. */
	private void show(State.Member m, JsonNode body, Call call) throws IOException {
		State.Room room = state.room(body.path("sid").asText());
		if (room == null)
			call.error(404, "no such room");
		else
			call.reply(200, room(room));
	}

	/** Answer: the called member accepts (the bridge connects the call) or declines the room's call. */
	private void answer(State.Member m, JsonNode body, Call call) throws IOException {
		State.Room room = state.room(body.path("sid").asText());
		State.RoomMember me = room == null ? null : room.member(m.number);
		if (me == null) {
			call.error(404, "no such room");
			return;
		}
		me.denied = !body.path("content_type").asText().contains("accept");
		call.ok(200);
		if (body.path("content_type").asText().contains("accept"))
			server.lcsTcp.enter(room, me);
		else
			server.lcsTcp.notice(room, "room/channel/noti/answer/deny", me, java.util.List.of(me));
	}

	/**
	 * Check of an incoming call (call_type callee): the live rooms that call the member from the
	 * caller's number (the owner's, or the room's conference number) and that the member has not
	 * joined yet.
	 */
	private void showByCaller(State.Member m, JsonNode body, Call call) throws IOException {
		String caller = State.normalize(body.path("caller").asText());
		ObjectNode o = JSON.createObjectNode();
		o.put("content_type", "room/show-list-by-caller-callee/res");
		ArrayNode list = o.putArray("room_list");
		synchronized (state) {
			for (State.Room r : state.rooms.values()) {
				State.RoomMember me = r.member(m.number);
				if (!"3".equals(r.status) && me != null && !me.joined && !me.banned && r.owner() != null
						&& (caller.equals(State.normalize(r.owner().mdn)) || caller.equals(r.callNo)))
					list.add(room(r));
			}
		}
		call.reply(200, o);
	}

	/** Composite metadata: the BGM list and the meta data versions. */
	private void composite(State.Member m, JsonNode body, Call call) throws IOException {
		ObjectNode o = JSON.createObjectNode();
		o.put("content_type", "metadata/composite-list/res");
		synchronized (state) {
			ArrayNode bgm = o.putArray("bgm_list");
			for (String[] b : state.bgms)
				bgm.addObject().put("bgm_id", b[0]).put("bgm_cate_id", b[1]).put("bgm_title", b[2]).put("bgm_artist", b[3])
						.put("bgm_url", b[4]);
			ArrayNode meta = o.putArray("meta_info_list");
			for (java.util.Map.Entry<String, String> e : state.metaTags.entrySet())
				meta.addObject().put("id", e.getKey()).put("tag", e.getValue());
		}
		call.reply(200, o);
	}

	/** Open listen settings (JSOpenListen): the owner of a live room opens it to listeners, with a title and a password. */
	private void castChange(State.Member m, JsonNode body, Call call) throws IOException {
		State.Room room = state.room(body.path("sid").asText());
		State.RoomMember owner = room == null ? null : room.owner();
		if (room == null || "3".equals(room.status) || owner == null || !owner.mdn.equals(State.e164(m.number))) {
			call.error(404, "no such room of yours");
			return;
		}
		ObjectNode o = JSON.createObjectNode();
		synchronized (state) {
			room.castTitle = body.path("text").asText();
			room.castPassword = body.path("password").asText();
			o.put("content_type", "room/cast/change/res");
			o.put("sid", room.sid);
			o.put("room_no", room.roomNo);
			o.put("text", room.castTitle);
			o.put("password", room.castPassword);
			o.put("cast_url", room.castUrl());
		}
		call.reply(200, o);
	}

	/** A listener asks for an open room by its number (JSOpenListenInfo): 404 when none is open, 401 on a wrong password. */
	private void castListen(State.Member m, JsonNode body, Call call) throws IOException {
		State.Room found = null;
		synchronized (state) {
			for (State.Room room : state.rooms.values())
				if (room.roomNo.equals(body.path("room_no").asText()) && room.castTitle != null && !"3".equals(room.status))
					found = room;
		}
		if (found == null)
			call.error(404, "no open room");
		else if (!found.castPassword.isEmpty() && !found.castPassword.equals(body.path("password").asText()))
			call.error(401, "wrong password");
		else {
			synchronized (state) {
				found.listeners.add(State.e164(m.number));
			}
			ObjectNode o = JSON.createObjectNode();
			o.put("content_type", "room/cast/listen/res");
			o.put("sid", found.sid);
			o.put("text", found.castTitle);
			o.put("room_no", found.roomNo);
			o.put("stream_url", server.url() + "/cast/" + found.sid + ".wav");
			call.reply(200, o);
		}
	}

	/** JSGroupCallOpen: what the app needs to dial into the room. */
	private ObjectNode opened(State.Room room, JsonNode body) {
		ObjectNode o = JSON.createObjectNode();
		o.put("content_type", body.path("content_type").asText().replace("/req", "/res"));
		o.put("sid", room.sid);
		o.put("room_no", room.roomNo);
		o.put("room_type", "1");
		o.put("call_no", room.callNo);
		return o;
	}

	/** JSRoomList of a room. */
	public ObjectNode room(State.Room room) {
		ObjectNode o = JSON.createObjectNode();
		synchronized (state) {
			o.put("sid", room.sid);
			o.put("room_no", room.roomNo);
			o.put("room_type", "1");
			o.put("text", room.text);
			o.put("method", room.method);
			o.put("status", room.status);
			o.put("recording", room.recording ? "1" : "0");
			o.put("call_no", room.callNo);
			o.put("create_time", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(room.created)));
			if (room.scheduleTime != null)
				o.put("schedule_time", room.scheduleTime).put("invite_msg", room.inviteMsg).put("invite_img", room.inviteImg);
			o.put("nr_member", room.members.size());
			int joined = 0;
			ArrayNode list = o.putArray("member");
			for (State.RoomMember rm : room.members.values()) {
				ObjectNode j = list.addObject();
				j.put("mdn", rm.mdn);
				j.put("iuid", state.iuidOf(rm));
				j.put("name", rm.name);
				j.put("method", rm.method);
				j.put("owner_flag", rm.owner ? "owner" : "member");
				j.put("pass_no", rm.passNo);
				j.put("invited", rm.invited ? "1" : "0");
				j.put("joined", rm.joined ? "1" : "0");
				j.put("blocked", rm.blocked ? "1" : "0");
				j.put("banned", rm.banned ? "1" : "0");
				// linked: the number belongs to a member of the service (the app's notes reach it)
				j.put("linked", state.member(rm.mdn) != null ? "1" : "0");
				if (rm.owner)
					o.set("owner", j.deepCopy());
				if (rm.joined)
					joined++;
			}
			o.put("joined_member", joined);
		}
		return o;
	}
}
