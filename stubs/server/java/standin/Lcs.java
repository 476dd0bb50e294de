// Stands in for LCS's HTTP control API (Ti2LcsRequests; ti2comm/lcs/*Req): each in-call action is
// a raw JSON POST to /lcs/conference/control/action.json named by "content_type". The action
// changes the room, and the conference bridge (LcsTcp) pushes the matching event to its members.
// The recordings the bridge kept are listed, downloaded (as WAV) and shared under /recording/.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Lcs extends ServerHandler {
	public Lcs(StandInServer server) {
		super(server);
		on("POST", "/lcs/conference/control/action\\.json", this::action);
		on("POST", "/lcs/conference/recording/(\\d+)/show\\.json", this::records);
		on("POST", "/lcs/conference/recording/(\\d+)/(\\d+)/download\\.json", this::download);
		on("POST", "/lcs/conference/recording/share\\.json", this::share);
	}

	/** The room the member is (or was) in, or null after a 404. */
	private State.Room roomOf(State.Member m, String sid, Call call) throws IOException {
		State.Room room = state.room(sid);
		if (room == null || room.member(m.number) == null) {
			call.error(404, "no such room: " + sid);
			return null;
		}
		return room;
	}

	/** RecordListReq: the room's recordings, a JSON array (times yyyyMMddHHmmss, length in seconds). */
	private void records(Call call) throws IOException {
		State.Member m = member(call);
		State.Room room = m == null ? null : roomOf(m, call.path(1), call);
		if (room == null)
			return;
		SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		ArrayNode list = JSON.createArrayNode();
		synchronized (state) {
			for (State.Record r : room.records) {
				ObjectNode o = list.addObject().put("record_id", r.id).put("start_time", time.format(new Date(r.start)));
				if (r.stop != 0)
					o.put("stop_time", time.format(new Date(r.stop)));
				o.put("status", r.stop != 0 ? 1 : 0).put("errcode", 0).put("length", r.seconds());
			}
		}
		call.reply(200, list);
	}

	/** RecordDownloadReq: the recording as a WAV file (8 kHz, 8-bit mono silence of its length). */
	private void download(Call call) throws IOException {
		State.Member m = member(call);
		State.Room room = m == null ? null : roomOf(m, call.path(1), call);
		if (room == null)
			return;
		State.Record record = record(room, call.path(2));
		if (record == null) {
			call.error(404, "no such recording: " + call.path(2));
			return;
		}
		int samples = 8000 * record.seconds();
		ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
		wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000)
				.putInt(8000).putShort((short) 1).putShort((short) 8);
		wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
		java.util.Arrays.fill(wav.array(), 44, 44 + samples, (byte) 0x80);
		java.util.concurrent.CountDownLatch hold = state.downloadHold;
		if (hold == null) {
			call.reply(200, "audio/wav", wav.array());
			return;
		}
		byte[] data = wav.array();
		call.exchange.getResponseHeaders().set("Content-Type", "audio/wav");
		call.exchange.sendResponseHeaders(200, data.length);
		try (java.io.OutputStream out = call.exchange.getResponseBody()) {
			out.write(data, 0, data.length / 2);
			out.flush();
			hold.await();
			out.write(data, data.length / 2, data.length - data.length / 2);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** RecordShareReq: the recordings are shared with the listed members. */
	private void share(Call call) throws IOException {
		State.Member m = member(call);
		JsonNode body = m == null ? null : call.json();
		State.Room room = body == null ? null : roomOf(m, body.path("sid").asText(), call);
		if (room == null)
			return;
		List<State.Record> records = new ArrayList<>();
		for (JsonNode id : body.path("record_ids")) {
			State.Record r = record(room, id.asText());
			if (r == null) {
				call.error(404, "no such recording: " + id.asText());
				return;
			}
			records.add(r);
		}
		synchronized (state) {
			for (State.Record r : records)
				for (JsonNode j : body.path("member"))
					r.sharedWith.add(State.e164(j.path("mdn").asText()));
		}
		call.ok(200);
	}

	private State.Record record(State.Room room, String id) {
		synchronized (state) {
			for (State.Record r : room.records)
				if (Integer.toString(r.id).equals(id))
					return r;
		}
		return null;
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
			state.recording(room, type.contains("start"));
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
