/*
 * A clickable span that, when clicked, makes the stored accessibility node perform the action
 * number given as the constructor's third argument, passing this span's id in a new bundle.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibleClickableSpan extends ClickableSpan {

    public final int clickableSpanId;
    public final int actionId;

    public final AccessibilityNodeInfoCompat nodeInfo;

    public AccessibleClickableSpan(int id, AccessibilityNodeInfoCompat host, int virtualViewId) {
        this.clickableSpanId = id;
        this.nodeInfo = host;
        this.actionId = virtualViewId;
    }

    @Override
    public void onClick(View widget) {
        Bundle arguments = new Bundle();
        // The id travels under a fixed string key, so whatever handles the action must read that
        // same key.
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.clickableSpanId);
        this.nodeInfo.performAction(this.actionId, arguments);
    }
}
