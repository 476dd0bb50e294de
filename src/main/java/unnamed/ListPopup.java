package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;

import java.util.ArrayList;

/**
 * Popup with a title and a list of text rows; a tapped row is handed to the listener, which
 * dismisses the popup when it is done. A touch outside the list closes it.
 */
public class ListPopup extends PopupHelper {

    public interface SelectListener {
        void onSelected(String item);
    }

    public TextView titleView;
    public ListView listView;
    public ArrayList<String> items = new ArrayList<String>();
    public int selectedIndex = -1;
    public int maxHeightRes = R.dimen.popup_list_max_height;
    public SelectListener listener;

    public ListPopup(Context context, View anchorView) {
        super(context, anchorView);
        // Passing true here presumably turns on outside-touch handling in PopupHelper. The touch
        // listener below closes the popup on taps that reach the content view.
        createPopupWithTouch(context, R.layout.popup_list, true);

        titleView = (TextView) contentView.findViewById(R.id.ID_POPUP_LIST_TITLE);
        listView = (ListView) contentView.findViewById(R.id.ID_POPUP_LIST);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the UP event closes the popup, so a tap closes it when the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                // Returning true for every event, including DOWN, keeps the gesture coming to this
                // view, so the UP event arrives here.
                return true;
            }
        });
    }

    /**
     * @param title         popup title; null hides it
     * @param selectedIndex row shown as selected, -1 for none
     * @param items         row texts
     */
    public void setContent(String title, int selectedIndex, ArrayList<String> items) {
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        this.selectedIndex = selectedIndex;
        // A null list becomes an empty one, so the adapter and the click handler always index a
        // real list.
        this.items = items != null ? items : new ArrayList<String>();

        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.popup_receiver_item, R.id.ID_TXT1, this.items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Rows are recycled, so the selected state is set on every bind. Otherwise a
                // reused row would keep its old position's highlight.
                row.setSelected(position == ListPopup.this.selectedIndex);
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The popup stays open here; the listener has to dismiss it.
                    listener.onSelected(ListPopup.this.items.get(position));
                }
            }
        });
    }

    /** Dimension resource that caps the list height. */
    public void setMaxHeight(int dimenRes) {
        this.maxHeightRes = dimenRes;
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the popup, then caps the list at the maximum height once it has been measured.
     */
    @Override
    public void showAtAnchor() {
        super.showAtAnchor();

        // The 10 ms delay lets the list be laid out first. Before layout getHeight() is 0 and the
        // cap would never apply. Handler() uses the calling thread's looper, so call this from the
        // UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int maxHeight = context.getResources().getDimensionPixelSize(maxHeightRes);
                // The list is only ever shrunk to the cap, never grown to it.
                if (listView.getHeight() > maxHeight) {
                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    params.height = maxHeight;
                    listView.setLayoutParams(params);
                }
            }
        }, 10);
    }
}
