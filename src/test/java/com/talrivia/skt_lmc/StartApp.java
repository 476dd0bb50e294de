package com.talrivia.skt_lmc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import com.talrivia.skt_lmc.ui.activity.PermissionActivity;

/**
 * The start command (README "Run"): `mvn -B test -Dtest=StartApp`. Starts the stand-in server,
 * launches the app as the launcher does, follows each screen the app opens and writes what it
 * shows (its texts to stdout, a PNG to target/screens/). The host answers permission dialogs as
 * granted and presses the permission screen's Next; nothing else is touched.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		try (Host host = new Host()) {
			System.out.println("[start] stand-in server at " + host.server.url());
			host.onScreen = StartApp::show;
			host.launch();
			long started = System.currentTimeMillis();
			int seen = host.screens.size();
			// Runs until no new screen has opened for 20 s of the app's time.
			for (int steps = 0; steps < 20_000 / Host.STEP_MS; steps++) {
				host.step();
				if (host.screens.size() != seen) {
					seen = host.screens.size();
					steps = 0;
				}
				// isFinishing keeps Next from being pressed again while the screen closes.
				if (host.top() instanceof PermissionActivity && !host.top().isFinishing()) {
					host.run(1000);
					System.out.println("[start] the user presses Next on the permission screen");
					((Button) host.top().findViewById(R.id.ID_INTRO_STEP_BTN_NEXT)).performClick();
				}
			}
			System.out.println("[start] " + host.screens.size() + " screens in "
					+ (System.currentTimeMillis() - started) / 1000 + " s; on top: "
					+ (host.top() == null ? "none" : host.top().getClass().getSimpleName()));
		}
	}

	/**
	 * Numbers screens in the order shown, across the whole run.
	 */
	private static int count;

	static void show(Activity activity) {
		String name = String.format("%02d-%s", ++count, activity.getClass().getSimpleName());
		System.out.println("[screen " + name + "]");
		View decor = activity.getWindow().getDecorView();
		for (String text : Host.texts(decor))
			System.out.println("    " + text.replace("\n", " / "));
		try {
			// createBitmap throws on a zero width or height; the catch then prints "no picture"
			// instead.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			// basedir is set by Maven; without it the files go under the working directory.
			File dir = new File(System.getProperty("basedir", "."), "target/screens");
			dir.mkdirs();
			File file = new File(dir, name + ".png");
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("    -> " + file);
		} catch (Exception e) {
			System.out.println("    (no picture: " + e + ")");
		}
	}
}
