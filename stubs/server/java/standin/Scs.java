// Stands in for SCS, the app's account server (ServerRequests; ti2comm/scs/*): Auth, SMS, Cert,
// Join, Friends, Contacts and Groups, answered from State. Its config answer (Auth, SMS 200, Join)
// lists every other server the app looks up, all pointing at this stand-in.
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
				p.putArray("pictures");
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
