// Stands in for SCS, the app's account server (ServerRequests; ti2comm/scs/*): Auth, SMS, Cert,
// Join, Friends, Contacts, Groups, GroupModify, GroupDelete, Inquire, Block, Unblock, FollowAdd,
// FollowDelete and Thumbnail (its pictures served back), answered from State. Its config answer
// (Auth, SMS 200, Join) lists every other server the app looks up, all pointing at this stand-in.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

public class Scs extends ServerHandler {
	/** Server ids the app reads from tbl_server: LCS, CS, LSS and the web host. */
	public static final String LCS = "1000000001", CS = "1000000011", LSS = "1000000013", WEB = "1000000015";

	public Scs(StandInServer server) {
		super(server);
		on("GET", "/scs/authuac", this::auth);
		on("GET", "/scs/sms/reqtype/\\d+", this::sms);
		on("GET", "/scs/sms/reqtype/\\d+/authkey/([^/]+)", this::cert);
		on("POST", "/scs/join", this::join);
		on("GET", "/scs/address-book/list-name/friend-list", this::friends);
		on("POST", "/scs/address-book/list-name/oem-list", this::contacts);
		on("GET", "/scs/address-book/list-name/group-list", this::groups);
		on("PUT", "/scs/pnoti/regid/([^/]+)", call -> {
			State.Member m = member(call);
			if (m != null) {
				m.pushToken = call.path(1);
				call.ok(200);
			}
		});
		on("PUT", "/scs/address-book/list-name/group-list", this::groupModify);
		on("DELETE", "/scs/address-book/list-name/group-list/gid/(\\d+)", this::groupDelete);
		on("GET", "/scs/profile/dst-iuid/([^/]+)", this::inquire);
		on("POST", "/scs/friend/(block|follow)", this::addFriendMark);
		on("DELETE", "/scs/friend/(block|follow)/([^/]+)", this::removeFriendMark);
		on("POST", "/scs/upload/profile/picno/(\\d+)", this::thumbnail);
		on("GET", "/scs/picture/([^/]+)/(image|thumbnail)", call -> {
			State.Member m = state.memberByIuid(call.path(1));
			byte[] image;
			synchronized (state) {
				image = m == null ? null : call.path(2).equals("image") ? m.picture : m.pictureThumbnail;
			}
			if (image == null)
				call.error(404, "no such picture");
			else
				call.reply(200, "image/jpeg", image);
		});
	}

	/**
	 * Auth: the number (tn-req-user) must be a member (else 404) holding the sent auth key (else
	 * 403) and not suspended (else 406 with the reason, which the app shows).
	 */
	private void auth(Call call) throws IOException {
		State.Member m = state.member(call.header("tn-req-user"));
		if (m == null) {
			call.error(404, "not a member");
		} else if (!m.authKey.equals(call.header("tn-auth-key"))) {
			call.error(403, "invalid auth key");
		} else if (m.suspension != null) {
			call.error(406, m.suspension);
		} else {
			marketing(m, call);
			call.reply(200, config(m));
		}
	}

	/** SMS: a member's number gets 200 and the config (it joins at once); a new number gets a code and 201. */
	private void sms(Call call) throws IOException {
		String number = call.header("tn-req-user");
		if (number == null || State.normalize(number).isEmpty()) {
			call.error(400, "no number");
			return;
		}
		State.Member m = state.member(number);
		if (m != null) {
			state.markVerified(number);
			call.reply(200, config(m));
		} else {
			state.issueSmsCode(number);
			call.ok(201);
		}
	}

	/** Cert: the code must be the one issued for the number. */
	private void cert(Call call) throws IOException {
		if (state.checkSmsCode(call.header("tn-req-user"), call.path(1)))
			call.ok(200);
		else
			call.error(401, "code does not match");
	}

	/** Join: a verified number becomes a member (or stays one) and gets the config. */
	private void join(Call call) throws IOException {
		byte[] meta = call.parts().get("meta-data");
		JsonNode profile = meta == null ? null : JSON.readTree(meta).path("profile");
		String number = profile == null ? null : profile.path("phone-number").asText(null);
		if (number == null)
			number = call.header("tn-req-user");
		if (number == null || !state.isVerified(number)) {
			call.error(403, "number not verified");
			return;
		}
		State.Member m = state.join(number);
		synchronized (state) {
			if (profile != null && profile.hasNonNull("status-message"))
				m.statusMessage = profile.get("status-message").asText();
		}
		marketing(m, call);
		call.reply(200, config(m));
	}

	/** Friends: the caller's contacts that are members. */
	private void friends(Call call) throws IOException {
		State.Member m = member(call);
		if (m == null)
			return;
		ObjectNode o = JSON.createObjectNode();
		ArrayNode list = o.putArray("friend-list");
		synchronized (state) {
			for (State.Contact c : m.contacts.values()) {
				State.Member f = state.member(c.number);
				if (f == null)
					continue;
				ObjectNode item = list.addObject();
				item.put("cid", c.cid);
				item.put("profile-tag", "1");
				ObjectNode p = item.putObject("profile");
				p.put("iuid", f.iuid);
				p.put("e164", State.e164(f.number));
				p.put("display-name", f.nickname);
				p.put("status-message", f.statusMessage);
				ArrayNode pictures = p.putArray("pictures");
				if (f.picture != null) {
					String at = server.url() + "/scs/picture/" + f.iuid + "/";
					ObjectNode picture = pictures.addObject();
					picture.put("picno", f.picno);
					picture.put("image", at + "image");
					if (f.pictureThumbnail != null)
						picture.put("thumbnail", at + "thumbnail");
				}
			}
		}
		call.reply(200, o);
	}

	/** Contacts: add, modify or delete entries of the caller's address book ("reset" replaces it). */
	private void contacts(Call call) throws IOException {
		State.Member m = member(call);
		if (m == null)
			return;
		JsonNode body = call.json();
		synchronized (state) {
			if (body.path("reset").asInt() == 1)
				m.contacts.clear();
			for (String key : new String[] { "add-list", "modify-list" })
				for (JsonNode c : body.path(key))
					m.contacts.put(c.path("cid").asText(), new State.Contact(c.path("cid").asText(),
							State.normalize(c.path("phone-number").asText()), c.path("display-name").asText()));
			for (JsonNode c : body.path("delete-list"))
				m.contacts.remove(c.path("cid").asText());
		}
		call.ok(200);
	}

	/** Groups: the caller's groups with their contacts. */
	private void groups(Call call) throws IOException {
		State.Member m = member(call);
		if (m == null)
			return;
		ObjectNode o = JSON.createObjectNode();
		ArrayNode list = o.putArray("group-list");
		synchronized (state) {
			for (State.Group g : m.groups.values()) {
				ObjectNode item = list.addObject();
				item.put("gid", g.gid);
				item.put("name", g.name);
				ArrayNode contacts = item.putArray("contacts");
				for (State.Contact c : g.contacts)
					contacts.addObject().put("cid", c.cid).put("phone-number", c.number);
			}
		}
		call.reply(200, o);
	}

	/** GroupModify: creates the group with the app's gid, or replaces its name and contacts. */
	private void groupModify(Call call) throws IOException {
		State.Member m = member(call);
		if (m == null)
			return;
		JsonNode body = call.json();
		if (!body.hasNonNull("gid") || !body.hasNonNull("name")) {
			call.error(400, "no gid or name");
			return;
		}
		synchronized (state) {
			State.Group g = new State.Group(body.get("gid").asText(), body.get("name").asText());
			for (JsonNode c : body.path("contacts"))
				g.contacts.add(new State.Contact(c.path("cid").asText(), State.normalize(c.path("phone-number").asText()), null));
			m.groups.put(g.gid, g);
		}
		call.ok(200);
	}

	/** GroupDelete: removes the caller's group (404 when it has none with that gid). */
	private void groupDelete(Call call) throws IOException {
		State.Member m = member(call);
		if (m == null)
			return;
		State.Group removed;
		synchronized (state) {
			removed = m.groups.remove(call.path(1));
		}
		if (removed == null)
			call.error(404, "no such group");
		else
			call.ok(200);
	}

	/** Inquire: another member's profile as the caller sees it (whether the caller blocks or follows them). */
	private void inquire(Call call) throws IOException {
		State.Member m = member(call);
		if (m == null)
			return;
		State.Member other = state.memberByIuid(call.path(1));
		if (other == null) {
			call.error(404, "not a member");
			return;
		}
		ObjectNode o = JSON.createObjectNode();
		synchronized (state) {
			o.put("iuid", other.iuid);
			o.put("e164", State.e164(other.number));
			o.put("display-name", other.nickname);
			o.put("status-message", other.statusMessage);
			o.put("blocking-flag", Boolean.toString(m.blocked.contains(other.iuid)));
			o.put("following-flag", Boolean.toString(m.following.contains(other.iuid)));
		}
		call.reply(200, o);
	}

	/** Block or FollowAdd: the members of member-list (by iuid) join the caller's list. */
	private void addFriendMark(Call call) throws IOException {
		State.Member m = member(call);
		if (m == null)
			return;
		JsonNode list = call.json().path("member-list");
		synchronized (state) {
			for (JsonNode item : list)
				if (state.memberByIuid(item.path("iuid").asText()) == null) {
					call.error(404, "not a member: " + item.path("iuid").asText());
					return;
				}
			for (JsonNode item : list)
				(call.path(1).equals("block") ? m.blocked : m.following).add(item.path("iuid").asText());
		}
		call.ok(200);
	}

	/** Unblock or FollowDelete: the member leaves the caller's list (404 when not on it). */
	private void removeFriendMark(Call call) throws IOException {
		State.Member m = member(call);
		if (m == null)
			return;
		boolean removed;
		synchronized (state) {
			removed = (call.path(1).equals("block") ? m.blocked : m.following).remove(call.path(2));
		}
		if (removed)
			call.ok(200);
		else
			call.error(404, "not on the list");
	}

	/** Thumbnail: the caller's profile picture (image and thumbnail parts, or a default image number). */
	private void thumbnail(Call call) throws IOException {
		State.Member m = member(call);
		if (m == null)
			return;
		java.util.Map<String, byte[]> parts = call.parts();
		byte[] meta = parts.get("meta-data");
		String defaultImage = meta == null ? null : JSON.readTree(meta).path("profile").path("default-img-num").asText(null);
		if (defaultImage == null && parts.get("image") == null) {
			call.error(400, "no picture");
			return;
		}
		synchronized (state) {
			m.picno = call.path(1);
			m.picture = parts.get("image");
			m.pictureThumbnail = parts.get("thumbnail");
			m.defaultImage = defaultImage;
		}
		call.ok(200);
	}

	private void marketing(State.Member m, Call call) {
		String flag = call.query("isMarketing");
		if (flag != null) {
			synchronized (state) {
				m.marketing = flag.equals("y");
			}
		}
	}

	/** The config answer (JSConfig): credentials, profile, meta data versions and the servers[] rows. */
	public ObjectNode config(State.Member m) {
		ObjectNode o = JSON.createObjectNode();
		synchronized (state) {
			o.put("authKey", m.authKey);
			ObjectNode p = o.putObject("profile");
			p.put("iuid", m.iuid);
			p.put("phone_number", m.number);
			p.put("display-name", m.nickname);
			p.put("nickname", m.nickname);
			p.put("status-message", m.statusMessage);
			o.put("new-notice-cnt", "0");
			o.put("is-marketing", m.marketing ? 1 : 0);
			o.put("is_open_listen", 1);
			if (state.appVersion != null)
				o.putObject("app-update").put("app-version", state.appVersion).put("download-url", state.appDownloadUrl)
						.put("os-type", "android");
			ArrayNode events = o.putArray("event-list");
			for (State.Event e : state.events)
				events.addObject().put("event_id", e.id).put("image_url", server.url() + "/mobile/event/" + e.id + ".png")
						.put("click_url", e.clickUrl);
			ArrayNode meta = o.putArray("meta-info-list");
			for (java.util.Map.Entry<String, String> e : state.metaTags.entrySet())
				meta.addObject().put("id", e.getKey()).put("tag", e.getValue());
		}
		ArrayNode servers = o.putArray("servers");
		server(servers, LCS, "LCS").addObject().put("protocol", "tcp").put("ip", StandInServer.HOST)
				.put("port", Integer.toString(server.tcpPort())).put("tag", "lcs-tcp");
		server(servers, CS, "CS");
		server(servers, LSS, "LSS");
		server(servers, WEB, "WEB");
		return o;
	}

	/** A servers[] entry with its http row at this stand-in; returns its connections array. */
	private ArrayNode server(ArrayNode servers, String id, String name) {
		ObjectNode s = servers.addObject();
		s.put("id", id);
		s.put("name", name);
		ArrayNode connections = s.putArray("connections");
		connections.addObject().put("protocol", "http").put("ip", StandInServer.HOST)
				.put("port", Integer.toString(server.port())).put("tag", name.toLowerCase() + "-http");
		return connections;
	}
}
