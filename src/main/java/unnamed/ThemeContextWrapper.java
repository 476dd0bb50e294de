/*
 * Wraps a Context so that it hands out substitute Resources and, on the ResourcesWrapperV21 path,
 * a Theme built from them. wrap is the entry point: it returns contexts that are already wrapped
 * or already use a substitute Resources type unchanged, and otherwise reuses or creates a cached
 * wrapper under lock.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * ContextWrapper that supplies its own {@link Resources} and, when {@link ResourcesWrapperV21}
 * is in use, its own {@link Resources.Theme}. Wrappers are cached per base context.
 */
public class ThemeContextWrapper extends ContextWrapper {

    /**
     * Created lazily inside wrap and touched there only under lock; the weak references let unused
     * wrappers be garbage collected, after which wrap prunes their entries.
     */
    public static ArrayList<WeakReference<ThemeContextWrapper>> wrapperCache;
    public static final Object lock = new Object();

    public final Resources resources;
    public final Resources.Theme theme;

    public ThemeContextWrapper(Context base) {
        super(base);
        // The theme comes from the substitute resources so that style lookups resolve through
        // them; setTo copies the base theme's applied styles into it.
        if (ResourcesWrapperV21.isEnabled()) {
            this.resources = new ResourcesWrapperV21(this, base.getResources());
            this.theme = this.resources.newTheme();
            this.theme.setTo(base.getTheme());
        } else {
            this.resources = new ContextAwareResources(this, base.getResources());
            this.theme = null;
        }
    }

    public static boolean needsWrapping(Context context) {
        return !(context instanceof ThemeContextWrapper) &&
            !(context.getResources() instanceof ContextAwareResources) &&
            !(context.getResources() instanceof ResourcesWrapperV21) &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || ResourcesWrapperV21.isEnabled());
    }

    public static Context wrap(Context context) {
        if (!needsWrapping(context)) {
            return context;
        }
        synchronized (lock) {
            //noinspection ConstantConditions
            if (wrapperCache == null) {
                wrapperCache = new ArrayList<>();
            } else {
                // Clean up any invalid weak references
                for (int i = wrapperCache.size() - 1; i >= 0; i--) {
                    WeakReference<ThemeContextWrapper> wrapperWeakReference = wrapperCache.get(i);
                    if (wrapperWeakReference == null || wrapperWeakReference.get() == null) {
                        wrapperCache.remove(i);
                    }
                }
                // Return the existing wrapper for the given Context, if there is one
                for (int i = wrapperCache.size() - 1; i >= 0; i--) {
                    WeakReference<ThemeContextWrapper> wrapperWeakReference = wrapperCache.get(i);
                    ThemeContextWrapper wrapper =
                        wrapperWeakReference != null ? wrapperWeakReference.get() : null;
                    // Identity comparison: an equal but distinct base context gets its own
                    // wrapper.
                    if (wrapper != null && wrapper.getBaseContext() == context) {
                        return wrapper;
                    }
                }
            }

            ThemeContextWrapper wrapper = new ThemeContextWrapper(context);
            wrapperCache.add(new WeakReference<>(wrapper));
            return wrapper;
        }

    }

    @Override
    public AssetManager getAssets() {
        return resources.getAssets();
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public Resources.Theme getTheme() {
        // Without a substitute theme, theme calls fall back to the base ContextWrapper behaviour.
        return theme == null
            ? super.getTheme()
            : theme;
    }

    @Override
    public void setTheme(int resId) {
        if (theme == null) {
            super.setTheme(resId);
        } else {
            // applyStyle with force set to true overrides attributes already set in the theme.
            theme.applyStyle(resId, true);
        }
    }


}
