/*
 * Shows a paged list of FAQ rows fetched as JSON over HTTP from a host and port stored in
 * ServerConfigDb, and opens a FaqUI when a row is tapped. The constructor starts the first
 * FaqFetchTask. resume builds the ListView adapter and calls initList, which re-posts itself every
 * 150 ms until the task has finished, then parses responseJson through setListInfo. Reaching the
 * end of the list requests the next window of up to 50 rows, which onPostExecute parses directly.
 * The background thread and the UI thread both write loading, networkUnavailable and responseJson,
 * and reset stops both the task and the polling.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqListLayout extends SubTitleView {

    public String baseUrl = "";
    public String listUrl = "";
    public String queryParams = "";
    /**
     * Body of the last finished request, or an empty string when it failed or returned nothing;
     * doInBackground clears it at the start of each request.
     */
    public String responseJson = "";

    public FaqFetchTask fetchTask = null;

    public ListView listView = null;

    public ArrayList<FaqItem> items = null;
    public FaqAdapter adapter = null;

    public LinearLayout noNetworkView = null;

    /**
     * Value of the response's result key; only 0 lets rows be added.
     */
    public int resultCode = 0;

    /**
     * Inclusive 1-based row window of the last request, moved forward 50 rows at a time; startRow
     * equal to 1 marks the first page throughout this class.
     */
    public int startRow = 1;
    public int endRow = 50;
    /**
     * totalCnt from the latest successful response, used to decide whether another window exists.
     */
    public int totalCount = 0;

    /**
     * Hold the values of the most recently parsed row and are overwritten for every row.
     */
    public int lastSid = 0;
    public String lastTitle = "";
    public String lastDate = "";
    public int lastCategory = -1;

    /**
     * Acts as a request-finished flag. onPostExecute sets it to true, and so does the constructor
     * when no request could be started. doInBackground sets it to false when it begins, and so
     * does reset. initList keeps waiting while it is false.
     */
    public boolean networkUnavailable = false;
    public boolean destroyed = false;

    /**
     * Set while a request is in flight so the scroll listener starts no second one; setListInfo
     * and the listener's early return clear it.
     */
    public boolean loading = false;

    public FaqListLayout(RootLayout rootLayout) {
        super(rootLayout, R.layout.setting_list_faq_new, R.string.setting_faq);

        ServerConfigDb configDb = (ServerConfigDb) SQLiteSet.getTableFor(ServerConfigDb.class);
        ArrayList<HashMap<String, String>> arr = configDb.selectById(1000000015); //lmc 설정 도메인 아이디
        if (arr != null && arr.size() > 0) {
            baseUrl = "http://" + configDb.getHost(arr.get(0)) + ":" + configDb.getPort(arr.get(0));

            if (NetworkChecker.isNetworkConnected(context)) { //네트워크가 연결 되었다면.
                listUrl = baseUrl + "/mobile/list/help.json";
                Logger.info("#Url Info : " + listUrl);

                fetchTask = new FaqFetchTask();
                if (!loading)
                    fetchTask.execute(listUrl);

            } else {
                // Leaves responseJson empty, so initList shows the no-network view at once instead
                // of polling.
                networkUnavailable = true;
            }
        } else { //configDb의 값이 없는 경우.
            hideLoading();
            networkUnavailable = true;
        }
    }

    @Override
    public void resume() {
        super.resume();

        //로딩 표시
        showFullLoadingState(false, null);

        listView = (ListView) findViewById(R.id.ID_SETTING_LIST_FAQ);
        noNetworkView = (LinearLayout) findViewById(R.id.ID_SETTING_LIST_FAQ_NONE_NETWORK);

        // A new, empty list on every resume; initList refills it from responseJson, which holds
        // only the most recent response.
        items = new ArrayList<>();
        adapter = new FaqAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) { }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                int currentFirstVisibleItem = i;
                int currentVisibleItemCount = i1;
                int currentTotalItemCount = i2;

                // The end of the list is reached when the first visible row reaches total minus
                // visible, e.g. first 40, visible 10 and total 50 give 40 >= 40.
                if (currentFirstVisibleItem >= (currentTotalItemCount - currentVisibleItemCount)) {

                    // The listener also fires for an empty list before any data has arrived, and
                    // that must not start a request.
                    if (currentTotalItemCount == 0) {
                        return;
                    }

                    if (loading) {
                        return;
                    }

                    if (NetworkChecker.isNetworkConnected(context)) {

                        setNoNetworkVisible(false);

                        // Set before the range checks so repeated scroll callbacks return early;
                        // the early return below clears it again.
                        loading = true;
                        // 현재 가져온 데이터의 크기보다 (+50개)가 작다면 posting 하지 않음.

                        Logger.info("#TotalCnt : " + totalCount + " , start : " + startRow + " , end : "
                                + endRow);
                        // Nothing lies beyond the current window, e.g. totalCount 45 and endRow 50
                        // stop here.
                        if (totalCount <= endRow) {
                            loading = false;
                            return;
                        }

                        // e.g. totalCount 120 with window 1..50 requests startRow=51&endRow=100.
                        // The next end-of-list scroll finds 120 < 150 and requests 101..120,
                        // clamping endRow to the total.
                        if (totalCount >= endRow + 50) { //total이 end + 페이지 최대수보다 크거나 같으면.
                            queryParams = "?startRow=" + (startRow + 50) + "&endRow=" + (endRow + 50);
                            startRow = startRow + 50;
                            endRow = endRow + 50;
                        } else { //작으면 total로 대체.
                            queryParams = "?startRow=" + (startRow + 50) + "&endRow=" + totalCount;
                            startRow = startRow + 50;
                            endRow = totalCount;
                        }

                        listUrl = baseUrl + "/mobile/list/help.json" + queryParams;

                        Logger.info("#Url Info : " + listUrl);

                        showFullLoadingState(false, null);

                        // 위 조회조건으로 다시 요청
                        fetchTask = new FaqFetchTask();
                        // startRow is now above 1, so this task's onPostExecute parses the page
                        // itself, and setListInfo then clears loading.
                        fetchTask.execute(listUrl);

                        Logger.info("#TotalCnt : " + totalCount + " , start : " + startRow + " , end : "
                                + endRow);
                    } else {
                        setNoNetworkVisible(true);
                    }
                }
            }
        });

        if (NetworkChecker.isNetworkConnected(context)) {
            setNoNetworkVisible(false);
            initList();
        } else {
            setNoNetworkVisible(true);
        }
    }

    public final void initList() {
        Logger.info("#initList()");
        if (networkUnavailable) { //요청이 끝났거나 네트워크가 없다면.

            loading = false;

            //Empty List라면.
            if (responseJson == null || responseJson.isEmpty()) {
                setNoNetworkVisible(true);
                return;
            }

            // Only the first page is parsed here; later pages are parsed by onPostExecute.
            setListInfo(responseJson);

        } else {
            // reset sets destroyed, which ends this retry loop; otherwise it re-runs every 150 ms
            // until the request is marked finished.
            if (!destroyed) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initList();
                        Logger.info("#Not Complete Task. Waiting..");
                    }
                }, 150L);
            }
        }
    }

    /**
     * Appends the parsed rows to items, so pages accumulate rather than replace each other. A
     * missing key or wrong type throws JSONException and shows the no-network view. Every path
     * still ends by clearing loading and hiding the loading view; every path except an empty input
     * also refreshes the adapter. An empty input steps the row range back so the page can be
     * requested again.
     */
    private void setListInfo(String resJson) {

        if (resJson == null || resJson.isEmpty()) {
            if (startRow != 1) {
                // e.g. a failed request for 51..100 steps back to 1..50, so the next end-of-list
                // scroll asks for 51..100 again.
                startRow = startRow - 50;
                endRow = startRow + 49;
            }
            loading = false;
            setNoNetworkVisible(true);
            hideLoading();
            return;
        }

        Logger.info("#setListInfo()");

        try {
            JSONObject json = new JSONObject(resJson);

            resultCode = json.getInt("result");

            if (resultCode == 0) {

                totalCount = json.getInt("totalCnt");
                boolean isEnd = json.getBoolean("isEnd");

                JSONArray jsonArr = new JSONArray(json.getString("items"));

                // If a row lacks one of its four keys, the exception ends the loop and the rows
                // before it in this page stay in items.
                if (jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        lastCategory = jsonArr.getJSONObject(i).getInt("category");
                        lastTitle = jsonArr.getJSONObject(i).getString("title");
                        lastDate = jsonArr.getJSONObject(i).getString("date");
                        lastSid = jsonArr.getJSONObject(i).getInt("sid");

                        FaqItem item = new FaqItem(lastCategory, lastTitle, lastDate, lastSid);

                        items.add(item);

                        Logger.info("#Category : " + lastCategory + " , Title : " + lastTitle + " , Date : " + lastDate + " , SID : " + lastSid + ", List Size : " + items.size());
                    }
                } else {
                    Logger.info("#SettingListFAQUI - List Empty.");
                    // An empty page hides the whole list behind the no-network view, including
                    // rows from earlier pages.
                    setNoNetworkVisible(true);
                }
            } else {
                Logger.info("#SettingListFAQUI - Result Code Error : " + resultCode);
                setNoNetworkVisible(true);
            }
            //End of Error Handling
        } catch (JSONException e) { //json 에러. server 값 확인.
            setNoNetworkVisible(true);
            Logger.info("#SettingListFAQUI - setListInfo Exception : Json Error, check your server data.");
        }

        Logger.info("#ListAdpater notifydatachanged.");
        adapter.notifyDataSetChanged(); // 리스트 갱신

        loading = false;
        hideLoading(); // Loading 창 숨기기
    }

    /**
     * Shares the ArrayList passed in from resume, so rows appended by setListInfo appear after
     * notifyDataSetChanged without copying.
     */
    public class FaqAdapter extends BaseAdapter {

        public final ArrayList<FaqItem> items;
        public final LayoutInflater inflater;

        /**
         * Debounces taps across all rows: the first tap opens a FaqUI, and each tap schedules a
         * reset of this flag 500 ms later.
         */
        public boolean clickPending = false;

        public class ViewHolder {

            public LinearLayout itemLayout;
            public TextView categoryView;
            public TextView titleView;

        }

        public FaqAdapter(Context context, ArrayList<FaqItem> arr) {
            items = arr;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public FaqItem getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row inflates its layout and caches its three views in a ViewHolder tag; a
            // recycled row reuses them.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.setting_list_faq_row, parent, false);
                holder = new ViewHolder();
                holder.categoryView = convertView.findViewById(R.id.ID_SETTING_FAQ_CATEGORY);
                holder.titleView = convertView.findViewById(R.id.ID_SETTING_FAQ_TITLE);
                holder.itemLayout = convertView.findViewById(R.id.ID_SETTING_FAQ_ITEM);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows with category -1 or an empty title leave those text views unchanged, so a
            // recycled row keeps its earlier text.
            if (items.get(position).getCategory() != -1) {
                String category = getCategoryName(items.get(position).getCategory());
                holder.categoryView.setText(category);
            }
            // Reads the outer items field, which is the same list this adapter was given in
            // resume.
            if (!FaqListLayout.this.items.get(position).getTitle().isEmpty()) {
                holder.titleView.setText(items.get(position).getTitle());
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickPending) { //중복 방지.
                        clickPending = true;
                        // The position is captured when the row is bound, and the sid is looked up
                        // only when the tap happens.
                        rootLayout.pushLayout(new FaqUI(rootLayout, FaqListLayout.this, "FAQ", FaqListLayout.this.items.get(position).getSid(), baseUrl, 1), true);
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickPending = false;
                        }
                    }, 500);
                }
            });

            return convertView;
        }

        public final String getCategoryName(int category) {
            String returnVal;

            // Categories 0 to 6 each map to a fixed label, and any other value falls to the
            // default label.
            switch (category) {
                case 0:
                    returnVal = "기본";
                    return returnVal;

                case 1:
                    returnVal = "요금";
                    return returnVal;

                case 2:
                    returnVal = "그룹통화";
                    return returnVal;

                case 3:
                    returnVal = "그룹채널";
                    return returnVal;

                case 4:
                    returnVal = "라이브챗";
                    return returnVal;

                case 5:
                    returnVal = "라이브캐스트";
                    return returnVal;

                case 6:
                    returnVal = "공통";
                    return returnVal;

                default:
                    returnVal = "기타";
                    return returnVal;
            }
        }
    }

    public final void setNoNetworkVisible(boolean value) {
        // Does nothing until resume has found both views; showing the no-network view also hides
        // the loading view.
        if (noNetworkView != null && listView != null) {
            if (value) {
                noNetworkView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                hideLoading();
            } else {
                noNetworkView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs the HTTP GET for urls[0] off the UI thread and hands the body, or null, to
     * onPostExecute on the UI thread.
     */
    public class FaqFetchTask extends AsyncTask <String, Integer, String> {

        public HttpURLConnection connection = null;
        public String result = null;

        @Override
        public String doInBackground(String... urls) {

            Logger.info("#Start Task : GetFAQListTask, Url Info : " + urls[0]);

            responseJson = "";
            networkUnavailable = false;
            // These writes happen on the background thread; setting the finished flag to false
            // keeps initList polling while the request runs.
            loading = true;

            String completeUrl = urls[0];

            try {
                URL url = new URL(completeUrl);

                StringBuilder sb = new StringBuilder();

                connection = (HttpURLConnection)url.openConnection();

                // Connect and read each give up after 10 seconds, which surfaces as an IOException
                // caught below.
                connection.setConnectTimeout(10000); //in millisecond.
                connection.setReadTimeout(10000);

                connection.connect();

                // json 파일 가져오기
                if (connection != null) {

                    int responseCode = connection.getResponseCode();

                    // Any status other than 200 leaves result null.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        Logger.info("#GetFAQListTask - Request Code Http_OK");

                        BufferedReader bf = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                        String line = "";

                        // readLine drops line breaks, so the body is joined into one line, which
                        // JSON parsing tolerates.
                        while ((line = bf.readLine()) != null) {
                            sb.append(line);
                        }

                        bf.close();
                        result = sb.toString(); //result : response from server.

                    } else {
                        Logger.info("#GetFAQListTask - Request Code Error \n Request Code is  " + connection.getResponseCode());
                    }

                    connection.disconnect(); // 연결 끊기

                }
                return result;
            } catch (MalformedURLException e) { //malformedURL 에러.(request url자체에 문제가 생킨 경우)
                Logger.error("#GetFAQListTask - Server data get failed(Time out). \nplease check your network.");
            } catch (IOException e) {
                Logger.error("#GetFAQListTask - Server data get failed(IOException).");
            } catch (Exception e) {
                Logger.error("#GetFAQListTask - Exception : " + e.getStackTrace());
            }

            // Every exception path returns null, which onPostExecute turns into an empty
            // responseJson.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            Logger.info("#result -> " + result);

            if (result != null) {
                responseJson = result;
            } else {
                responseJson = "";
            }

            // Marks the request finished for initList, whether or not it succeeded.
            networkUnavailable = true;

            // The first page is left to initList, because the constructor's request can finish
            // before resume has created items and the adapter.
            if (startRow != 1) {
                setListInfo(responseJson);
            }

            Logger.info("#End Task");
        }
    }

    public class FaqItem {

        public final int category;
        public final String title;
        public final int sid;

        /**
         * The postDate argument is accepted but not stored.
         */
        public FaqItem(int category, String title, String postDate, int sid) {
            this.category = category;
            this.title = title;
            this.sid = sid;
        }

        public int getCategory() { return category; }

        public String getTitle() {
            return title;
        }

        public int getSid() { return sid; }
    }

    @Override
    public void destroy() {
        super.destroy();
        reset();
    }

    public final void reset() {
        if (fetchTask != null) {
            // A cancelled AsyncTask does not run onPostExecute, so setListInfo never sees the
            // items list that is nulled below.
            fetchTask.cancel(true);
            fetchTask = null;
        }

        if (items != null) {
            items.clear();
            items = null;
        }

        // Ends initList's 150 ms retry loop.
        destroyed = true;

        networkUnavailable = false;
        loading = false;

        hideLoading();
    }

}
