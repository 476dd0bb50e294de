// Stands in for libti2me_rplayer, the native stream player that Ti2RPlayer loads
// (System.loadLibrary("ti2me_rplayer") and nativeInit in its static initialiser) and whose native
// methods do the playing. Under Robolectric the app's native methods reach shadows, not a JNI
// library, so the library is this shadow of Ti2RPlayer's natives; Ti2RPlayer's own Java runs
// unchanged. It reads the stream at the data source's http URL on a thread of its own and reports
// what it read through Ti2RPlayer.postEventFromNative, with the WeakReference given to nativeSetup,
// as the library does: prepared once the stream answers, started, buffering while it reads,
// completion at the end of the stream, an error when the stream can't be read. It renders no sound.
// Registered in src/test/resources/robolectric.properties (shadows=).
package standin.player;

import com.talrivia.ti2me.rplayer.Ti2RPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

@Implements(Ti2RPlayer.class)
public class Ti2meRplayerLibrary {
	/** The engine's states (the single bits Ti2RPlayer.getPlayerState reads). */
	static final int IDLE = 0x1, INITIALIZED = 0x2, PREPARING = 0x4, PREPARED = 0x8, STARTED = 0x10, PAUSED = 0x20,
			STOPPED = 0x40;
	private static final AtomicLong engines = new AtomicLong();

	@RealObject
	private Ti2RPlayer player;
	private Object weakThis;
	private String path;
	private int state = IDLE;
	private HttpURLConnection connection;

	/** Loading the library and nativeInit: there is nothing to bind. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/** A new engine: its handle goes into mNativeContext, which Ti2RPlayer's handler checks. */
	@Implementation
	protected void nativeSetup(String engineType, Object weakThis) {
		this.weakThis = weakThis;
		player.mNativeContext = engines.incrementAndGet();
	}

	@Implementation
	protected synchronized void nativeSetDataSource(String path, String[] keys, String[] values) {
		this.path = path;
		state = INITIALIZED;
	}

	@Implementation
	protected synchronized void prepareAsync() {
		state = PREPARING;
		Thread reader = new Thread(this::read, "ti2me_rplayer");
		reader.setDaemon(true);
		reader.start();
	}

	/** Started goes out before what the engine's thread reads once woken. */
	@Implementation
	protected synchronized void nativeStart() {
		if (state != PREPARED && state != PAUSED)
			return;
		state = STARTED;
		post(Ti2RPlayer.MEDIA_STARTED, 0, 0);
		notifyAll();
	}

	@Implementation
	protected synchronized void nativePause() {
		if (state != STARTED)
			return;
		state = PAUSED;
		post(Ti2RPlayer.MEDIA_PAUSED, 0, 0);
	}

	@Implementation
	protected void nativeStop() {
		if (end())
			post(Ti2RPlayer.MEDIA_STOPPED, 0, 0);
	}

	@Implementation
	protected void nativeRelease() {
		end();
		player.mNativeContext = 0;
	}

	@Implementation
	protected void nativeFinalize() {
		nativeRelease();
	}

	/** Stops reading; false when it had stopped already. */
	private boolean end() {
		HttpURLConnection c;
		synchronized (this) {
			if (state == STOPPED)
				return false;
			state = STOPPED;
			notifyAll();
			c = connection;
		}
		if (c != null)
			c.disconnect();
		return true;
	}

	/** The engine's thread: opens the stream, waits for start, reads it to its end. */
	private void read() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
			synchronized (this) {
				if (state != PREPARING)
					return;
				connection = c;
			}
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				fail(Ti2RPlayer.MEDIA_ERROR_IO);
				return;
			}
			String type = c.getContentType();
			if (type == null || !type.startsWith("audio/")) {
				fail(Ti2RPlayer.MEDIA_ERROR_UNSUPPORTED);
				return;
			}
			long length = c.getContentLengthLong();
			if (!next(PREPARING, PREPARED))
				return;
			post(Ti2RPlayer.MEDIA_PREPARED, 0, 0);
			if (!playing())
				return;
			post(Ti2RPlayer.MEDIA_INFO, Ti2RPlayer.MEDIA_INFO_BUFFERING_START, 0);
			try (InputStream in = c.getInputStream()) {
				byte[] buffer = new byte[4096];
				long read = 0;
				int n;
				while ((n = in.read(buffer)) > 0) {
					if (read == 0)
						post(Ti2RPlayer.MEDIA_INFO, Ti2RPlayer.MEDIA_INFO_BUFFERING_END, 0);
					read += n;
					if (length > 0)
						post(Ti2RPlayer.MEDIA_BUFFERING_UPDATE, (int) (read * 100 / length), 0);
					if (!playing())
						return;
				}
			}
			if (next(STARTED, STOPPED))
				post(Ti2RPlayer.MEDIA_PLAYBACK_COMPLETE, 0, 0);
		} catch (IOException e) {
			fail(Ti2RPlayer.MEDIA_ERROR_IO);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private synchronized boolean next(int from, int to) {
		if (state != from)
			return false;
		state = to;
		return true;
	}

	/** Waits while prepared or paused; true once started, false when stopped. */
	private synchronized boolean playing() throws InterruptedException {
		while (state == PREPARED || state == PAUSED)
			wait();
		return state == STARTED;
	}

	/** An error while the engine runs (none after stop or release). */
	private void fail(int extra) {
		synchronized (this) {
			if (state == STOPPED)
				return;
			state = STOPPED;
		}
		post(Ti2RPlayer.MEDIA_ERROR, Ti2RPlayer.MEDIA_ERROR_UNKNOWN, extra);
	}

	private void post(int what, int arg1, int arg2) {
		Ti2RPlayer.postEventFromNative(weakThis, what, arg1, arg2);
	}
}
