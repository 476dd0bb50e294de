package unnamed;

import android.content.Context;

/**
 * Preloader run by the intro for a member who has already joined, before authentication: it warms
 * the image cache with the member's own profile images (crop and thumbnail), so the main screen
 * draws them at once.
 */
public class AppInitializer {
    public static AppInitializer instance;

    public final Context context;

    public AppInitializer(Context context) {
        // The application context is kept so the singleton holds no activity alive. The given
        // context is used only when no application context exists.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AppInitializer(context);
        }
        // Later calls return the first instance and ignore their context argument.
        return instance;
    }

    public void init() {
        try {
            ImageLoader.preloadDefaultImages(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
