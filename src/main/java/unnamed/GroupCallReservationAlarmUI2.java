/*
 * A layout that, once the base constructor has built it, clears its time, title, status and memo
 * text views. It also holds a title string that callers set fluently.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.ui.RootLayout;

@SuppressLint("ViewConstructor")
public class GroupCallReservationAlarmUI2 extends BaseLayout {

    /**
     * Stays null until withTitle is called; the constructor does not write it into the title view.
     */
    public String title = null;
    public GroupCallReservationAlarmUI2(RootLayout rootLayout, int layoutTag) {
        super(rootLayout, layoutTag);
        Logger.info(this, "AbstractGroupCallReservationAlrimBaseUI() - rootLayout: " + rootLayout);

        ((TextView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_TIME)).setText("");
        ((TextView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_TITLE)).setText("");
        ((TextView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_STATUS)).setText("");
        ((TextView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_MEMO)).setText("");
    }

    /**
     * Returns this, so it can be chained straight after construction.
     */
    public GroupCallReservationAlarmUI2 withTitle(String title) {
        this.title = title;
        return this;
    }
}
