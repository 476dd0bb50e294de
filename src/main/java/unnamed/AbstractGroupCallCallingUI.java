/*
 * Group-call title bar built on BaseCallUI. The constructor finds the join-count, open-listen and
 * icon views and fills them from the room. onRealtimeEvent then keeps those views current as
 * members invite, enter, leave or switch open listening. Every view change caused by an event is
 * posted to handler as a Runnable rather than made in place. Open-listen events also store the
 * speaker count in Storage's runtime room and raise the peak count kept by HistoryManager.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;
import com.talrivia.skt_lmc.ti2comm.lcs.json.JSDetailEx;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.util.List;

public abstract class AbstractGroupCallCallingUI extends BaseCallUI {

    public TextView joinCountText;
    public LinearLayout openListenLayout;
    public TextView openListenCountText;

    public boolean isGroupCall = false;

    public AbstractGroupCallCallingUI(RootLayout rootLayout, int viewpagerLayoutId, RoomObject roomObject, boolean isSelf, boolean isRegisterUi,
            boolean isRuntime) {

        super(rootLayout, viewpagerLayoutId, roomObject, isSelf, false, isRegisterUi);
        Logger.info(AbstractGroupCallCallingUI.this, "AbstractGroupCallCallingUI() - rootLayout: " + rootLayout + ", room: " + roomObject + ", isGroup:"
                + isGroupCall + ", isRuntime:" + this.isRuntime);

        initLayout();

        // isGroupCall takes the same isSelf value that was handed to the superclass.
        isGroupCall = isSelf;

        if (room != null) {
            GroupSortUtils.sort(context, room.toArray(), room.isRoomType_GroupCall());
        }

        // These lookups must come before updateJoinCount and updateOpenListenUi, which write into
        // these views; joinCountText is null-checked there, but the two open-listen views are not.
        joinCountText = (TextView) findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_TXT_JOIN_COUNT);

        openListenLayout = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_TXT_OPEN_LISTEN);
        openListenCountText = (TextView) findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_TXT_OPEN_LISTEN_COUNT);

        // updateJoinCount and updateOpenListenUi read room without a null check, so from here on
        // the constructor needs a non-null room.
        updateMemberCount();

        updateJoinCount();

        // imageView title 및 아이콘 초기화
        initIcons();

        updateOpenListenUi();

    }

    @Override
    public void onRuntimeUpdate() {
    }

    @Override
    public void onRealtimeEvent(ALCS.ELCS_CONTENT_TYPE content_type, String realTimeId, String retcode, String message, String timestamp, String caller,
            Object detail, List<ContactObject> members, String reserved) {

        // The superclass handles the event first; content types not listed below are ignored here.
        super.onRealtimeEvent(content_type, realTimeId, retcode, message, timestamp, caller, detail, members, reserved);

        Logger.debug( this, "jdoe onRealtimeEvent() content_type [%s]", content_type );

        switch (content_type) {

        case CONTENT_TYPE_INVITE:
        case CONTENT_TYPE_LEAVE:
        case CONTENT_TYPE_ENTER:
        case CONTENT_TYPE_LINK:
        // Membership changes recount from the room inside the posted Runnable, so the text
        // reflects the room when it runs, e.g. 3 joined of 5 shows "3/5".
        case CONTENT_TYPE_INLINE_REFRESH:

            if(room != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        int count = room.getJoinedCount();

                        if (joinCountText != null) {

                            String joinCountString = String.format( "%d/%d", count, room.count() );
                            joinCountText.setText( joinCountString );
                        }

                        View currentView = getCurrentUI();
                        if( currentView == null ) return;

                        // Only the member tab page has a note button, so other current pages are
                        // left alone.
                        if( currentView instanceof GroupCallMemberTabUI )
                        {
                            GroupCallMemberTabUI memberTabUI = (GroupCallMemberTabUI) getCurrentUI();
                            memberTabUI.updateNoteButton( room.getJoinedCount() );
                        }
                    }
                });
            }
            break;

        case CONTENT_TYPE_OPEN_LISTEN_ENTER:
        // Here the counts come from the event detail, not the room, so detail must be a JSDetailEx
        // or the casts throw ClassCastException inside run(); e.g. member_count 4, total_count 10,
        // speaker_count 2 shows "4/10" and "2".
        case CONTENT_TYPE_OPEN_LISTEN_LEAVE: {

            handler.post(new Runnable() {

                @Override
                public void run() {

                    openListenLayout.setVisibility(View.VISIBLE);

                    int count = ((JSDetailEx) detail).speaker_count;
                    openListenCountText.setText(String.valueOf(count));

                    if (joinCountText != null) {

                        int joinCount = ((JSDetailEx) detail).member_count;
                        int totalCount = ((JSDetailEx) detail).total_count;

                        String joinCountString = String.format("%d/%d", joinCount, totalCount);
                        joinCountText.setText(joinCountString);

                        // The runtime room and the history peak are updated only when
                        // joinCountText exists; a missing runtime or room returns after the texts
                        // are already set.
                        com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
                        if (runtime == null)
                            return;

                        RoomObject roomObject = runtime.getRoom();
                        if (roomObject == null)
                            return;

                        // The stored speaker count is set to the speaker_count shown above.
                        roomObject.setSpeaker_count(count);

                        // HistoryManager keeps the peak only: a stored max of 3 with count 5
                        // becomes 5, while count 2 leaves it at 3.
                        int max_speaker_count = HistoryManager.getMaxSpeakerCount(realTimeId);
                        if (max_speaker_count < count) {
                            // 최대 개방청취 인원 업데이트
                            HistoryManager.updateHistoryGroup(realTimeId, count);
                        }

                        Logger.debug(this, "그룹통화 => [%s]", joinCountString);
                    }
                }
            });

        }
            break;

        case CONTENT_TYPE_OPEN_LISTEN_CLOSE:
        {
            // The toast shows at once; onExit runs 4000 ms later on whichever page is current at
            // that moment.
            handler.postDelayed(new Runnable() {
                public void run() {
                    pages[pager.getCurrentItem()].onExit();
                }
            }, 4000);

            ToastUtil.show( context, context.getString( R.string.group_call_end_label ) );
        }
        break;

        case CONTENT_TYPE_OPEN_LISTEN_CHANGE: {

            // The cast_flag history value is written immediately, before the posted Runnable shows
            // the icon and layout.
            HistoryManager.updateValue(realTimeId, "cast_flag", 1);
            handler.post(new Runnable() {
                @Override

                public void run() {
                    openListenIcon.setVisibility(View.VISIBLE);
                    openListenLayout.setVisibility(View.VISIBLE);
                }
            });

        }
            break;

        default:
            break;

        }
    }

    @Override
    public void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }

    /**
     * 타이틀 화면 아이콘 이미지 초기화
     */
    public final void initIcons() {

        findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_ICONS).setVisibility(View.VISIBLE);
        speakerIcon = (ImageView) findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_ICON_SPEAKER);
        btnBluetoothIcon = (ImageView) findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_ICON_BT);
        blockAllIcon = (ImageView) findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_ICON_JUSTME);
        muteIcon = (ImageView) findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_ICON_MUTE);
        recordIcon = (ImageView) findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_ICON_REC);
        bgmIcon = (ImageView) findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_ICON_BM);
        openListenIcon = (ImageView) findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_ICON_OPEN_LISTEN);
    }

    /**
     * Only shows the open-listen count; when the room's cast flag is false, the layout keeps
     * whatever visibility it already had.
     */
    public final void updateOpenListenUi() {

        if (room.isCast_flag()) {

            openListenLayout.setVisibility(View.VISIBLE);
            openListenCountText.setText(String.valueOf(room.getSpeaker_count()));
        }
    }

    /**
     * Returns the count from looping over isJoined members, while the text uses
     * room.getJoinedCount() over room.count(), e.g. "2/6".
     */
    public int updateJoinCount() {

        int joinCount = 0;
        for(int index = 0; index < room.count(); index++ ) {
            if( room.get( index ).isJoined() ) joinCount++;
        }

        if( joinCountText != null ) {

            String joinCountString = String.format( "%d/%d", room.getJoinedCount(), room.count() );
            joinCountText.setText( joinCountString );
        }

        return joinCount;
    }

}
