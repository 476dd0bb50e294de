/*
 * Shows a group room's history tab with a chatting button, and opens per-member or per-item detail
 * views as ContactHistoryView layers pushed on rootLayout. historyUISecond holds the detail view
 * currently open; the show methods set it, while the detach callback, onDetachedFromWindow and
 * isInSelectionMode clear it. Each realtime event first re-evaluates the chatting button, then
 * goes to the open detail view, if any, and then to the superclass.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.util.List;

public class GroupHistoryView extends HistoryTabView {
    public ContactHistoryView historyUISecond;
	public ImageView chattingButton;
    public final HistoryTask.HistoryListener eventListener;

	public GroupHistoryView(RootLayout rootLayout, RoomObject room, boolean isChat, HistoryTask.HistoryListener listener) {
		super(rootLayout, room, isChat, listener);

		this.eventListener = listener;

		setupToolbar();
	}

    public final void setupToolbar() {
		final Toolbar toolbar = (Toolbar) findViewById(R.id.ID_SUB_TITLE_LAYOUT);

		// When callOffHook is false, the whole toolbar is hidden and the chatting button is never
		// set up.
		if (!callOffHook) {
			toolbar.setVisibility(GONE);
			return;
		}

		setupChattingButton();
	}

	public final void setupChattingButton() {
		chattingButton = (ImageView) findViewById(R.id.ID_HISTORY_TAB_CHATTING_BTN);
		// If the layout has no chatting button, nothing more is done.
		if(chattingButton==null) return;
		chattingButton.setOnClickListener(historyEvents.getClickListener());

		// Visibility is decided on the button's next queued run: it is shown only when the room
		// has 2 or more joined members, so a count of 1 hides it.
		chattingButton.post(new Runnable() {
			@Override
			public void run() {
				Logger.debug(this, "yhhan onRealtimeEvent() joinedCount=[%d]", room.getJoinedCount());
				if(room.getJoinedCount()>=2) {
					chattingButton.setVisibility(VISIBLE);
				}
				else{
					chattingButton.setVisibility(GONE);
				}
			}
		});
	}

	/**
	 * Passed to each ContactHistoryView created here, so this tab drops its reference when that
	 * view reports it has detached.
	 */
	public final DetachListener detachListener = new DetachListener() {
		@Override
		public void onDetached() {
			Logger.debug(this, "onDetachedFromWindow() historyUISecond=[%s]", historyUISecond);
			historyUISecond = null;
		}
	};

    public ContactHistoryView getHistoryUISecond() {
        return historyUISecond;
    }

    @Override
    public void resume() {
        super.resume();

        Logger.debug(this, "onResume()");
        refreshCurrentItem();
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.debug(this, "onDetachedFromWindow()");
        historyUISecond = null;
        super.onDetachedFromWindow();
    }

	public void showMemberHistory(MemberValueExtractor member) {
		historyUISecond = new ContactHistoryView(rootLayout, room, false, eventListener, detachListener);

		// A member named exactly "전체" keeps that name as the title; any other member is shown by
		// the display name of the contact that ContactSyncManager.contactExists returns.
		final String title = !member.getName().equals("전체") ? ContactSyncManager.contactExists(member).getDisplayName() : member.getName();
		historyUISecond.setTitle(title);
		historyUISecond.setCurrentstate(1);
		historyUISecond.setOnHistoryUIEvent(getOnHistoryUIEvent());
		historyUISecond.gotoDetailView2(member, null, null, false, false);

		rootLayout.pushLayout(historyUISecond, true);
		requestViewFocus(historyUISecond);
	}

	public void showHistory(ContentItemTag tag) {
		historyUISecond = new ContactHistoryView(rootLayout, room, false, eventListener, detachListener);
		historyUISecond.setCurrentItem(tag);
		historyUISecond.showListView();
		historyUISecond.setOnHistoryUIEvent(getOnHistoryUIEvent());
		historyUISecond.setCurrentstate(1);

		// Titles containing "전체" get the room's joined count; any other title gets the tag's
		// single member as the selection.
		if (!tag.getTitle().contains("전체")) {
			historyUISecond.setSelectedMemeber(tag.getMember());
		} else {
			historyUISecond.setJoinerCount(room.getJoinedCount());
		}
		historyUISecond.openItem(tag, null, false, null);

		rootLayout.pushLayout(historyUISecond, true);
		requestViewFocus(historyUISecond);
	}

	/**
	 * Always returns false, and as a side effect it drops the open detail view reference.
	 */
	@Override
	public boolean isInSelectionMode() {
		Logger.debug(this, "onBack()");
        historyUISecond = null;
		return false;
	}

	@Override
	public void onRealtimeEvent(final ALCS.ELCS_CONTENT_TYPE type,
			final String id, final String groupId, final String timestamp,
			final String memo, final String name, final Object data,
			final List<ContactObject> contacts, final String sender) {

		setupChattingButton();

		// The detail view is set back to state 1 before it receives the event.
		if (historyUISecond != null) {
			historyUISecond.setCurrentstate(1);
			historyUISecond.onRealtimeEvent(type, id, groupId, timestamp, memo, name, data,contacts, sender);
		}

		super.onRealtimeEvent(type, id, groupId, timestamp, memo, name, data, contacts, sender);
	}

	/**
	 * Focus is requested in a posted task, so it runs after the pushLayout call that precedes it
	 * has returned.
	 */
	public final void requestViewFocus(final View view) {
		view.post(new Runnable() {
			@Override
			public void run() {
				view.setFocusableInTouchMode(true);
				view.setFocusable(true);
				view.requestFocus();
			}
		});
	}

	public interface DetachListener {
		void onDetached();
	}
}
