package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The app's toast helper. Callers may be on any thread (HTTP callbacks, the TLS trust manager):
 * off the main thread the toast is posted to the main looper.
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        // The string is resolved on the caller's thread. An unknown resId throws there, not on the
        // main thread.
        show(context, context.getResources().getString(resId));
    }

    public static void showLong(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    private static void showToast(final Context context, final String message, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Uses the application context, so a toast does not hold an activity that may already
            // be gone.
            Toast.makeText(context.getApplicationContext(), message, duration).show();
        } else {
            // The captured context, message and duration are used later on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), message, duration).show();
                }
            });
        }
    }
}
