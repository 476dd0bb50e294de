package unnamed;

import android.view.View;
import android.widget.Button;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.ui.RootLayout;

/**
 * First join step: the phone-verification guide. Next opens the terms step (JoinStep2Page), which
 * leads on to the verification step (JoinStep3Page).
 */
public class JoinLayout extends BaseLayout {
    public final Button nextButton;

    public JoinLayout(RootLayout layout) {
        super(layout, R.layout.join_guide);
        // "신규가입 / 인증 가이드"
        GoogleAnalyticsLogger.sendCodeEvent(1, context);

        nextButton = (Button) findViewById(R.id.ID_INTRO_STEP_BTN_NEXT);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new JoinStep2Page and pushes it over this guide through the
                // root layout.
                rootLayout.pushLayout(new JoinStep2Page(rootLayout), true);
            }
        });
    }
}
