// Base of the stand-in handlers (one per server the app talks to): routes a request by method and
// path, and reads and writes what the app's HTTP client (AHTTPConnection) sends and expects.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ServerHandler implements HttpHandler {
	public static final ObjectMapper JSON = new ObjectMapper();
	/** Prints one line per answered request to stdout (off with -Dstandin.log=false). */
	public static final boolean LOG = !"false".equals(System.getProperty("standin.log"));

	public interface Route {
		void handle(Call call) throws IOException;
	}

	protected final StandInServer server;
	protected final State state;
	private final List<Object[]> routes = new ArrayList<>();

	protected ServerHandler(StandInServer server) {
		this.server = server;
		this.state = server.state;
	}

	/** Adds a route: the method and a regular expression over the whole path (groups -> call.path(i)). */
	protected void on(String method, String pathRegex, Route route) {
		routes.add(new Object[] { method, Pattern.compile(pathRegex), route });
	}

	/** The member named by tn-iuid and tn-auth-key; answers 403 and returns null when none matches. */
	protected State.Member member(Call call) throws IOException {
		State.Member m = state.authenticate(call.header("tn-iuid"), call.header("tn-auth-key"));
		if (m == null)
			call.error(403, "not authenticated");
		return m;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			for (Object[] r : routes) {
				Matcher m = ((Pattern) r[1]).matcher(path);
				if (r[0].equals(exchange.getRequestMethod()) && m.matches()) {
					((Route) r[2]).handle(new Call(exchange, m));
					return;
				}
			}
			new Call(exchange, null).error(404, "no such request: " + exchange.getRequestMethod() + " " + path);
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			new Call(exchange, null).error(500, String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	/** One request and its answer. */
	public static class Call {
		public final HttpExchange exchange;
		private final Matcher match;
		private byte[] body;

		Call(HttpExchange exchange, Matcher match) {
			this.exchange = exchange;
			this.match = match;
		}

		public String path(int group) {
			return match.group(group);
		}

		public String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		public String query(String name) {
			String q = exchange.getRequestURI().getRawQuery();
			if (q == null)
				return null;
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				if (key.equals(name))
					return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
			return null;
		}

		public byte[] body() throws IOException {
			if (body == null)
				body = exchange.getRequestBody().readAllBytes();
			return body;
		}

		/** The body as JSON (a raw JSON post), or an empty object. */
		public JsonNode json() throws IOException {
			byte[] b = body();
			return b.length == 0 ? JSON.createObjectNode() : JSON.readTree(b);
		}

		/**
		 * The multipart parts by their form-data name ("meta-data", "image", "thumbnail"), as the
		 * client frames them: "--B", part headers, a blank line, the bytes, CRLF; ends with "--B--".
		 */
		public Map<String, byte[]> parts() throws IOException {
			Map<String, byte[]> parts = new HashMap<>();
			String type = header("Content-Type");
			int at = type == null ? -1 : type.indexOf("boundary=");
			if (at < 0)
				return parts;
			byte[] b = body();
			String text = new String(b, StandardCharsets.ISO_8859_1);
			String delimiter = "--" + type.substring(at + 9).trim();
			int start = text.indexOf(delimiter);
			while (start >= 0) {
				int headersStart = start + delimiter.length();
				if (text.startsWith("--", headersStart))
					break;
				int next = text.indexOf(delimiter, headersStart);
				int headersEnd = text.indexOf("\r\n\r\n", headersStart);
				if (next < 0 || headersEnd < 0 || headersEnd > next)
					break;
				Matcher name = Pattern.compile("name=\"?([^\";\\r\\n]+)\"?").matcher(text.substring(headersStart, headersEnd));
				int end = next - 2; // the CRLF before the next delimiter
				if (name.find())
					parts.put(name.group(1), Arrays.copyOfRange(b, headersEnd + 4, Math.max(headersEnd + 4, end)));
				start = next;
			}
			return parts;
		}

		public void reply(int status, String contentType, byte[] data) throws IOException {
			if (LOG)
				System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
						+ " -> " + status);
			exchange.getResponseHeaders().set("Content-Type", contentType);
			exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
			if (data.length > 0) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(data);
				}
			}
		}

		public void reply(int status, JsonNode json) throws IOException {
			reply(status, "application/json;charset=UTF-8", JSON.writeValueAsBytes(json));
		}

		/** A status with an empty JSON object (the app reads only the status of these). */
		public void ok(int status) throws IOException {
			reply(status, JSON.createObjectNode());
		}

		/** An error answer in plain text; the app shows the body of a 406 as the message. */
		public void error(int status, String message) throws IOException {
			reply(status, "text/plain;charset=UTF-8", message.getBytes(StandardCharsets.UTF_8));
		}
	}
}
