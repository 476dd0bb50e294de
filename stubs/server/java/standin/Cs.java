// Stands in for CS, the content server (server id 1000000011; ti2comm/cs/*): a member's image
// upload (ImgUploadReq: multipart POST /cs/{iuid}/resources/image with meta-data, image and an
// optional thumbnail part) and the download of an uploaded image at the uri it answered (GET).
package standin;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

public class Cs extends ServerHandler {
	public Cs(StandInServer server) {
		super(server);
		on("POST", "/cs/(\\d+)/resources/image", this::upload);
		on("GET", "/cs/(\\d+)/resources/image/(\\d+)", call -> {
			byte[] image;
			synchronized (state) {
				image = state.images.get(call.exchange.getRequestURI().getPath());
			}
			if (image == null)
				call.error(404, "no such image");
			else
				call.reply(200, "image/png", image);
		});
	}

	/** Keeps the image part; answers JsonRes with the uri the image is downloaded from. */
	private void upload(Call call) throws IOException {
		State.Member m = state.memberByIuid(call.path(1));
		byte[] image = call.parts().get("image");
		if (m == null || image == null) {
			call.error(m == null ? 404 : 400, m == null ? "no such member" : "no image part");
			return;
		}
		String path;
		synchronized (state) {
			path = "/cs/" + m.iuid + "/resources/image/" + (state.images.size() + 1);
			state.images.put(path, image);
		}
		ObjectNode o = JSON.createObjectNode();
		o.put("owner", Long.parseLong(m.iuid));
		o.put("resource-type", "image");
		o.put("feature-code", call.header("X-Feature-Code"));
		ObjectNode r = o.putArray("resources").addObject();
		r.put("resource-id", path.substring(path.lastIndexOf('/') + 1));
		r.putObject("content").put("uri", server.url() + path).put("filename", path.substring(path.lastIndexOf('/') + 1));
		call.reply(200, o);
	}
}
