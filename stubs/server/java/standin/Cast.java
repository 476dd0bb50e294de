// Stands in for the streaming server of open listen: the stream_url that LSS hands a listener
// (room/cast/listen/res) plays the room's call. Here a room open to listeners sends a short tone
// (WAV, half a second) for its call; a room not open or ended has no stream.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Cast extends ServerHandler {
	public static final int RATE = 8000, SAMPLES = RATE / 2;

	public Cast(StandInServer server) {
		super(server);
		on("GET", "/cast/(\\d+)\\.wav", this::stream);
	}

	private void stream(Call call) throws IOException {
		State.Room room = state.room(call.path(1));
		boolean open;
		synchronized (state) {
			open = room != null && room.castTitle != null && !"3".equals(room.status);
		}
		if (open)
			call.reply(200, "audio/wav", tone());
		else
			call.error(404, "no stream");
	}

	/** 16-bit mono PCM of a 440 Hz tone in a WAV header. */
	static byte[] tone() {
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		int data = SAMPLES * 2;
		wav.writeBytes("RIFF".getBytes());
		le(wav, 36 + data, 4);
		wav.writeBytes("WAVEfmt ".getBytes());
		le(wav, 16, 4);
		le(wav, 1, 2); // PCM
		le(wav, 1, 2); // mono
		le(wav, RATE, 4);
		le(wav, RATE * 2, 4);
		le(wav, 2, 2);
		le(wav, 16, 2);
		wav.writeBytes("data".getBytes());
		le(wav, data, 4);
		for (int i = 0; i < SAMPLES; i++)
			le(wav, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / RATE)), 2);
		return wav.toByteArray();
	}

	private static void le(ByteArrayOutputStream out, int value, int bytes) {
		for (int i = 0; i < bytes; i++)
			out.write(value >> (8 * i));
	}
}
