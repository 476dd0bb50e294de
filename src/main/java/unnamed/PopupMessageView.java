/*
 * Popup dialog that can push its message view down by a fixed top margin scaled to screen density.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.talrivia.skt_lmc.R;

public class PopupMessageView extends PopupNormalDialog {

    public PopupMessageView(Context context, View content) {
        super(context, content);
    }

    public void applyMessageMargin() {
        float scale = super.context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 9 dp converted to pixels and rounded, so at density 2.0 the margin is 18 px; the new
        // params also reset width and height to wrap_content.
        params.topMargin = Math.round(scale * 9.0F);

        View message = super.contentView.findViewById(R.id.ID_POPUP_NORMAL_MESSAGE);
        message.setLayoutParams(params);
    }
}
