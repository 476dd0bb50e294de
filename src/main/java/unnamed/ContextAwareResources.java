/*
 * Resources wrapper that passes each non-null drawable it loads, with its id and the context given
 * at construction, to ResourceManager.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * {@link Resources} wrapper that reports every loaded drawable to {@link ResourceManager}.
 */
public class ContextAwareResources extends ResourcesBase {
    public final WeakReference<Context> contextRef;

    public ContextAwareResources(Context context, Resources resources) {
        super(resources);
        // Held weakly so this wrapper does not keep the context from being collected.
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public Drawable getDrawable(int id) throws Resources.NotFoundException {
        final Drawable d = super.getDrawable(id);
        final Context context = contextRef.get();
        // Reporting is skipped once the context is gone, but the drawable is still returned.
        if (d != null && context != null) {
            ResourceManager.getInstance().addDrawable(context, id, d);
        }
        return d;
    }
}
