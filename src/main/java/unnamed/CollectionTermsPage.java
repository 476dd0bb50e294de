/*
 * Shows a terms page in a WebView and swaps it for a no-network panel when the device is offline
 * or a page fails to load. On each resume it looks up both views and builds a base URL from the
 * stored server config row, falling back to a system property. It loads the privacy page if the
 * user has joined and the collection page otherwise, then installs a client that tracks load
 * errors. destroy tears the WebView down before the parent's cleanup runs.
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

public class CollectionTermsPage extends SubTitleView {
    public String currentUrl = "";
    public String baseUrl = "";
    /**
     * Both paths are relative and are appended to baseUrl in resume.
     */
    public String collectionUrl = "/mobile/html/skt/2.0/collection.html";
    public String privacyUrl = "/mobile/html/skt/2.0/privacy.html";
    public WebView webView = null;
    public LinearLayout noNetworkView = null;

    public CollectionTermsPage(RootLayout root) {
        super(root, R.layout.setting_faq, R.string.setting_version_info);
    }

    /**
     * Does nothing until resume has found both views and after destroyWebView has nulled webView;
     * true hides the WebView and shows the panel, and false does the reverse.
     */
    public final void applyNoNetworkVisibility(boolean visible) {
        if (this.noNetworkView != null && this.webView != null) {
            if (visible) {
                this.webView.setVisibility(View.GONE);
                this.noNetworkView.setVisibility(View.VISIBLE);
                return;
            }
            this.webView.setVisibility(View.VISIBLE);
            this.noNetworkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroy() {
        // Runs before the parent's destroy, and leaves webView null, so later visibility calls
        // become no-ops.
        destroyWebView();
        super.destroy();
    }

    @Override
    public void resume() {
        super.resume();
        // Looked up again on every resume, which replaces any earlier references.
        this.webView = (WebView) findViewById(R.id.ID_SETTING_LAYOUT);
        this.noNetworkView = (LinearLayout) findViewById(R.id.ID_SETTING_FAQ_NONE_NETWORK);
        if (NetworkChecker.isNetworkConnected(context)) {
            applyNoNetworkVisibility(false);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            final AppPropertiesTable sessionInfoDao = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
            ServerConfigDb serverConfigDao = (ServerConfigDb) SQLiteSet.getTableFor(ServerConfigDb.class);
            // A null or empty result for this id uses the tgroupon.web.url property or its default
            // instead.
            ArrayList serverConfigList = serverConfigDao.selectById(1000000015);
            if (serverConfigList == null || serverConfigList.size() <= 0) {
                this.baseUrl = System.getProperty("tgroupon.web.url", "http://203.0.113.46:7070");
            } else {
                this.baseUrl = "http://" + serverConfigDao.getHost((HashMap) serverConfigList.get(0)) + ":" + serverConfigDao.getPort((HashMap) serverConfigList.get(0));
            }
            // A joined user gets the privacy page, and anyone else gets the collection page.
            if (sessionInfoDao.isJoined()) {
                this.currentUrl = this.baseUrl + this.privacyUrl;
            } else {
                this.currentUrl = this.baseUrl + this.collectionUrl;
            }
            Logger.debug("SettingCollectionTermsUI", "mUrl = " + this.currentUrl);
            this.webView.loadUrl(this.currentUrl);
            this.webView.setWebViewClient(new WebViewClient() {
                // Set when loading fails, so the no-network view is shown once the page finishes
                private boolean receivedError = false;

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The flag is reset per page so that an earlier failure does not hide a later
                    // successful load; 8 is View.GONE, so a panel left from a failed load is
                    // swapped back for the WebView.
                    this.receivedError = false;
                    if (CollectionTermsPage.this.webView.getVisibility() == 8) {
                        CollectionTermsPage.this.applyNoNetworkVisibility(false);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    this.receivedError = true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The panel is applied only when loading ends, so a failed page stays visible
                    // until onPageFinished fires.
                    if (this.receivedError) {
                        CollectionTermsPage.this.applyNoNetworkVisibility(true);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Plain http links are loaded in this same view and reported as handled; other
                    // URLs, including https, return false so the WebView loads them itself.
                    if (url.startsWith("http://")) {
                        view.loadUrl(url);
                        return true;
                    }
                    return false;
                }
            });
            return;
        }
        applyNoNetworkVisibility(true);
    }

    public void destroyWebView() {
        // Clears history and cache and blanks the page before destroying it; nulling the field
        // makes repeated calls harmless.
        if (this.webView != null) {
            this.webView.removeAllViews();
            this.webView.clearHistory();
            this.webView.clearCache(true);
            this.webView.loadUrl("about:blank");
            this.webView.destroy();
            this.webView = null;
        }
    }
}
