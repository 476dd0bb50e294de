package unnamed;

import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.ui.RootLayout;

/**
 * FAQ 상세 화면: one FAQ entry of FaqListLayout, the page of entry sid on the same web host the
 * list came from, shown in a WebView.
 */
public class FaqUI extends WebPageView {
    public final int sid;

    public FaqUI(RootLayout rootLayout, FaqListLayout listLayout, String title, int sid, String baseUrl, int boardType) {
        super(rootLayout, R.string.setting_faq);
        this.sid = sid;
        ((TextView) findViewById(R.id.ID_SUB_TITLE_TXT)).setText(title);

        // sid 12 and boardType 1 give baseUrl + "/mobile/view/help.html?sid=12&type=1". A baseUrl
        // ending in "/" gives a doubled slash.
        String detailUrl = baseUrl + "/mobile/view/help.html?sid=" + sid + "&type=" + boardType;
        Logger.debug(this, "faq detail url = [%s]", detailUrl);

        // Without a network the page is never requested, and nothing here retries later.
        if (!NetworkChecker.isNetworkConnected(context)) {
            setNoNetworkVisible(true);
            return;
        }
        loadPage(detailUrl);
    }
}
