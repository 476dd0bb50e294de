/*
 * Popup anchored to a base view that shows a title, a subtitle and a clickable list of receiver
 * strings. The constructor builds the popup from the given layout. show fills the texts, makes a
 * release on the content dismiss the popup, and binds a ReceiverAdapter whose clicked string goes
 * to the Listener. showAtAnchor resizes the list shortly after showing, so show must already have
 * set listView for the resize to happen.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;

import java.util.ArrayList;
import java.util.List;

public class ReceiverListPopup extends PopupHelper
{
    //-------------------------------------------------------------------------
    // UI
    //-------------------------------------------------------------------------
    public ListView listView;

    //-------------------------------------------------------------------------
    // DATA
    //-------------------------------------------------------------------------
    public List<String> receivers;
    /**
     * Pixel height given to the list. 0 means unset, and the first delayed resize fills it from
     * maxHeightRes; after that, changes to maxHeightRes no longer apply.
     */
    public int listHeight;
    /**
     * Dimension resource ID, not pixels; it is resolved with getDimensionPixelSize only while
     * listHeight is still 0.
     */
    public int maxHeightRes;

    //-------------------------------------------------------------------------
    // Listener
    //-------------------------------------------------------------------------
    public Listener listener;
    /**
     * Must be called before the user clicks an item, because the click handler calls the listener
     * directly.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    public interface Listener {
        /**
         * Called when a receiver is clicked.
         * @param mdn the clicked receiver
         */
        void onReceiverSelected(String mdn);
    }

    public ReceiverListPopup(Context context, int layoutId, View baseView) {
        super(context,baseView);

        // custom layout popup by extension
        createPopupWithTouch(context, layoutId, true);
        this.maxHeightRes = R.dimen.popup_list_max_height2;
        context.getResources().getDimension(R.dimen.popup_list_item_1row);
    }

    public void setMaxHeightRes(int maxHeightRes) {
        this.maxHeightRes = maxHeightRes;
    }

    @Override
    public void showAtAnchor() {
        super.showAtAnchor();

        // resize the list view shortly after the popup is shown
        Handler handler = new Handler();
        // Runs 10 ms later on the looper of the thread that called showAtAnchor. The width it
        // keeps is the list's measured width at that moment.
        handler.postDelayed(new Runnable(){
            public void run(){
                // fit layout size
                if(listView ==null) return;
                listView.getMeasuredHeight();
                // limit listview height

                if(ReceiverListPopup.this.listHeight ==0) {
                    ReceiverListPopup.this.listHeight = context.getResources().getDimensionPixelSize(maxHeightRes);
                }
                listView.setLayoutParams(new LinearLayout.LayoutParams(
                        listView.getMeasuredWidth(),
                        ReceiverListPopup.this.listHeight));
            }
        }, 10);
    }

    //-------------------------------------------------------------------------
    // UI CONTROL
    //-------------------------------------------------------------------------

    public void show(String title, String menu, int menu2, ArrayList<String> receivers) {
        ((TextView) contentView.findViewById(R.id.ID_POPUP_RECEIVER_TITLE)).setText(title);
        ((TextView) contentView.findViewById(R.id.ID_POPUP_RECEIVER_SUB_TITLE)).setText(menu);
        contentView.setOnTouchListener(touchListener);

        // With a null list, only the texts and the touch listener are set; any adapter and click
        // handler from before stay as they were.
        if(receivers==null)
            return;

        // set adapter
        this.receivers = receivers;
        // The adapter reads this popup's receivers field on each call rather than a copy, so it
        // reflects whatever list that field holds.
        final ReceiverAdapter  adapter = new ReceiverAdapter(context);
        listView = ((ListView)contentView.findViewById(R.id.ID_POPUP_RECEIVER_LIST));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onReceiverSelected(adapter.getItem(position));
            }
        });

    }
    /* listener - dismiss popup */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Dismissal waits for the finger to lift, so a press alone leaves the popup open.
            if(event.getAction() == MotionEvent.ACTION_UP)
            {	dismiss();  }
            return true; // always consume the touch
        }
    };

    //-------------------------------------------------------------------------
    // ADAPTER
    //-------------------------------------------------------------------------
    public class ReceiverAdapter extends BaseAdapter {
        public final LayoutInflater inflater;
        public ReceiverAdapter(Context c) {
            super();
            inflater = LayoutInflater.from(c);
        }
        @Override
        public int getCount() {
            return receivers.size();
        }

        @Override
        public String getItem(int position) {
            return receivers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item ID, so IDs shift if the list changes.
            return position;
        }

        public class ViewHolder {
            public TextView label;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final String receiver = getItem(position);
            final ViewHolder holder;
            // A row is inflated only when no recycled view is given. Its label is cached in a
            // ViewHolder tag, so recycled rows skip findViewById.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.popup_receiver_item,parent,false);
                holder = new ViewHolder();
                holder.label = ((TextView) convertView.findViewById(R.id.ID_TXT1));
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            // update UI
            holder.label.setText(receiver);
            return convertView;
        }
    }
}
