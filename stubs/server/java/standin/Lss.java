// Stands in for LSS, the app's call server (LssGroupCallAccessor; ti2comm/lss/*): every request is
// a raw JSON POST to /httpenabler/CRM/1.0 or /httpenabler/LRM/1.0 whose "content_type" names it.
package standin;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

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
}
