/*
 * Sub-screen with a title bar. The constructor passes the layout id to BaseLayout, sets the title
 * text, and makes both the back button and the title area hide the soft input and go back through
 * the RootLayout.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.ui.RootLayout;

public class SubTitleScreen extends BaseLayout {

    /**
     * The back button and the title both hide the soft input before rootLayout.onBackPressed, so
     * the preparation always runs before leaving.
     */
    public SubTitleScreen(RootLayout rootLayout, int layoutResourceId, String titleStr) {
        super(rootLayout, layoutResourceId);
        // The layout passed in must contain both title bar ids used below.
        ImageButton btnBack = (ImageButton) findViewById(R.id.ID_SUB_TITLE_BTN_BACK);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                rootLayout.onBackPressed();
            }
        });

        final TextView txtTitle = (TextView) findViewById(R.id.ID_SUB_TITLE_TXT);
        txtTitle.setText(titleStr);
        // When the title's parent is a View, that whole parent area becomes the tap target for
        // going back; otherwise only the text view is.
        if (txtTitle.getParent() != null && txtTitle.getParent() instanceof View) {
            ((View) txtTitle.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput();
                    rootLayout.onBackPressed();
                }
            });
        } else {
            txtTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput();
                    rootLayout.onBackPressed();
                }
            });
        }

    }
}
