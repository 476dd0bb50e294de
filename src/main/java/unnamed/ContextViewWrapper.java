/*
 * Popup helper built from a context and anchor view; it adds nothing to PopupHelper.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class ContextViewWrapper extends PopupHelper {
    public ContextViewWrapper(Context context, View anchorView) {
        super(context, anchorView);
    }
}
