package unnamed;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.ui.RootLayout;

/**
 * Terms-of-service page opened from the join terms step. It is a MarketingTermsView that loads the
 * service terms page of the same web host.
 */
public class ServiceAgreePopup extends MarketingTermsView {

    public ServiceAgreePopup(RootLayout rootLayout) {
        super(rootLayout, true, R.string.setting_version_agreement_0);
        // Assigned after super() returns, so the superclass constructor still sees the previous
        // value.
        this.mRequiredPagePath = "/mobile/html/skt/2.0/service.html";
    }
}
