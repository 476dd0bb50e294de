package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.talrivia.skt_lmc.APP;

import java.util.Observer;

/**
 * Static access to the APP's AppSession. Events are delivered on the main thread, since the
 * observers are views and activities; a post from another thread is handed to the main looper.
 */
public class EventBus {
    public static final int EVENT_EXIT = 10014;

    /**
     * Bound to the main looper once, when the class loads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AppSession getSession() {
        APP app = APP.getInstance();
        // Null until APP exists or while it has no session. register, unregister and post then do
        // nothing.
        return app != null ? app.getAppSession() : null;
    }

    public static void register(Observer observer) {
        AppSession session = getSession();
        if (session != null) {
            session.addObserver(observer);
        }
    }

    public static void unregister(Observer observer) {
        AppSession session = getSession();
        if (session != null) {
            session.deleteObserver(observer);
        }
    }

    public static void post(final EventMessage message) {
        final AppSession session = getSession();
        if (session == null) {
            return;
        }
        // On the main thread, observers run before post returns. From any other thread, they run
        // later on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            session.post(message);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    session.post(message);
                }
            });
        }
    }

    /**
     * Closes the app: every observer gets the exit event (MAIN finishes itself on it).
     */
    public static void exitApp(Activity activity) {
        // Delivery waits for the main looper when this is called off the main thread.
        post(new EventMessage.Builder().setType(EVENT_EXIT).build());
    }
}
