package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 공지사항 화면: the notice page of the settings web host (config id 1000000015), shown in a
 * WebView, or the no-network view when offline or when the page fails to load.
 */
public class NoticeUI extends SubTitleView {
    public String noticePath = "/mobile/html/skt/2.0/notice.html";
    public WebView webView;
    public LinearLayout noNetworkView;

    public NoticeUI(RootLayout rootLayout) {
        super(rootLayout, R.layout.setting_faq, R.string.setting_notice);
        webView = (WebView) findViewById(R.id.ID_SETTING_LAYOUT);
        noNetworkView = (LinearLayout) findViewById(R.id.ID_SETTING_FAQ_NONE_NETWORK);

        ServerConfigDb configDb = (ServerConfigDb) SQLiteSet.getTableFor(ServerConfigDb.class);
        ArrayList<HashMap<String, String>> rows = configDb.selectById(1000000015);
        if (rows == null || rows.size() == 0 || !NetworkChecker.isNetworkConnected(context)) {
            setNoNetworkVisible(true);
            return;
        }
        String url = "http://" + configDb.getHost(rows.get(0)) + ":" + configDb.getPort(rows.get(0)) + noticePath;
        Logger.debug(this, "notice url = [%s]", url);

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
        webView.loadUrl(url);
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
