/*
 * Shows the rooms of the shared history container as list rows and sends each row's taps to the
 * page's actions. refresh copies the container into the adapter, and getView binds each row either
 * as a tip card or as a room. The adapter's editMode flag is the one switch for edit mode: it
 * shows delete buttons, hides call buttons, and turns off row taps and long presses. clickLocked
 * is shared by every row, so one openHistory call blocks the others until its delayed reset runs.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.HistoryObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Call history page of the main pager: one row per room in the in-memory history. Tapping a row
 * opens the room, its call button calls the same members again, a long press opens the bottom
 * menu and, in edit mode, the delete button removes the room from the history.
 */
@SuppressLint("ViewConstructor")
public class MainPagerHistoryUI extends BaseLayout {

    public final MainUI mainUi;
    public final ListView listView;
    public final View noDataView;
    public final HistoryAdapter adapter;
    /**
     * Set by openHistory and cleared one second later by a posted runnable; all rows share it, so
     * a tap on any row is dropped while it is set.
     */
    public boolean clickLocked = false;

    public MainPagerHistoryUI(MainUI mainUi, RootLayout rootLayout) {
        super(rootLayout, R.layout.main_history_pager_list);
        this.mainUi = mainUi;

        listView = (ListView) findViewById(R.id.ID_MAIN_HISTORY_PAGER_LIST);
        noDataView = findViewById(R.id.ID_MAIN_HISTORY_PAGER_NO_DATA);
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
    }

    public HistoryAdapter getAdapter() {
        return adapter;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Copies the history container into the list on the UI thread, since the container is rebuilt
     * on a loader thread.
     */
    public void refresh() {
        Storage.HistoryObjectContainer container = Storage.getInstance().getHistoryObjectContainer();
        ArrayList<HistoryObject> histories = new ArrayList<>();
        int count = container.count();
        // Holds only histories with a room, so getView can call room methods on every row without
        // a null check; null entries and roomless histories are skipped.
        for (int i = 0; i < count; i++) {
            HistoryObject history = (HistoryObject) container.get(i);
            if (history != null && history.getRoom() != null) {
                histories.add(history);
            }
        }
        // The adapter keeps this new list as it is, so each refresh gives it a fresh list.
        adapter.setHistories(histories);

        // For example, a container with three entries, none of them with a room, leaves an empty
        // list and shows the no-data view instead of the list.
        if (histories.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    public void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
    }

    /**
     * Opens the room screen; a second tap within a second is dropped so only one screen is built.
     */
    public final void openHistory(HistoryObject history) {
        // Example: two taps 300 ms apart open one screen, because the second returns here; a tap
        // 1000 ms or more after the first passes, since the reset below has run by then.
        if (clickLocked) return;
        clickLocked = true;
        RoomObject room = history.getRoom();
        GroupCallMainUI groupCallMainUI = new GroupCallMainUI(rootLayout, room, false, true, history.isValidGroup(), 0L, null);
        groupCallMainUI.setMainUI(mainUi);
        groupCallMainUI.setThumbnail(HistoryManager.getRoomNameSort2(context, room));
        rootLayout.pushLayout(groupCallMainUI, true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000L);
    }

    /**
     * Calls the room's members again through the favourites page's call flow, which checks the
     * member count and the billing type.
     */
    public final void callHistory(HistoryObject history) {
        RoomObject room = history.getRoom();
        // The page at index 1 of the tab adapter must be the favourites page, or this cast throws
        // ClassCastException.
        MainPagerFavoriteUI callPage = (MainPagerFavoriteUI) mainUi.tabAdapter.getPages()[1];
        // The name passed is the same one the row shows, built by getRoomNameSort2.
        callPage.procGroupCall(history.getGroupId(), HistoryManager.getRoomNameSort2(context, room), getSelectedMembers(room));
    }

    public final void showHistoryMenu(View callView, HistoryObject history) {
        String name = HistoryManager.getRoomNameSort2(context, history.getRoom());
        // The row's call button is passed along with the room name, and the menu that
        // updateBottomLayout returns is animated in over the main UI's bottom background.
        View bottomView = updateBottomLayout(mainUi, callView, true, history, name);
        animateBottomVisibility(mainUi.getBottomBackgroundLayout(), bottomView, R.animator.layout_show_from_bottom_fast, true);
    }

    public final void confirmDelete(final HistoryObject history) {
        mainUi.showDeleteConfirmPopup(null, context.getString(R.string.popup_msg_history_delete_confirm),
                new PopupNormalDialog.PopupButtonListener() {
                    // The left button does nothing, and only the right button deletes, by the
                    // room's sid.
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        HistoryManager.deleteHistory(history.getRoom().getSid());
                        ToastUtil.show(context, context.getString(R.string.popup_msg_history_delete_success));
                    }
                });
    }

    /**
     * The tip card a tip card row shows: the first category, in key order, not set never to show
     * again (null once all are).
     */
    public final String tipCardKey() {
        // Example: keys b, a, c sort to a, b, c; with a in the never-show list, removeAll drops it
        // and b is returned.
        ArrayList<String> keys = new ArrayList<>(TipCardManager.getInstance(context).titleResIdMap.keySet());
        Collections.sort(keys);
        keys.removeAll(PrefStore.getStringList(context, "tip_card_never_show_list"));
        return keys.isEmpty() ? null : keys.get(0);
    }

    /**
     * Tapping a tip card dismisses it: its category is not shown again and the row leaves the history.
     */
    public final void dismissTipCard(HistoryObject history, String key) {
        // The category goes into the never-show list first, so the next tipCardKey call skips it;
        // then the tip card's room row is deleted from the history.
        TipCardManager.getInstance(context).addNeverShowAgainList(key);
        HistoryManager.deleteHistory(history.getRoom().getSid());
    }

    public class HistoryAdapter extends BaseAdapter {
        /**
         * Replaced as a whole by setHistories, never edited in place; refresh always passes a
         * newly built list.
         */
        public ArrayList<HistoryObject> histories = new ArrayList<>();
        public boolean editMode = false;
        public final LayoutInflater inflater = LayoutInflater.from(context);

        /**
         * Cached in the row view's tag, so a recycled row skips the findViewById lookups.
         */
        public class RowHolder {
            public TextView nameText;
            public TextView memberText;
            public TextView dateText;
            public View callButton;
            public View deleteButton;
            public ImageView tipImage;
        }

        public void setHistories(ArrayList<HistoryObject> histories) {
            this.histories = histories;
            notifyDataSetChanged();
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }

        /**
         * Number of history rooms shown.
         */
        public int getDataCount() {
            return histories.size();
        }

        @Override
        public int getCount() {
            return histories.size();
        }

        @Override
        public HistoryObject getItem(int position) {
            return histories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it does not stay with a history across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RowHolder holder;
            // A null convertView means a new row must be inflated; otherwise the row is recycled
            // and may still hold another history's listeners and visibility, which the code below
            // sets again on every bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_history_list_row, parent, false);
                holder = new RowHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.ID_MAIN_HISTORY_ROW_NAME);
                holder.memberText = (TextView) convertView.findViewById(R.id.ID_MAIN_HISTORY_ROW_MEMBER);
                holder.dateText = (TextView) convertView.findViewById(R.id.ID_MAIN_HISTORY_ROW_DATE);
                holder.callButton = convertView.findViewById(R.id.ID_MAIN_HISTORY_ROW_CALL);
                holder.deleteButton = convertView.findViewById(R.id.ID_MAIN_HISTORY_ROW_DELETE);
                holder.tipImage = (ImageView) convertView.findViewById(R.id.ID_MAIN_HISTORY_ROW_TIP_IMAGE);
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }

            final HistoryObject history = histories.get(position);
            RoomObject room = history.getRoom();
            holder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // Set on every bind because a recycled row's old listener would delete the history it
            // showed before.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(history);
                }
            });
            // Every tip card row shows the same category, the one tipCardKey returns at bind time.
            if (room.isRoomType_TipCard()) {
                final String key = tipCardKey();
                TipCardManager tipCards = TipCardManager.getInstance(context);
                holder.nameText.setText(tipCards.getTitleResId(key));
                holder.memberText.setText(tipCards.getContentsResId(key));
                holder.dateText.setText("");
                holder.tipImage.setImageResource(tipCards.getImgResId(key));
                holder.tipImage.setVisibility(View.VISIBLE);
                holder.callButton.setVisibility(View.GONE);
                // Cleared because a recycled room row would otherwise keep its long-press menu.
                convertView.setOnLongClickListener(null);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignored in edit mode, and when tipCardKey found no category left.
                        if (!editMode && key != null) {
                            dismissTipCard(history, key);
                        }
                    }
                });
                return convertView;
            }
            // Hidden again because this view may be a recycled tip card row.
            holder.tipImage.setVisibility(View.GONE);
            holder.nameText.setText(HistoryManager.getRoomNameSort2(context, room));
            holder.memberText.setText(context.getString(R.string.favorite_member, room.getList().size()));
            String regDate = history.getRegDate();
            // A date shorter than 14 characters, or null, shows as blank; for example a
            // 12-character value gives an empty label.
            holder.dateText.setText(regDate != null && regDate.length() >= 14 ? HistoryManager.formatHistoryDate(regDate) : "");
            // The opposite of the delete button: in edit mode only delete shows, otherwise only
            // call.
            holder.callButton.setVisibility(editMode ? View.GONE : View.VISIBLE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editMode) {
                        openHistory(history);
                    }
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (editMode) {
                        // Returning false leaves the long press unconsumed in edit mode, so no
                        // menu opens.
                        return false;
                    }
                    // The holder belongs to this row, so the menu gets this row's own call button.
                    showHistoryMenu(holder.callButton, history);
                    return true;
                }
            });
            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callHistory(history);
                }
            });
            return convertView;
        }
    }
}
