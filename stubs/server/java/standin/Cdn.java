// Stands in for the content host that serves the images a promotion push names (its imageurl):
// GET /cdn/<path> answers the file the operator put there.
package standin;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cdn extends ServerHandler {
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();

	public Cdn(StandInServer server) {
		super(server);
		on("GET", "/cdn/.+", call -> {
			byte[] file = files.get(call.exchange.getRequestURI().getPath());
			if (file == null)
				call.error(404, "no such file");
			else
				call.reply(200, "image/png", file);
		});
	}

	/** Puts a PNG image at the path (e.g. /cdn/promo/spring.png); returns its address. */
	public String put(String path, byte[] png) {
		files.put(path, png);
		return server.url() + path;
	}
}
