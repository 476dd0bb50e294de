/*
 * Builds the sheet on the history view's root layout and sends its three buttons to one shared
 * listener. Delete puts the history view's list adapter into delete mode; every other button only
 * closes the sheet.
 */
package unnamed;

import android.view.View;

import com.talrivia.skt_lmc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 이력 목록 항목을 길게 눌렀을 때 아래에서 올라오는 메뉴 - 삭제를 고르면 목록이 삭제 모드가 된다.
 */
public class MessageActionSheet extends BaseLayout {

    public final HistoryView historyView;
    public final List<ContentItemTag> items;

    public MessageActionSheet(HistoryView historyView, List<ContentItemTag> items) {
        super(historyView.getRootLayout(), R.layout.message_action_sheet);
        this.historyView = historyView;
        // A null list becomes empty, so the size logged on delete never dereferences null.
        this.items = items != null ? items : new ArrayList<ContentItemTag>();

        findViewById(R.id.ID_MESSAGE_ACTION_DELETE).setOnClickListener(clickListener);
        findViewById(R.id.ID_MESSAGE_ACTION_CANCEL).setOnClickListener(clickListener);
        // 메뉴 밖 영역을 누르면 닫는다.
        findViewById(R.id.ID_MESSAGE_ACTION_BLANK).setOnClickListener(clickListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when the
     * constructor registers it.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ID_MESSAGE_ACTION_DELETE:
                    Logger.debug(this, "delete mode, selected items [%d]", items.size());
                    GroupMemberAdapter adapter = historyView.getListAdapter();
                    // With no adapter yet, the sheet only closes.
                    if (adapter != null) {
                        adapter.setDeleteMode(true);
                        // The rows are redrawn so they show the delete mode at once.
                        adapter.notifyDataSetChanged();
                    }
                    close();
                    break;
                // Cancel and the blank area both reach here.
                default:
                    close();
                    break;
            }
        }
    };

    public final void close() {
        rootLayout.popLayout(this, true);
    }
}
