package unnamed;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 공지사항 화면: the notice page of the settings web host (config id 1000000015), shown in a
 * WebView, or the no-network view when offline or when the page fails to load.
 */
public class NoticeUI extends WebPageView {
    public String noticePath = "/mobile/html/skt/2.0/notice.html";

    public NoticeUI(RootLayout rootLayout) {
        super(rootLayout, R.string.setting_notice);

        ServerConfigDb configDb = (ServerConfigDb) SQLiteSet.getTableFor(ServerConfigDb.class);
        ArrayList<HashMap<String, String>> rows = configDb.selectById(1000000015);
        // With no config row or no network, the no-network view is shown and no page is loaded.
        if (rows == null || rows.size() == 0 || !NetworkChecker.isNetworkConnected(context)) {
            setNoNetworkVisible(true);
            return;
        }
        // Uses plain http with the host and port of the first row only, followed by noticePath.
        String url = "http://" + configDb.getHost(rows.get(0)) + ":" + configDb.getPort(rows.get(0)) + noticePath;
        Logger.debug(this, "notice url = [%s]", url);

        loadPage(url);
    }
}
