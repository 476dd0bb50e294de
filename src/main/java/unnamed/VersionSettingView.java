/*
 * A settings screen that shows the installed version name and the newest version stored in the app
 * properties table. The update button is enabled only when the version comparison returns -1.
 * Tapping it opens the stored market URL with ACTION_VIEW. The version info is loaded once, from
 * the constructor.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.ui.RootLayout;

public class VersionSettingView extends SubTitleView {
    public BaseLayout host;

    public TextView currentVersionView;
    public TextView newVersionView;
    public ImageButton updateButton;

    public VersionSettingView(RootLayout parent, BaseLayout host) {
        super(parent, R.layout.setting_version, R.string.sub_title_setting_version);
        this.host = host;

        currentVersionView = (TextView) findViewById(R.id.ID_VERSION_CURRENT);
        newVersionView = (TextView) findViewById(R.id.ID_VERSION_NEW);
        updateButton = (ImageButton) findViewById(R.id.ID_VERSION_BTN_UPDATE);
        updateButton.setOnClickListener(clickListener);

        updateVersionInfo();
    }

    /**
     * Uptime of the last click in milliseconds. It is updated on every click, ignored ones
     * included.
     */
    public long lastClickTime;

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Uptime is not moved by wall-clock changes, so delta cannot jump because the user
            // changed the device time.
            final long now = SystemClock.uptimeMillis();
            final long delta = now - lastClickTime;

            lastClickTime = now;
            // Clicks at 1000, 1400 and 1800 ms give deltas of 400 and 400, so the second and third
            // clicks are both ignored, because lastClickTime is already reset to 1400 before the
            // third one.
            if (delta <= 500) {
                // delta 값이 0.5초 내로 들어오면 중복 처리
                return;
            }

            switch (view.getId()) {
                case R.id.ID_VERSION_BTN_UPDATE:
                    AppPropertiesTable appTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
                    String url = appTable.getMarketUrl();
                    // A null or empty market URL makes the tap do nothing.
                    if (url != null && !url.isEmpty()) {
                        // Market 연동
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                        host.getContext().startActivity(intent);
                    }
                    break;
            }
        }
    };

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();

    }

    public void updateVersionInfo() {
        String currentVersion;
        String newVersion;
        // Starts at 0, so if any step below throws, the button ends up disabled.
        int compareResult = 0;

        try{
            currentVersion = host.getContext().getPackageManager().getPackageInfo(host.getContext().getPackageName(), 0).versionName;
            String versionFixedString = String.format(getResources().getString(R.string.setting_version_current), currentVersion);

            currentVersionView.setText(versionFixedString);

            AppPropertiesTable appTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
            newVersion = appTable.getVersion();
            // With no stored new version, newVersionView keeps its layout text and the comparison
            // is skipped.
            if(newVersion!=null && !newVersion.isEmpty()){
                compareResult = APP.compareVersion(currentVersion, newVersion);

                versionFixedString = String.format(getResources().getString(R.string.setting_version_new), newVersion);

                newVersionView.setText(versionFixedString);
            }else{
                compareResult = 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only a result of exactly -1 enables the button; 0 and every other value disable it.
        updateButton.setEnabled(compareResult == -1);
    }
}
