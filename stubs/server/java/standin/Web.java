// Stands in for the web host (server id 1000000015): the FAQ list (/mobile/list/help.json, paged
// with startRow/endRow) and the pages the app's web views load: one FAQ (/mobile/view/help.html),
// the notice and the terms (/mobile/html/...).
package standin;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Web extends ServerHandler {
	public Web(StandInServer server) {
		super(server);
		on("GET", "/mobile/list/help\\.json", this::faqList);
		on("GET", "/mobile/view/help\\.html", this::faqPage);
		on("GET", "/mobile/html/(.+)\\.html", this::page);
		on("GET", "/mobile/event/(\\d+)\\.png", this::eventImage);
	}

	private void eventImage(Call call) throws IOException {
		synchronized (state) {
			for (State.Event e : state.events)
				if (Integer.toString(e.id).equals(call.path(1))) {
					call.reply(200, "image/png", e.image);
					return;
				}
		}
		call.error(404, "no such event");
	}

	/** The FAQ list: rows startRow..endRow (1-based, 1..50 when not given) of State.faqs. */
	private void faqList(Call call) throws IOException {
		int start = call.query("startRow") == null ? 1 : Integer.parseInt(call.query("startRow"));
		int end = call.query("endRow") == null ? 50 : Integer.parseInt(call.query("endRow"));
		ObjectNode o = JSON.createObjectNode();
		synchronized (state) {
			o.put("result", 0);
			o.put("totalCnt", state.faqs.size());
			o.put("isEnd", end >= state.faqs.size());
			ArrayNode items = o.putArray("items");
			for (int i = start; i <= Math.min(end, state.faqs.size()); i++) {
				State.Faq faq = state.faqs.get(i - 1);
				items.addObject().put("category", faq.category).put("title", faq.title).put("date", faq.date)
						.put("sid", faq.sid);
			}
		}
		call.reply(200, o);
	}

	/** One FAQ (sid) as a page. */
	private void faqPage(Call call) throws IOException {
		String sid = call.query("sid");
		synchronized (state) {
			for (State.Faq faq : state.faqs)
				if (Integer.toString(faq.sid).equals(sid)) {
					html(call, faq.title, faq.text);
					return;
				}
		}
		call.error(404, "no such FAQ");
	}

	/** A notice or terms page, named by its path. */
	private void page(Call call) throws IOException {
		html(call, call.path(1), call.path(1));
	}

	private static void html(Call call, String title, String text) throws IOException {
		String page = "<html><head><title>" + title + "</title></head><body><p>" + text + "</p></body></html>";
		call.reply(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}
}
