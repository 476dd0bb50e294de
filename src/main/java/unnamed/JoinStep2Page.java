/*
 * Agreement page that tracks agreement toggles, derives the full-agree state from the four
 * individual toggles, and enables Next only once the required ones are on. Every toggle and term
 * link shares one click listener, which ends by calling updateButtons so the derived state is
 * recomputed after each tap. Next stores the marketing choice in preferences and, 200 ms later,
 * pushes JoinStep3Page onto the root layout.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.text.ParseException;

public class JoinStep2Page extends BaseLayout {
    public final ImageButton fullAgreeButton;
    public final ImageButton serviceAgreeButton;
    public final ImageButton privacyAgreeButton;
    public final ImageButton marketingAgreeButton;
    public final ImageButton agree14Button;
    public final TextView serviceAgreeText;
    public final TextView privacyAgreeText;
    public final TextView marketingAgreeText;
    public final Button nextButton;

    /**
     * Single handler for all eight clickable views; the full-agree case toggles itself and copies
     * its new state onto the four individual buttons. Example: with all four on, tapping
     * full-agree turns it off and clears all four; with service off, tapping it turns all five on.
     */
    public final View.OnClickListener agreeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_full_agree:
                    fullAgreeButton.setSelected(!fullAgreeButton.isSelected());
                    serviceAgreeButton.setSelected(fullAgreeButton.isSelected());
                    privacyAgreeButton.setSelected(fullAgreeButton.isSelected());
                    marketingAgreeButton.setSelected(fullAgreeButton.isSelected());
                    agree14Button.setSelected(fullAgreeButton.isSelected());
                    break;
                case R.id.bt_service_agree:
                    serviceAgreeButton.setSelected(!serviceAgreeButton.isSelected());
                    break;
                case R.id.bt_privacy_agree:
                    privacyAgreeButton.setSelected(!privacyAgreeButton.isSelected());
                    break;
                case R.id.bt_marketing_agree:
                    marketingAgreeButton.setSelected(!marketingAgreeButton.isSelected());
                    break;
                case R.id.bt_14_agree:
                    agree14Button.setSelected(!agree14Button.isSelected());
                    break;
                // Term links open their page only while connected; offline they show a toast and
                // leave every selection untouched.
                case R.id.tv_service_agree:
                    if (NetworkChecker.isNetworkConnected(context)) {
                        rootLayout.pushLayout(new ServiceAgreePopup(rootLayout), true);
                    } else {
                        ToastUtil.show(context, R.string.popup_error_invalid_network);
                    }
                    break;
                case R.id.tv_privacy_agree:
                    if (NetworkChecker.isNetworkConnected(context)) {
                        // The privacy and marketing links open the same view type, differing only
                        // in the boolean flag and string resource passed.
                        rootLayout.pushLayout(new MarketingTermsView(rootLayout, true, R.string.setting_version_agreement_1), true);
                    } else {
                        ToastUtil.show(context, R.string.popup_error_invalid_network);
                    }
                    break;
                case R.id.tv_marketing_agree:
                    if (NetworkChecker.isNetworkConnected(context)) {
                        rootLayout.pushLayout(new MarketingTermsView(rootLayout, false, R.string.setting_version_agreement_2), true);
                    } else {
                        ToastUtil.show(context, R.string.popup_error_invalid_network);
                    }
                    break;
            }
            // Runs after every case, link taps included, so unchecking any single item immediately
            // clears full-agree and recomputes Next.
            updateButtons();
        }
    };

    public JoinStep2Page(RootLayout layout) {
        super(layout, R.layout.join_step2);
        GoogleAnalyticsLogger.sendCodeEvent(2, context);

        fullAgreeButton = (ImageButton) findViewById(R.id.bt_full_agree);
        serviceAgreeButton = (ImageButton) findViewById(R.id.bt_service_agree);
        privacyAgreeButton = (ImageButton) findViewById(R.id.bt_privacy_agree);
        marketingAgreeButton = (ImageButton) findViewById(R.id.bt_marketing_agree);
        agree14Button = (ImageButton) findViewById(R.id.bt_14_agree);
        serviceAgreeText = (TextView) findViewById(R.id.tv_service_agree);
        privacyAgreeText = (TextView) findViewById(R.id.tv_privacy_agree);
        marketingAgreeText = (TextView) findViewById(R.id.tv_marketing_agree);

        // The listener is a field initializer, which runs before this constructor body; it
        // dereferences the view fields only inside onClick, after they are assigned.
        fullAgreeButton.setOnClickListener(agreeClickListener);
        serviceAgreeButton.setOnClickListener(agreeClickListener);
        privacyAgreeButton.setOnClickListener(agreeClickListener);
        marketingAgreeButton.setOnClickListener(agreeClickListener);
        agree14Button.setOnClickListener(agreeClickListener);
        serviceAgreeText.setOnClickListener(agreeClickListener);
        privacyAgreeText.setOnClickListener(agreeClickListener);
        marketingAgreeText.setOnClickListener(agreeClickListener);

        nextButton = (Button) findViewById(R.id.ID_INTRO_STEP_BTN_NEXT);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(this, "devuser bt_marketing_agree.isSelected() [%b]", marketingAgreeButton.isSelected());
                if (marketingAgreeButton.isSelected()) {
                    // Both keys get the same value, so the push setting follows the marketing
                    // choice.
                    PrefStore.putBoolean(context, "marketing_agree", true);
                    PrefStore.putBoolean(context, "set_push", true);
                    try {
                    	// A ParseException here only skips the confirmation toast; the preferences
                    	// are already written and navigation still happens.
                    	String date = DateChecker.formatDate(System.currentTimeMillis());
                    	ToastUtil.show(context, context.getString(R.string.toast_msg_marketing_agree, date));
					} catch (ParseException e) {
						e.printStackTrace();
					}
                } else {
                    PrefStore.putBoolean(context, "marketing_agree", false);
                    PrefStore.putBoolean(context, "set_push", false);
                }
                // Navigation is posted 200 ms later on the inherited handler rather than done
                // inside the click.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootLayout.pushLayout(new JoinStep3Page(rootLayout), true);
                    }
                }, 200);
            }
        });
        // Must come after nextButton is assigned, since updateButtons reads it; sets Next's
        // initial enabled state from the starting selection.
        updateButtons();
    }

    @Override
	public void resume() {
		super.resume();
		// Re-derives full-agree and Next from the current toggles whenever the page resumes.
		updateButtons();
	}

	/**
	 * Full-agree is the AND of the four individual toggles, while Next needs service, privacy and
	 * 14 but not marketing. Example: service, privacy and 14 on with marketing off gives
	 * full-agree off and Next enabled.
	 */
	public final void updateButtons() {
        boolean isFullAgree = serviceAgreeButton.isSelected() &&
                privacyAgreeButton.isSelected() &&
                marketingAgreeButton.isSelected() &&
                agree14Button.isSelected();
        fullAgreeButton.setSelected(isFullAgree);

        boolean optinAgree = serviceAgreeButton.isSelected() &&
                privacyAgreeButton.isSelected() &&
                agree14Button.isSelected();
        nextButton.setEnabled(optinAgree);
    }
}
