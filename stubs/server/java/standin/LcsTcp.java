// Stands in for the LCS TCP channel (server id 1000000001, protocol "tcp"; the client side is
// TCPPoller, TI2TCP, Analyzer and lcs/{Bind,Ping,Data}Req, DataRes): frames of a 24-byte header and
// an AES/CBC/NoPadding body keyed with MD5(auth key). It is also the conference bridge: it keeps who
// is on each room's call and pushes the room's events to the members bound on this channel.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LcsTcp {
	public static final int BIND = 0x0001, PING = 0x0002, DATA = 0x000A, RESPONSE = 0x4000;
	private static final byte[] IV = { (byte) 0xcb, 0x67, (byte) 0xd3, 0x17, (byte) 0xbe, (byte) 0xde, (byte) 0xd0,
			(byte) 0xdd, 0x3a, (byte) 0xfa, 0x5c, 0x17, (byte) 0xea, 0x6a, 0x54, 0x5d };

	private final State state;
	private final ServerSocket listener;
	private final List<Conn> conns = new CopyOnWriteArrayList<>();
	private final AtomicInteger pushSeq = new AtomicInteger(1);
	private final AtomicInteger messageId = new AtomicInteger(1);
	/** The push sequence numbers the app acknowledged (DataRes), in order. */
	public final List<Integer> acks = new CopyOnWriteArrayList<>();
	/** The sequence numbers of the pushes sent, in order. */
	public final List<Integer> pushed = new CopyOnWriteArrayList<>();
	/** The iuids that bound, in order. */
	public final List<String> binds = new CopyOnWriteArrayList<>();

	/** One app connected to the channel; bound to a member after its BindReq. */
	private class Conn {
		final Socket socket;
		final DataOutputStream out;
		/** The member whose key the last frame used; replies use it. */
		volatile State.Member member;
		/** Set by a valid BindReq: room events are pushed to this connection. */
		volatile boolean bound;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		synchronized void send(int cmd, int seq, byte[] plain, int result) throws IOException {
			byte[] body = new byte[0];
			int pad = 0;
			if (plain != null && plain.length > 0) {
				pad = 16 - plain.length % 16;
				body = cipher(Cipher.ENCRYPT_MODE, member.authKey, java.util.Arrays.copyOf(plain, plain.length + pad));
			}
			out.writeByte(0x0F);
			out.writeByte(0x06);
			out.writeShort(cmd);
			out.writeInt(body.length);
			out.writeInt(seq);
			out.writeLong(Long.parseLong(member.iuid));
			out.writeByte(0x01);
			out.writeByte(pad);
			out.writeByte(0);
			out.writeByte(result);
			out.write(body);
			out.flush();
		}
	}

	public LcsTcp(State state) throws IOException {
		this.state = state;
		listener = new ServerSocket(0, 50, InetAddress.getByName(StandInServer.HOST));
		Thread accept = new Thread(this::accept, "lcs-tcp-accept");
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return listener.getLocalPort();
	}

	public void close() {
		try {
			listener.close();
			for (Conn c : conns)
				c.socket.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	private void accept() {
		while (!listener.isClosed()) {
			try {
				Conn c = new Conn(listener.accept());
				conns.add(c);
				Thread t = new Thread(() -> serve(c), "lcs-tcp-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Reads the app's frames until it closes the connection. */
	private void serve(Conn c) {
		try (DataInputStream in = new DataInputStream(c.socket.getInputStream())) {
			while (true) {
				byte[] header = new byte[24];
				in.readFully(header);
				ByteBuffer h = ByteBuffer.wrap(header);
				h.get();
				h.get();
				int cmd = h.getShort() & 0xffff;
				int length = h.getInt();
				int seq = h.getInt();
				long iuid = h.getLong();
				h.get();
				int pad = h.get();
				byte[] body = new byte[length];
				in.readFully(body);
				State.Member m = state.memberByIuid(Long.toString(iuid));
				if (m == null)
					return;
				c.member = m;
				byte[] plain = new byte[0];
				if (length > 0) {
					plain = cipher(Cipher.DECRYPT_MODE, m.authKey, body);
					plain = java.util.Arrays.copyOf(plain, plain.length - pad);
				}
				if (ServerHandler.LOG)
					System.out.println("[stand-in] LCS TCP 0x" + Integer.toHexString(cmd) + " seq " + seq + " from " + m.iuid);
				handle(c, m, cmd, seq, plain);
			}
		} catch (IOException | RuntimeException e) {
			// the app closed the channel (or sent what it cannot)
		} finally {
			conns.remove(c);
		}
	}

	private void handle(Conn c, State.Member m, int cmd, int seq, byte[] plain) throws IOException {
		switch (cmd) {
		case BIND: {
			// iuid(8) e164(16) "conference"(16) authKey(16) ...: the key must be the member's.
			String key = new String(plain, 40, 16, StandardCharsets.UTF_8).trim();
			boolean ok = ByteBuffer.wrap(plain).getLong() == Long.parseLong(m.iuid) && key.equals(m.authKey);
			c.send(BIND | RESPONSE, seq, null, ok ? 0 : 23);
			if (ok) {
				c.bound = true;
				binds.add(m.iuid);
				connected(m);
			}
			break;
		}
		case PING:
			c.send(PING | RESPONSE, seq, null, 0);
			break;
		case DATA: {
			ByteBuffer prefix = ByteBuffer.wrap(plain);
			prefix.getLong();
			long to = prefix.getLong();
			String json = new String(plain, 64, plain.length - 64, StandardCharsets.UTF_8);
			ByteBuffer ack = ByteBuffer.allocate(16);
			ack.putInt(0).put((byte) 1).put((byte) 0).put((byte) 0).put((byte) 0).putLong(System.currentTimeMillis());
			c.send(DATA | RESPONSE, seq, ack.array(), 0);
			data(m, to, ServerHandler.JSON.readTree(json));
			break;
		}
		case DATA | RESPONSE:
			acks.add(seq);
			break;
		default:
			c.send(cmd | RESPONSE, seq, null, 25);
		}
	}

	/**
	 * A member is on the room's call (the app bound after dialling the bridge): the member enters,
	 * and the bridge calls the other invited members, who answer.
	 */
	private void connected(State.Member m) throws IOException {
		State.Room room = state.liveRoomOf(m.number);
		if (room == null)
			return;
		List<State.RoomMember> waiting = new ArrayList<>();
		synchronized (state) {
			for (State.RoomMember rm : room.members.values())
				if (!rm.joined && !rm.banned && rm.invited)
					waiting.add(rm);
		}
		State.RoomMember me = room.member(m.number);
		waiting.remove(me);
		waiting.add(0, me);
		for (State.RoomMember rm : waiting)
			enter(room, rm);
	}

	/** A note (chat) or an invite request/answer from a member, passed on to the room's other members. */
	private void data(State.Member m, long to, JsonNode json) throws IOException {
		State.Room room = state.liveRoomOf(m.number);
		if (room == null)
			return;
		String type = json.path("content_type").asText();
		if (type.startsWith("room/chat")) {
			State.Member addressee = type.equals("room/chat") ? state.memberByIuid(Long.toString(to)) : null;
			synchronized (state) {
				room.chats.add(new String[] { State.e164(m.number), json.path("text").asText(),
						addressee == null ? null : State.e164(addressee.number) });
			}
		}
		ObjectNode push = ((ObjectNode) json).deepCopy();
		push.put("sid", room.sid);
		push.put("room_no", room.roomNo);
		push.put("datetime", now());
		for (Conn c : conns) {
			State.Member to2 = c.member;
			if (!c.bound || to2 == m || room.member(to2.number) == null)
				continue;
			if (type.equals("room/chat") && to != 0 && to != Long.parseLong(to2.iuid))
				continue;
			push(c, room, push);
		}
	}

	/** A member's app sends a note to one member (to) or to the whole room (to null), as the app's DataReq does. */
	public void note(State.Member from, State.Member to, String text) throws IOException {
		ObjectNode json = ServerHandler.JSON.createObjectNode();
		json.put("content_type", to == null ? "room/chat-all" : "room/chat");
		json.putObject("from").put("mdn", State.e164(from.number)).put("iuid", from.iuid).put("name", from.nickname);
		json.put("text", text);
		json.put("message_id", System.currentTimeMillis() + "-" + from.iuid);
		data(from, to == null ? 0 : Long.parseLong(to.iuid), json);
	}

	/** The member is connected to the room's call: it is joined, and the room has started. */
	public void enter(State.Room room, State.RoomMember rm) throws IOException {
		synchronized (state) {
			rm.joined = true;
			rm.invited = true;
			room.status = "2";
		}
		notice(room, "room/channel/noti/enter", rm, List.of(rm));
	}

	/** The member hung up: it leaves the room. */
	public void leave(State.Room room, State.RoomMember rm) throws IOException {
		synchronized (state) {
			rm.joined = false;
		}
		notice(room, "room/channel/noti/leave", rm, List.of(rm));
	}

	/** The room's call ends for everyone. */
	public void close(State.Room room) throws IOException {
		List<State.RoomMember> all;
		synchronized (state) {
			room.status = "3";
			all = new ArrayList<>(room.members.values());
			for (State.RoomMember rm : all)
				rm.joined = false;
		}
		notice(room, "room/channel/noti/close", room.owner(), all);
	}

	/**
	 * Pushes a room event to every member bound on the channel: a JSData of content type
	 * application/extend whose conference data is the event detail (JSDetailEx) as a JSON string.
	 */
	public void notice(State.Room room, String type, State.RoomMember from, Collection<State.RoomMember> members)
			throws IOException {
		ObjectNode detail = ServerHandler.JSON.createObjectNode();
		ObjectNode data = ServerHandler.JSON.createObjectNode();
		synchronized (state) {
			detail.put("sid", room.sid);
			detail.put("content_type", type);
			detail.put("room_no", room.roomNo);
			detail.set("from", member(from));
			ArrayNode list = detail.putArray("member");
			for (State.RoomMember rm : members)
				list.add(member(rm));
			int joined = 0;
			for (State.RoomMember rm : room.members.values())
				if (rm.joined)
					joined++;
			detail.put("member_count", joined);
			detail.put("total_count", room.members.size());
			detail.put("time_stamp", now());
			if (type.endsWith("bgm/start"))
				data.put("text", room.bgm);
		}
		data.put("sid", room.sid);
		data.put("room_no", room.roomNo);
		data.set("from", member(from));
		data.put("datetime", now());
		data.put("content_type", "application/extend");
		data.put("imdn_type", "none");
		ObjectNode conference = data.putObject("conference");
		conference.put("app_id", "200000");
		conference.put("method", "noti");
		conference.put("data", ServerHandler.JSON.writeValueAsString(detail));
		for (Conn c : conns)
			if (c.bound && room.member(c.member.number) != null)
				push(c, room, data);
	}

	/** A DATA push: the 64-byte prefix the client reads, then the JSON (with a new message id). */
	private void push(Conn c, State.Room room, ObjectNode json) throws IOException {
		ObjectNode message = json.deepCopy();
		// each push is its own message, unless it passes on a member's own (a note)
		if (!message.hasNonNull("message_id"))
			message.put("message_id", "lcs" + messageId.getAndIncrement());
		byte[] text = ServerHandler.JSON.writeValueAsBytes(message);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeLong(0);
		out.writeLong(0);
		out.writeLong(Long.parseLong(c.member.iuid));
		out.writeInt(Integer.parseInt(room.roomNo));
		out.writeInt(1);
		out.writeInt(0);
		out.writeLong(0);
		out.writeLong(0);
		out.writeLong(0);
		out.writeInt(0);
		out.write(text);
		int seq = pushSeq.getAndIncrement();
		pushed.add(seq);
		c.send(DATA, seq, bytes.toByteArray(), 0);
	}

	private ObjectNode member(State.RoomMember rm) {
		ObjectNode o = ServerHandler.JSON.createObjectNode();
		if (rm != null)
			o.put("iuid", state.iuidOf(rm)).put("mdn", rm.mdn).put("name", rm.name);
		return o;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date());
	}

	private static byte[] cipher(int mode, String authKey, byte[] data) throws IOException {
		try {
			byte[] key = MessageDigest.getInstance("MD5").digest(authKey.getBytes(StandardCharsets.UTF_8));
			Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
			c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
			return c.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
