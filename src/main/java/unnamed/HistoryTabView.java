/*
 * Adds a sub-title bar to a HistoryView. The constructor finds the back button, title, count and
 * timer views, wires the back button to onBackPressed and sets the group-call history title. On
 * every resume, the timer view is handed to the current Runtime, or hidden when Storage has none.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ui.RootLayout;

public abstract class HistoryTabView extends HistoryView {

    public View backButton;
    public TextView titleText;
    public TextView countText;
    public TextView timeText;
    public FrameLayout profileLayout;

    public HistoryTabView(RootLayout rootLayout, RoomObject room, boolean isTab, HistoryTask.HistoryListener listener) {
        super(rootLayout, room, isTab, listener);

        initViews();
    }

    public final void initViews() {

        backButton = findViewById(R.id.ID_SUB_TITLE_BTN_BACK);
        titleText = (TextView) findViewById(R.id.ID_SUB_TITLE_TXT);
        countText = (TextView) findViewById(R.id.ID_SUB_TITLE_COUNT);
        timeText = (TextView) findViewById(R.id.ID_SUB_TITLE_TIME);

        // backClickListener is a field initializer, which Java runs after super returns and before
        // initViews, so it is already set here.
        backButton.setOnClickListener(backClickListener);
        titleText.setText(R.string.group_call_tab_history);
    }

    public final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the back button's id is handled; a click from a view with any other id does
            // nothing.
            switch (view.getId()) {
                case R.id.ID_SUB_TITLE_BTN_BACK:
                    onBackPressed();
                    break;
            }
        }
    };

    public FrameLayout getProfileLayout() {
        return profileLayout;
    }

    public String getSelectReceiver() {
        // Returns whatever text the superclass's targetNoteText currently shows.
        return targetNoteText.getText().toString();
    }

    public final void updateTimer() {
        com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();

        // Without a Runtime, the timer view is hidden and not handed anywhere.
        if (runtime == null) {
            timeText.setVisibility(View.GONE);
            return;
        }

        timeText.setVisibility(View.VISIBLE);
        runtime.setTimerViewHistory(timeText);
    }

    @Override
    public void resume() {
        // super.resume runs first, then the timer view is shown or hidden again.
        super.resume();

        updateTimer();
    }
}
