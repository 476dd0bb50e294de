/*
 * Settings screen that shows a required or optional marketing-terms page in a WebView, or a
 * no-network panel in its place. resume finds both views and checks connectivity. When online it
 * builds the URL from a stored server host and port, or from a system-property fallback, loads the
 * page, and installs a client that swaps in the panel after a load error. toggleContent, the
 * client and releaseWebView all share the two view fields, and destroy calls releaseWebView before
 * the parent tears down.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class MarketingTermsView extends SubTitleView {
    public String mUrl = "";
    public String mBaseUrl = "";
    public String mRequiredPagePath = "/mobile/html/carrier/2.0/collection-required.html";
    public String mOptionalPagePath = "/mobile/html/carrier/2.0/collection-option.html";
    public WebView webView = null;
    public LinearLayout noNetworkLayout = null;
    /**
     * Set at construction; it decides whether resume appends the required page path or the
     * optional one to the base URL.
     */
    public boolean termsRequired = false;

    public MarketingTermsView(RootLayout rootLayout, boolean termsRequired, int titleText) {
        super(rootLayout, R.layout.setting_faq, titleText);
        this.termsRequired = termsRequired;
    }

    /**
     * Does nothing until resume has found both views, and nothing after releaseWebView has nulled
     * the WebView. true shows the no-network panel, false shows the web content.
     */
    public final void toggleContent(boolean isNoNetwork) {
        if (this.noNetworkLayout != null && this.webView != null) {
            if (isNoNetwork) {
                this.webView.setVisibility(View.GONE);
                this.noNetworkLayout.setVisibility(View.VISIBLE);
                return;
            }

            this.webView.setVisibility(View.VISIBLE);
            this.noNetworkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroy() {
        releaseWebView();
        super.destroy();
    }

    @Override
    public void resume() {
        super.resume();
        webView = (WebView) super.findViewById(R.id.ID_SETTING_LAYOUT);
        noNetworkLayout = (LinearLayout) super.findViewById(R.id.ID_SETTING_FAQ_NONE_NETWORK);

        // With no connection only the panel is shown, and no URL is built or loaded.
        if (!NetworkChecker.isNetworkConnected(super.context)) {
            toggleContent(true);
        } else {
            toggleContent(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            AppPropertiesTable appPropertiesTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
            ServerConfigDb serverConfigDb = (ServerConfigDb) SQLiteSet.getTableFor(ServerConfigDb.class);
            // The server table row with this fixed id supplies the host and port; a null or empty
            // result falls through to the system property.
            ArrayList<HashMap<String, String>> serverHashMap = serverConfigDb.selectById(1000000015);

            if (serverHashMap != null && serverHashMap.size() > 0) {
                mBaseUrl = "http://" + serverConfigDb.getHost(serverHashMap.get(0)) + ":" + serverConfigDb.getPort(serverHashMap.get(0));
            } else {
                mBaseUrl = System.getProperty("tgroupon.web.url", "http://203.0.113.10:7070");
            }

            if (this.termsRequired) {
                mUrl = mBaseUrl + mRequiredPagePath;
            } else {
                mUrl = mBaseUrl + mOptionalPagePath;
            }

            Logger.debug("SettingMarketingTermsUI", "mUrl = " + mUrl);
            webView.loadUrl(mUrl);

            webView.setWebViewClient(new WebViewClient() {
                // Set by onReceivedError and cleared at the start of every page load, so only an
                // error during the current load triggers the panel.
                boolean hasError;

                @Override
                public void onPageFinished(WebView webView, String str) {
                    if (hasError) {
                        // Passing true routes to toggleContent(true), which hides the WebView and
                        // shows the no-network panel.
                        setContentVisible(MarketingTermsView.this, true);
                    }
                }

                @Override
                public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                    hasError = false;

                    // If an earlier error left the WebView hidden, a new load shows it again,
                    // since false brings back the web content.
                    if (MarketingTermsView.this.webView.getVisibility() == View.GONE) {
                        setContentVisible(MarketingTermsView.this, false);
                    }
                }

                @Override
                public void onReceivedError(WebView webView, int i, String str, String str2) {
                    hasError = true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                    // Plain http links load in this same WebView; other schemes return false and
                    // are left to the WebView's default handling.
                    if (str.startsWith("http://")) {
                        webView.loadUrl(str);
                        return true;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Clears and blanks the page before destroying it, then nulls the field so repeated calls and
     * later toggleContent calls do nothing.
     */
    public void releaseWebView() {
        if (this.webView != null) {
            this.webView.removeAllViews();
            this.webView.clearHistory();
            this.webView.clearCache(true);
            this.webView.loadUrl("about:blank");
            this.webView.destroy();
            this.webView = null;
        }
    }

    public static void setContentVisible(MarketingTermsView marketingTermsView, boolean z) {
        marketingTermsView.toggleContent(z);
    }
}
