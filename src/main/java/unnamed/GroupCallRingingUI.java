/*
 * Builds the incoming group-call ringing screen: an owner-name title, a member-count title, a
 * six-tile member grid, an animated dots line and an accept/reject control whose taps go to
 * RingUiCallback. The screen is set up at once when a room is passed in or the storage runtime
 * already exists. Otherwise a background thread polls for the runtime's room and then sets up the
 * screen on the handler. initReceptionUi binds the views first, then fills the titles and the grid
 * and starts the dots timer, because those later steps read the views it binds. The room comes
 * from the constructor argument, or else from the runtime, and the timer stops when the view is
 * detached.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.common.RoundImageView;
import com.talrivia.skt_lmc.ui.groupcall.AcceptOrRejectLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ViewConstructor")
public class GroupCallRingingUI extends BaseLayout {
    /**
     * Receives accept and reject taps. It must be set through setOnRingUICb before the user can
     * tap, because the listener calls it with no null check.
     */
    public RingUiCallback ringUiCallback;

    public TextView statusText = null;
    public TextView dotsText = null;
    public TextView title1Text = null;
    public TextView title2Text = null;

    public AcceptOrRejectLayout acceptRejectLayout = null;
    public View row1Layout;
    public View row2Layout;
    /**
     * The six tile views in slot order, filled by initReceptionUi. It stays null until then, so a
     * call to displayMembers made earlier fails inside its own catch.
     */
    public List<View> gridItems;


    public RoomObject room = null;
    /**
     * This device's number, used to keep the user's own entry out of the owner and thumbnail
     * passes of the grid ordering.
     */
    public String myMdn = null;

    /**
     * Null while no dots animation is running; startRingingStatusTimer checks this to avoid
     * starting a second timer.
     */
    public Timer statusTimer = null;

    public GroupCallRingingUI(RootLayout rootLayout, RoomObject room) {
        super(rootLayout, R.layout.group_call_ringing);
        Logger.debug(this, "GroupCallRingingUI() - rootLayout: " + rootLayout + ", room: " + room);

        myMdn = PhoneInfo.getCachedPhoneNumber(context);
        this.room = room;
        // With no room given, setup waits until the runtime exists. If the runtime exists but has
        // no room yet, the UI is still built, and the room reads fail inside the catch blocks.
        if (room != null) {
            initReceptionUi();
        } else {
            if (Storage.getInstance().getRuntime() == null) {
                waitForRuntime();
            } else {
                initReceptionUi();
            }
        }
    }

    private RoomObject getCurrentRoom() {
        // The constructor's room takes priority and the runtime's room is only a fallback. A
        // missing runtime is caught and leaves null, which callers handle in their own catch.
        RoomObject currentRoom = room;
        if (currentRoom == null) {
            try {
                currentRoom = Storage.getInstance().getRuntime().getRoom();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return currentRoom;
    }

    /**
     * Always reads the runtime's room, not the constructor's, and resolves the owner's number to a
     * display name. Any failure, such as a missing runtime, returns the fixed fallback label.
     */
    private String getOwner() {
        try {
            RoomObject room = Storage.getInstance().getRuntime().getRoom();
            return ContactSyncManager.findDisplayNameByNumber(context, (room.getOwner() == null) ? null : room.getOwner().getMdn());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "알수없음";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.debug(this, "devuser onClose()");
    }

    @Override
    public void destroy() {
        Logger.debug(this, "devuser onDestroy()");
        super.destroy();
    }

    @Override
    public void onExit() {
        super.onExit();
        try {
            // Refreshes the owner title and the member count as the screen exits.
            updateRoomInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(this, "devuser onDetachedFromWindow()");
        // Cancels the dots timer so it stops posting updates to a view that is no longer on
        // screen.
        stopRingingStatusTimer();
    }

    /**
     * Orders members for the grid in three passes over roomObject.toArray(). First comes one owner
     * other than the user, then non-owners whose contact has a non-empty thumbnail, then the
     * remaining members. At most six tiles are bound, one per grid item.
     */
    public final void displayMembers() {
        try {
            RoomObject roomObject = getCurrentRoom();
            List<MemberValueExtractor> filteredMembers = new ArrayList<>();
            MemberValueExtractor[] originalMembers = roomObject.toArray();

            // owner 선 추가
            for (MemberValueExtractor member : originalMembers) {
                if (!member.isMyMdn(myMdn) && member.isOwner()) {
                    Logger.debug("[owner, " + member.getMdn() + ", " + member.getIuid() + "] added to displayMemberList");
                    filteredMembers.add(member);
                    // Only the first matching owner goes first; any further owners are added by
                    // the last pass.
                    break;
                }
            }

            // 썸네일 멤버 추가
            for (MemberValueExtractor member : originalMembers) {
                if (!member.isMyMdn(myMdn) && !member.isOwner()) {
                    ContactObject contact = ContactSyncManager.contactExists(member);
                    if (contact != null && contact.getThumbnail() != null && contact.getThumbnail().length() != 0) {
                        Logger.debug("[thumbnail, " + member.getMdn() + ", " + contact.getThumbnail() + "] added to displayMemberList");
                        filteredMembers.add(member);
                    }
                }
            }

            // Snapshot of the first two passes. The last pass compares against it by reference
            // while it appends to filteredMembers.
            MemberValueExtractor[] displayMembers = filteredMembers.toArray(new MemberValueExtractor[0]);

            // 어디에도 없는 멤버 추가
            for (MemberValueExtractor originalMember : originalMembers) {
                boolean foundInDisplay = false;
                for (MemberValueExtractor displayMember : displayMembers) {
                    if (originalMember.isMyMdn(myMdn) || originalMember == displayMember) {
                        foundInDisplay = true;
                        break;
                    }
                }
                if (!foundInDisplay) {
                    Logger.debug("[none, " + originalMember.getMdn() + ", " + originalMember.getIuid() + "] added to displayMemberList");
                    filteredMembers.add(originalMember);
                }
            }

            // 그리드 아이템 초기화
            for (View gridItem : gridItems) {
                gridItem.setVisibility(View.INVISIBLE);
            }

            // 그리드 아이템에 데이터 바인딩
            for (int i = 0; i < gridItems.size() && i < filteredMembers.size(); i++) {
                View gridItem = gridItems.get(i);
                gridItem.setVisibility(View.VISIBLE);
                final RoundImageView thumbnailImage = (RoundImageView) gridItem.findViewById(R.id.iv_thumb_img);
                final TextView nameText = (TextView) gridItem.findViewById(R.id.tv_thumb_ringing_grid_item_name);
                final TextView remainText = (TextView) gridItem.findViewById(R.id.tv_thumb_ringing_grid_item_img_x);

                final MemberValueExtractor memberObj = filteredMembers.get(i);

                // Binding slot 0 shows row1Layout and slot 3 shows row2Layout, so a list of three
                // or fewer members never shows the second row.
                switch (i) {
                    case 0: // 첫번째 줄 추가
                        row1Layout.setVisibility(View.VISIBLE);
                        break;

                    case 3:
                        row2Layout.setVisibility(View.VISIBLE);
                        break;

                    case 5:
                        // With more than seven room entries, counting the user, the last tile
                        // becomes a counter of the members not shown. For 10 entries there are
                        // nine others; five fill slots 0 to 4, so the tile reads +4 (10 - 6).
                        if (originalMembers.length > 7) {
                            int remainingMembers = originalMembers.length - 6;
                            nameText.setVisibility(View.INVISIBLE);
                            thumbnailImage.setVisibility(View.INVISIBLE);
                            remainText.setVisibility(View.VISIBLE);
                            remainText.setText("+" + remainingMembers);
                        }
                        break;
                }

                // The name and thumbnail are still set on a counter tile but stay hidden.
                nameText.setText(ContactSyncManager.getDisplayNameByNumber(context, memberObj.getMdn(), true));
                if (memberObj.isOwner()) {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.c_ic_owner_2, 0, 0, 0);
                }

                String thumbnailUrl = APP.getMemberThumbnail(memberObj);
                ImageLoader.loadProfileThumb(context, thumbnailUrl, thumbnailImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the inflated layout. It binds the views and the accept/reject listener before
     * updateRoomInfo, displayMembers and the timer run, since all three read these fields. When
     * reached through waitForRuntime, it runs via the handler.
     */
    public final void initReceptionUi() {
        Logger.debug(this, "initReceptionUI()");

        acceptRejectLayout = (AcceptOrRejectLayout) findViewById(R.id.ll_ringing_accept_or_reject);
        statusText = (TextView) findViewById(R.id.tv_ringing_text_status);
        dotsText = (TextView) findViewById(R.id.tv_ringing_text_dotdotdot);
        title1Text = (TextView) findViewById(R.id.tv_ringing_text_title1);
        title2Text = (TextView) findViewById(R.id.tv_ringing_text_title2);
        row1Layout = findViewById(R.id.ll_thumb_ringing_grid_row_1);
        row2Layout = findViewById(R.id.ll_thumb_ringing_grid_row_2);
        row1Layout.setVisibility(View.GONE);
        row2Layout.setVisibility(View.GONE);

        gridItems = new ArrayList<>();

        View gridItem = findViewById(R.id.ll_thumb_ringing_grid_item_1);
        View ownerLabel = gridItem.findViewById(R.id.tv_thumb_ringing_grid_item_img_owner);
        // The first tile always shows the owner badge, because displayMembers puts an owner there
        // whenever the room has one other than the user.
        ownerLabel.setVisibility(View.VISIBLE);

        gridItems.add(gridItem);
        gridItems.add(findViewById(R.id.ll_thumb_ringing_grid_item_2));
        gridItems.add(findViewById(R.id.ll_thumb_ringing_grid_item_3));
        gridItems.add(findViewById(R.id.ll_thumb_ringing_grid_item_4));
        gridItems.add(findViewById(R.id.ll_thumb_ringing_grid_item_5));
        gridItems.add(findViewById(R.id.ll_thumb_ringing_grid_item_6));

        statusText.setText(context.getString(R.string.group_call_ringing_text));
        acceptRejectLayout.setOnCallOrEndListener(new AcceptOrRejectLayout.CallActionListener() {
            @Override
            public void onCall() {
                ringUiCallback.onAccept();
            }

            @Override
            public void onEnd() {
                ringUiCallback.onReject();
            }
        });

        updateRoomInfo();

        displayMembers();

        startRingingStatusTimer();
    }

    public void updateRoomInfo() {
        try {
            RoomObject roomObject = getCurrentRoom();
            HistoryManager.OwnerDisplay ownerDisplay = HistoryManager.getOwnerDisplay(context, roomObject);
            title1Text.setText(ownerDisplay.getName());
            int memberCount = roomObject.getList().size();
            // The second title shows one less than the total over the total, so a room of 5
            // members reads 4/5.
            title2Text.setText((memberCount - 1) + "/" + memberCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startRingingStatusTimer() {
        Logger.debug("startRingingStatusTimer()");
        if (statusTimer != null) {
            Logger.debug("startRingingStatusTimer() - Already started!!");
            return;
        }

        // Fires at once and then every 500 ms on the Timer's own thread. post moves each update
        // onto the view's UI thread, because Android views may only be changed there.
        statusTimer = new Timer();
        statusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        String dots = dotsText.getText().toString();
                        // Adds one dot per tick and wraps after five. Starting from empty text, it
                        // shows ., .., ..., ...., ....., then . again.
                        if (dots.length() >= 5) {
                            dotsText.setText(".");
                        } else {
                            dots += ".";
                            dotsText.setText(dots);
                        }
                    }
                });
            }
        }, 0, 500);
    }

    public void setOnRingUICb(RingUiCallback cb) {
        ringUiCallback = cb;
    }

    public void stopRingingStatusTimer() {
        Logger.debug("stopRingingStatusTimer()");
        if (statusTimer != null) {
            statusTimer.cancel();
            // Cleared so that a later startRingingStatusTimer creates a new Timer, since a
            // cancelled java.util.Timer cannot take new tasks.
            statusTimer = null;
        }
    }

    /**
     * onAccept is called from the accept/reject layout's call action and onReject from its end
     * action.
     */
    public interface RingUiCallback {
        void onAccept();
        void onReject();
    }

    /**
     * Polls from a background thread every 300 ms, for up to 15 counted checks (about 4.5 s),
     * until both the runtime and its room exist. It then runs initReceptionUi through the handler
     * so the views are touched on the UI thread. If the limit runs out, the screen is never set
     * up.
     */
    public final void waitForRuntime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                // a failed attempt is retried without counting it
                while (i < 15) {
                    try {
                        com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
                        Logger.debug(this, "devuser count [%d] runtime [%s]", i, runtime);
                        if (runtime != null && runtime.getRoom() != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    initReceptionUi();
                                }
                            });
                            // Returning right after scheduling ends the thread, so setup is posted
                            // only once.
                            return;
                        }
                        Thread.sleep(300);
                        i++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Logger.debug(this, "wait runtime limit over.");
            }
        }).start();
    }
}
