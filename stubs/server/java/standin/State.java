// Stands in for the servers' storage: the members, issued SMS codes, address books and groups
// that the stand-in handlers read and change from request to request (kept in memory).
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Shared by every handler; all access is synchronized on this object. */
public class State {
	public static class Member {
		public final String iuid;
		public final String number;
		public final String authKey;
		public String nickname;
		public String statusMessage = "";
		public boolean marketing;
		/** Set when the account is suspended: Auth then answers 406 with this text. */
		public String suspension;
		/** The member's uploaded address book, by cid. */
		public final Map<String, Contact> contacts = new LinkedHashMap<>();
		/** The member's groups, by gid. */
		public final Map<String, Group> groups = new LinkedHashMap<>();
		/** The push token (GCM/FCM registration id) the app registered (GCM request), or null. */
		public String pushToken;
		/** The iuids the member blocks and follows. */
		public final java.util.Set<String> blocked = new java.util.LinkedHashSet<>(), following = new java.util.LinkedHashSet<>();
		/** The uploaded profile picture and its thumbnail (image bytes) in slot picno, or the chosen default image number. */
		public byte[] picture, pictureThumbnail;
		public String picno, defaultImage;

		Member(String iuid, String number, String authKey) {
			this.iuid = iuid;
			this.number = number;
			this.authKey = authKey;
			this.nickname = number;
		}
	}

	public static class Contact {
		public final String cid;
		public String number;
		public String name;

		public Contact(String cid, String number, String name) {
			this.cid = cid;
			this.number = number;
			this.name = name;
		}
	}

	public static class Group {
		public final String gid;
		public String name;
		public final List<Contact> contacts = new ArrayList<>();

		public Group(String gid, String name) {
			this.gid = gid;
			this.name = name;
		}
	}

	/** One entry of the FAQ the operator publishes on the web host. */
	public static class Faq {
		public final int sid, category;
		public final String title, date, text;

		public Faq(int sid, int category, String title, String date, String text) {
			this.sid = sid;
			this.category = category;
			this.title = title;
			this.date = date;
			this.text = text;
		}
	}

	/** A promotion the operator runs: its image (PNG bytes, served by the web host) and the page it opens. */
	public static class Event {
		public final int id;
		public final byte[] image;
		public final String clickUrl;

		public Event(int id, byte[] image, String clickUrl) {
			this.id = id;
			this.image = image;
			this.clickUrl = clickUrl;
		}
	}

	/** The running promotions, sent in the config's event-list. */
	public final List<Event> events = new ArrayList<>();

	/** The newest app version published and its download page, sent in the config's app-update (none when null). */
	public String appVersion, appDownloadUrl;

	/** The FAQ, in list order. */
	public final List<Faq> faqs = new ArrayList<>();

	/** One member of a call room, as LSS and LCS keep it (mdn in E.164, as the app sends it). */
	public static class RoomMember {
		public final String mdn;
		public String iuid;
		public String name;
		public String method;
		public final String passNo;
		public boolean owner;
		public boolean invited = true;
		public boolean joined;
		public boolean blocked;
		public boolean banned;
		/** The member declined the room's call (GroupCallAnswer deny). */
		public boolean denied;
		/** The member's answer to a reservation (LiveRoomInviteAnswer): "1" accepted, "2" rejected, null none. */
		public String inviteAnswer;

		RoomMember(String mdn, String iuid, String name, String method, String passNo) {
			this.mdn = mdn;
			this.iuid = iuid;
			this.name = name;
			this.method = method;
			this.passNo = passNo;
		}
	}

	/** A group call room: opened by LSS, run by LCS (the conference bridge dialled at callNo). */
	public static class Room {
		public final String sid;
		public final String roomNo;
		public final String callNo;
		public String text;
		public String method;
		/** "1" created, "2" started (someone joined), "3" ended. */
		public String status = "1";
		public boolean recording;
		public boolean blockAll;
		/** The BGM id playing, or null. */
		public String bgm;
		public final long created = System.currentTimeMillis();
		public final Map<String, RoomMember> members = new LinkedHashMap<>();
		/** The notes (chat) sent in the room over LCS TCP: the sender's mdn, the text and the addressee's mdn (null: all). */
		public final List<String[]> chats = new ArrayList<>();
		/** The recordings the bridge kept of the room's call, in order. */
		public final List<Record> records = new ArrayList<>();
		/** Open listen: the broadcast's title (null while the owner has not opened it) and password ("" for none). */
		public String castTitle;
		public String castPassword = "";
		/** The numbers (E.164) of those who asked to listen with the right password. */
		public final List<String> listeners = new ArrayList<>();
		/** A reservation (status "0"): its time (yyyyMMddHHmmss), invitation message and image (a CS uri). */
		public String scheduleTime, inviteMsg, inviteImg;

		/** The open-listen link a listener opens (OpenListenActivity): referrer=sid=..&room=..&passwd=<base64>. */
		public String castUrl() {
			String referrer = "sid=" + sid + "&room=" + roomNo + (castPassword.isEmpty() ? ""
					: "&passwd=" + java.util.Base64.getEncoder().encodeToString(castPassword.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
			return "tgroupon://listen?referrer=" + java.net.URLEncoder.encode(referrer, java.nio.charset.StandardCharsets.UTF_8);
		}

		Room(String sid, String roomNo, String callNo) {
			this.sid = sid;
			this.roomNo = roomNo;
			this.callNo = callNo;
		}

		public RoomMember member(String mdn) {
			return members.get(e164(mdn));
		}

		public RoomMember owner() {
			for (RoomMember m : members.values())
				if (m.owner)
					return m;
			return null;
		}

		/** Adds (or returns) a member invited to the room. */
		public RoomMember invite(String mdn, String iuid, String name, String method) {
			RoomMember m = members.get(e164(mdn));
			if (m == null) {
				m = new RoomMember(e164(mdn), iuid, name, method, Integer.toString(1000 + members.size()));
				members.put(m.mdn, m);
			}
			m.invited = true;
			m.banned = false;
			return m;
		}
	}

	/** A recording of a room's call, from a start to a stop request; shared with members' mdns. */
	public static class Record {
		public final int id;
		public final long start;
		public long stop;
		public final List<String> sharedWith = new ArrayList<>();

		Record(int id, long start) {
			this.id = id;
			this.start = start;
		}

		/** Whole seconds recorded (at least one). */
		public int seconds() {
			return (int) Math.max(1, ((stop == 0 ? System.currentTimeMillis() : stop) - start) / 1000);
		}
	}

	private int nextRecord = 1;

	/** Set by a test: a recording's download sends its first half, then waits for this (a slow network). */
	public volatile java.util.concurrent.CountDownLatch downloadHold;

	/** The bridge starts (true) or stops recording the room's call. */
	public synchronized void recording(Room room, boolean start) {
		if (start && !room.recording)
			room.records.add(new Record(nextRecord++, System.currentTimeMillis()));
		else if (!start && room.recording)
			room.records.get(room.records.size() - 1).stop = System.currentTimeMillis();
		room.recording = start;
	}

	/** Rooms by sid, in the order they were opened. */
	public final Map<String, Room> rooms = new LinkedHashMap<>();
	private long nextSid = 5000001L;

	/** A BGM track of the composite metadata: id, category, title, artist, url. */
	public final List<String[]> bgms = new ArrayList<>();

	/** Opens a room owned by the member; the conference number is the room number's bridge (a 1567 service number). */
	public synchronized Room openRoom(Member owner, String text, String method) {
		String sid = Long.toString(nextSid++);
		// five digits: the number a listener types in to listen to the room (MainUI takes at most five)
		String roomNo = Long.toString(Long.parseLong(sid) % 100000L + 70000L);
		Room room = new Room(sid, roomNo, "1567" + roomNo);
		room.text = text;
		room.method = method;
		RoomMember o = room.invite(owner.number, owner.iuid, owner.nickname, method);
		o.owner = true;
		rooms.put(sid, room);
		return room;
	}

	/** A reservation (status "0") owned by the member, at the time (yyyyMMddHHmmss), with the invitation. */
	public synchronized Room reserveRoom(Member owner, String text, String scheduleTime, String inviteMsg, String inviteImg) {
		Room room = openRoom(owner, text, "messaging");
		room.status = "0";
		room.scheduleTime = scheduleTime;
		room.inviteMsg = inviteMsg;
		room.inviteImg = inviteImg;
		return room;
	}

	public synchronized Room room(String sid) {
		return sid == null ? null : rooms.get(sid);
	}

	/** The last room, not ended, that lists the member's number. */
	public synchronized Room liveRoomOf(String number) {
		Room found = null;
		for (Room r : rooms.values())
			if (!"3".equals(r.status) && r.member(number) != null && !r.member(number).banned)
				found = r;
		return found;
	}

	/** The room whose conference number is the number, or null. */
	public synchronized Room roomByCallNo(String callNo) {
		for (Room r : rooms.values())
			if (r.callNo.equals(normalize(callNo)))
				return r;
		return null;
	}

	/** Images uploaded to CS, by the path of the uri they are downloaded from. */
	public final Map<String, byte[]> images = new HashMap<>();

	/** Pushes the app acknowledged (GroupCallPushAck): sid, msgtype, the member's mdn. */
	public final List<String[]> pushAcks = new ArrayList<>();

	/** Versions of the shared meta data (keys "1"-"5": BGM, categories, tags...), sent as meta-info-list. */
	public final Map<String, String> metaTags = new LinkedHashMap<>();

	/** Bug reports uploaded with LogReq: the reporting number and the text. */
	public final List<String[]> reports = new ArrayList<>();

	private final SecureRandom random = new SecureRandom();

	public State() {
		for (int i = 1; i <= 5; i++)
			metaTags.put(Integer.toString(i), "1");
		bgms.add(new String[] { "1", "1", "Morning Breeze", "Studio One", "/bgm/1.mp3" });
		bgms.add(new String[] { "2", "1", "Evening Calm", "Studio One", "/bgm/2.mp3" });
	}
	private final Map<String, Member> members = new LinkedHashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, Boolean> verified = new HashMap<>();
	private long nextIuid = 100000001L;

	/** National digits: "+82 10-1234-5678", "010-1234-5678" and "01012345678" are one number. */
	public static String normalize(String number) {
		if (number == null)
			return null;
		String digits = number.replaceAll("[^0-9+]", "");
		if (digits.startsWith("+82"))
			return "0" + digits.substring(3);
		return digits.replace("+", "");
	}

	/** E.164 form of a national number (Korean numbering), at most 16 bytes as the client needs. */
	public static String e164(String number) {
		String n = normalize(number);
		return n.startsWith("0") ? "+82" + n.substring(1) : "+" + n;
	}

	public synchronized Member member(String number) {
		return members.get(normalize(number));
	}

	/** A room member's iuid: a member of the service has the one the server holds, whatever the inviter sent. */
	public synchronized String iuidOf(RoomMember rm) {
		Member known = member(rm.mdn);
		return known != null ? known.iuid : rm.iuid;
	}

	public synchronized Member memberByIuid(String iuid) {
		for (Member m : members.values())
			if (m.iuid.equals(iuid))
				return m;
		return null;
	}

	/** The member whose iuid and auth key both match, or null. */
	public synchronized Member authenticate(String iuid, String authKey) {
		Member m = memberByIuid(iuid);
		return m != null && m.authKey.equals(authKey) ? m : null;
	}

	/** Makes the number a member (numeric iuid, 16-character auth key), or returns the member. */
	public synchronized Member join(String number) {
		String n = normalize(number);
		Member m = members.get(n);
		if (m == null) {
			m = new Member(Long.toString(nextIuid++), n, hex(8));
			members.put(n, m);
		}
		return m;
	}

	/** Issues a new 4-digit code for the number, as the SMS gateway would send it. */
	public synchronized String issueSmsCode(String number) {
		String code = String.format("%04d", random.nextInt(10000));
		smsCodes.put(normalize(number), code);
		verified.remove(normalize(number));
		return code;
	}

	public synchronized String smsCode(String number) {
		return smsCodes.get(normalize(number));
	}

	/** True when the code is the one issued for the number; the number may then join. */
	public synchronized boolean checkSmsCode(String number, String code) {
		String issued = smsCodes.get(normalize(number));
		if (issued == null || !issued.equals(code))
			return false;
		smsCodes.remove(normalize(number));
		verified.put(normalize(number), true);
		return true;
	}

	/** A number that passed the code check, or that is a member already (SMS answered 200). */
	public synchronized void markVerified(String number) {
		verified.put(normalize(number), true);
	}

	public synchronized boolean isVerified(String number) {
		return verified.containsKey(normalize(number));
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	public synchronized void addReport(String mdn, String text) {
		reports.add(new String[] { mdn, text });
	}
}
