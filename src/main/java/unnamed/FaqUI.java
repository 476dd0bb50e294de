package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.ui.RootLayout;

/**
 * FAQ 상세 화면: one FAQ entry of FaqListLayout, the page of entry sid on the same web host the
 * list came from, shown in a WebView.
 */
public class FaqUI extends SubTitleView {
    public final FaqListLayout listLayout;
    public final int sid;
    public final int boardType;
    public final String detailUrl;
    public WebView webView;
    public LinearLayout noNetworkView;

    public FaqUI(RootLayout rootLayout, FaqListLayout listLayout, String title, int sid, String baseUrl, int boardType) {
        super(rootLayout, R.layout.setting_faq, R.string.setting_faq);
        this.listLayout = listLayout;
        this.sid = sid;
        this.boardType = boardType;
        ((TextView) findViewById(R.id.ID_SUB_TITLE_TXT)).setText(title);

        webView = (WebView) findViewById(R.id.ID_SETTING_LAYOUT);
        noNetworkView = (LinearLayout) findViewById(R.id.ID_SETTING_FAQ_NONE_NETWORK);
        detailUrl = baseUrl + "/mobile/view/help.html?sid=" + sid + "&type=" + boardType;
        Logger.debug(this, "faq detail url = [%s]", detailUrl);

        if (!NetworkChecker.isNetworkConnected(context)) {
            setNoNetworkVisible(true);
            return;
        }
        setNoNetworkVisible(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            boolean hasError;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                hasError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hasError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (hasError) {
                    setNoNetworkVisible(true);
                }
            }
        });
        webView.loadUrl(detailUrl);
    }

    public final void setNoNetworkVisible(boolean visible) {
        webView.setVisibility(visible ? GONE : VISIBLE);
        noNetworkView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void destroy() {
        webView.destroy();
        super.destroy();
    }
}
