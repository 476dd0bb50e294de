package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.ui.RootLayout;

/**
 * A settings web page (layout setting_faq): the page in a WebView, or the no-network view when
 * offline or when the page fails to load. FaqUI and NoticeUI show theirs through it.
 */
public abstract class WebPageView extends SubTitleView {
    public WebView webView;
    public LinearLayout noNetworkView;

    public WebPageView(RootLayout rootLayout, int titleResId) {
        super(rootLayout, R.layout.setting_faq, titleResId);
        webView = (WebView) findViewById(R.id.ID_SETTING_LAYOUT);
        noNetworkView = (LinearLayout) findViewById(R.id.ID_SETTING_FAQ_NONE_NETWORK);
    }

    /**
     * Loads the page; a page that fails to load shows the no-network view.
     */
    public final void loadPage(String url) {
        // Shows the WebView first, so a retry after a failure hides the no-network view.
        setNoNetworkVisible(false);
        // Enabled before loadUrl, so the first page runs its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Belongs to this client, and a new client is made on every loadPage.
            boolean hasError;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reset on each start, so an earlier failure does not hide a later successful
                // page.
                hasError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hasError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only a failure changes the views. A successful load keeps the state set by
                // loadPage.
                if (hasError) {
                    setNoNetworkVisible(true);
                }
            }
        });
        webView.loadUrl(url);
    }

    public final void setNoNetworkVisible(boolean visible) {
        webView.setVisibility(visible ? GONE : VISIBLE);
        noNetworkView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void destroy() {
        // The WebView is destroyed before the parent teardown and must not be used afterwards.
        webView.destroy();
        super.destroy();
    }
}
