/*
 * An ArrayAdapter of TimelineItems that builds each row view from the item's timeline code, sender
 * flag and sub-type, and reuses a recycled row only when all three match. getView also posts a
 * request for older items when row 0 is built while the list is not at its top. It shows or hides
 * the avatar and name on received chat rows by comparing with the previous item, and shows the
 * date label only where it differs from the row above. Each row's view object is stored as the tag
 * of its root View and read back by later getView calls. refreshItems places a new batch ahead of
 * the current items.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.Code.TimelineCode;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for timeline items that picks a view class by item.getTimelineCode() and can ask for older items
 * when the top row is drawn.
 */
public class TimelineAdapter extends ArrayAdapter<TimelineItem> {

    /**
     * Called with the adapter position, which is always 0 when this fires, when older items should
     * be requested.
     */
    public interface LoadMoreListener {
        void onRequestMore(int position);
    }

    public LoadMoreListener loadMoreListener;
    public View.OnClickListener onItemClickListener;
    /**
     * Read only when a TimelineRecvView is built.
     */
    public Bitmap placeholderBitmap;
    /**
     * Only logged by getView and reset to false on every row drawn; setNeedsRefresh is the only
     * other writer.
     */
    public boolean needsRefresh = false;
    /**
     * getView reads the visible range from this list, so setListView must run before the first row
     * is drawn.
     */
    public ListView listView = null;
    /**
     * Logs the tag and forwards the click to onItemClickListener, which must be set through
     * setOnItemClickListener before any click.
     */
    public final View.OnClickListener itemClickProxy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final TimelineItem item = (TimelineItem)v.getTag();
            Logger.debug(this, "jwchoi onClick item=[%s]", item);

            onItemClickListener.onClick(v);
        }
    };
    public Context context;

    public TimelineAdapter(Context context, LoadMoreListener l)
    {
        // Resource id 0 is passed because getView builds every row itself and never uses
        // ArrayAdapter's default inflation.
        super(context, 0);
        this.context = context;
        this.loadMoreListener = l;
    }
    public void setNeedsRefresh(boolean state) {
        needsRefresh = state;
    }

    public void replaceItems(List<TimelineItem> items)
    {
        // Clearing comes first, so a null list leaves the adapter empty.
        clear();

        if (items == null)
            return;

        addAll(items);
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        TimelineItem item = getItem(position);
        // v is null the first time a row slot is used; otherwise its tag is the view object set
        // when that row was built.
        if(v == null)
            Logger.debug(this, "getView() pos[%d], v=[%s], item=[%s]", position, v, item.getText());
        else
            Logger.debug(this, "getView() pos[%d], v=[%s], item=[%s]",
                    position, v.getTag().getClass().getName(), item.getText());

        final int firstPos = listView.getFirstVisiblePosition();
        final int lastPos = listView.getLastVisiblePosition();

        int visibleItemCount = 0;

        if (listView != null) {
            visibleItemCount = (lastPos - firstPos) + 1;
        }
        Logger.debug(this, "jwchoi timelineView/getView pos [%d] firstPos [%d] lastPos [%d] msg [%s] first [%b] visibleItemCount [%d]", position, firstPos, lastPos + 1, item.getText(), needsRefresh, visibleItemCount);

        // visibleItemCount equals lastPos + 1 only when firstPos is 0. With first 3 and last 9, 7
        // differs from 10 and a request is sent; with first 0 and last 9, 10 equals 10 and none is
        // sent. Posting to a Handler runs the listener after this getView returns instead of
        // inside it.
        if ((position == 0) && (visibleItemCount != (lastPos + 1))) {
            // 맨 위 항목이 그려지면 이전 항목을 더 불러오도록 요청한다.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onRequestMore(position);
                }
            });
        }

        needsRefresh = false;

        TimelineItemView tlView = null;
        // A recycled view is reused only if its type, sender flag and sub-type all match the item; otherwise a
        // new view is built.
        if (v != null) {
            // view 가 붙어있으면, 재활용한다.
            TimelineItemView targetView = (TimelineItemView)v.getTag();
            // The tag is the view object stored below; its own item supplies the sender flag and
            // sub-type, compared with equals.
            if (targetView.getType() == item.getTimelineCode() &&
                    targetView.getItem().getSenderYN().equals(item.getSenderYN()) &&
                    targetView.getItem().getSubType().equals(item.getSubType())) {
                tlView = targetView;
            }
            else {
                // 색인 정보가 다르면
                v = null;
                tlView = null;
            }
        }

        if (v == null) {
            // Titles, enter and leave notices, and unknown types get a blank view.
            if (item.getTimelineCode() == TimelineCode.TLC_TITLE){
                tlView = new TimelineBlankView(context);
            }
            else if ((item.getTimelineCode() == TimelineCode.TLC_INDICATION) ||
                        (item.getTimelineCode() == TimelineCode.TLC_NOTIFICATION)) {
                // return TimelineIndicationView
                tlView = new TimelineIndicationView(context);
            }
            else if ((item.getTimelineCode() == TimelineCode.TLC_CHATTING) ||
                        (item.getTimelineCode() == TimelineCode.TLC_CHATTING_ALL) ||
                        (item.getTimelineCode() == TimelineCode.TLC_ONLY_STORAGE) ||
                        (item.getTimelineCode() == TimelineCode.TLC_ONLY_STORAGEEX)) {

                // "Y" in the sender flag marks a sent item, which gets the flag view.
                if("Y".equals(item.getSenderYN())) {
                    // SendView
                    tlView = new TimelineFlagView(context);
                }
                else {
                    if(item.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_BLOCK_ALL.getContentType())
                        || item.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_UNBLOCK_ALL.getContentType())
                        || item.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_BLOCK.getContentType())
                        || item.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_UNBLOCK.getContentType())
                        || item.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_INVITE.getContentType())
                        || item.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_INVITE_DENY.getContentType())
                        || item.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_INVITE_REQ.getContentType())
                        || item.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_INVITE_RES.getContentType())
                        || item.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_REINVITE.getContentType())
                        || item.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_BGM_START.getContentType())
                        || item.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_BGM_STOP.getContentType())
                        || item.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_BANNED.getContentType())
                        || item.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_ENTER.getContentType())
                        || item.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_LEAVE.getContentType()) ) {
                        // blank for garbage message
                        tlView = new TimelineBlankView(context);
                    } else {
                        // ReceiverView
                        tlView = new TimelineRecvView(context, placeholderBitmap);
                        // Only received chat rows and notify rows get itemClickProxy.
                        tlView.setOnClickListener(itemClickProxy);
                    }
                }
            }
            else if((item.getTimelineCode() == TimelineCode.TLC_NOTIFICATION_BAN) ||
                    (item.getTimelineCode() == TimelineCode.TLC_NOTIFICATION_RECORD) ||
                    (item.getTimelineCode() == TimelineCode.TLC_NOTIFICATION_BGM) ||
                    (item.getTimelineCode() == TimelineCode.TLC_NOTIFICATION_MUTE) ||
                    (item.getTimelineCode() == TimelineCode.TLC_NOTIFICATION_OWNER) ||
                    (item.getTimelineCode() == TimelineCode.TLC_NOTIFICATION_INVITE)) {

                // Notify views receive the item at construction as well as through bindItem below.
                tlView = new TimelineNotifyView(getContext(), item);
                tlView.setOnClickListener(itemClickProxy);
            }
            else if(item.getTimelineCode() == TimelineCode.TLC_NOTIFICATION_ENTER) {
                // 별도 view 사용 안함
                tlView = new TimelineBlankView(context);
            }
            else if(item.getTimelineCode() == TimelineCode.TLC_NOTIFICATION_LEAVE) {
                // 별도 view 사용 안함
                tlView = new TimelineBlankView(context);
            }
            else {
                tlView = new TimelineBlankView(context);
            }

            // The view object's root becomes the row and carries the object as its tag, which the
            // recycling check and the receive-row test below read back.
            v = tlView.getmView();
            v.setTag(tlView);

        }

        // 보낸 사람이 동일한 연속된 대화라면 처음에 보낸 레코드에만 "[이름]" 정보가 표시된다.
        TimelineItem pre = null;
        // pre is set when the previous item is not a chat, or when the sub-type is the same object as the
        // previous one; != compares references here, not text.
        if (position > 0) {
            // The previous item comes from the adapter, not from the row above on screen, so it is
            // found even when that row is not laid out.
            TimelineItem prevItem = getItem(position - 1);

            // pre stays null for position 0, and for a previous chat item with a different
            // sub-type object; the block below treats that as the start of a new speaker's run.
            if ((prevItem.getTimelineCode() != TimelineCode.TLC_CHATTING &&
                prevItem.getTimelineCode() != TimelineCode.TLC_CHATTING_ALL) ||
                item.getSubType() == prevItem.getSubType()) {
                pre = prevItem;
            }
        }

        // 대화방 이름을 표시하는지 않는지
        if(v.getTag() instanceof  TimelineRecvView) {
            if(pre == null) {
                // 신규대화 (이전과 다른 사람)
                v.findViewById(R.id.ID_TIMELINE_CHATTING_RECV_IMG_LAYOUT).setVisibility(View.VISIBLE);
                v.findViewById(R.id.ID_TIMELINE_CHATTING_RECV_TXT_NAME).setVisibility(View.VISIBLE);
                Logger.debug(this, "getView() pos[%d], change1", position);
            } else {
                if(pre.getSenderYN().equals("Y")) { // 내대화 Y
                    // 신규대화 (이전과 다른 사람)
                    v.findViewById(R.id.ID_TIMELINE_CHATTING_RECV_IMG_LAYOUT).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.ID_TIMELINE_CHATTING_RECV_TXT_NAME).setVisibility(View.VISIBLE);
                    Logger.debug(this, "getView() pos[%d], change2", position);
                } else if(pre.getSenderYN().equals("N")) { // 내대화 N
                    if(pre.getMember().getIuid() != item.getMember().getIuid()) {
                        // 신규대화 (이전과 다른 사람)
                        v.findViewById(R.id.ID_TIMELINE_CHATTING_RECV_IMG_LAYOUT).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.ID_TIMELINE_CHATTING_RECV_TXT_NAME).setVisibility(View.VISIBLE);
                        Logger.debug(this, "getView() pos[%d], change3", position);
                    } else {
                        // 대화중 (이전과 같은 사람)
                        v.findViewById(R.id.ID_TIMELINE_CHATTING_RECV_IMG_LAYOUT).setVisibility(View.INVISIBLE);
                        v.findViewById(R.id.ID_TIMELINE_CHATTING_RECV_TXT_NAME).setVisibility(View.GONE);
                        Logger.debug(this, "getView() pos[%d], change4", position);
                    }
                } else {
                    // 빈공간 유지
                    v.findViewById(R.id.ID_TIMELINE_CHATTING_RECV_IMG_LAYOUT).setVisibility(View.INVISIBLE);
                    v.findViewById(R.id.ID_TIMELINE_CHATTING_RECV_TXT_NAME).setVisibility(View.GONE);
                    Logger.debug(this, "getView() pos[%d], change5", position);
                }

            }
        }

        // Binding runs for reused and new views alike, so a recycled row shows the current item.
        tlView.bindItem(position, item);

        if (tlView instanceof TimelineNotifyView) {
            // The item keeps a link to its notify view so refreshPlayStop can update the play and
            // stop control later without redrawing the list.
            item.setItemView(tlView);
            refreshPlayStop(item);
        }

        // Hides the date header when it equals the previous row's.
        if (!isSameSenderAsPrevious(position)) {
            // 보낸 사람 표시
            tlView.setLabel(item.getDateText(), View.VISIBLE);
        } else {
            // 같은 사람이면 숨김
            tlView.setLabel(item.getDateText(), View.GONE);
        }

        return v;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }


    /**
     * Replaces the target of itemClickProxy; rows already built keep the proxy, so they reach the
     * new listener on their next click.
     */
    public void setOnItemClickListener(View.OnClickListener l) {
        onItemClickListener = l;
    }

    /**
     * Position 0 never matches; later rows compare the date text by equals, which throws if the current
     * item's date text is null.
     */
    public final boolean isSameSenderAsPrevious(int position) {
        if (position == 0)
            return false;

        TimelineItem curItem = getItem(position);
        TimelineItem preItem = getItem(position - 1);
        return curItem.getDateText().equals(preItem.getDateText());
    }

    /**
     * Prepends a batch: the current items are copied out, the adapter is cleared, then the new
     * items are added followed by the old ones, so [C, D] plus [A, B] becomes [A, B, C, D]. A null
     * list changes nothing.
     */
    public void refreshItems(List<TimelineItem> items) {
        if (items == null)
            return;

        List<TimelineItem> exchanges = new ArrayList<TimelineItem>();

        for(int i = 0 ; i < getCount(); i++) {
            TimelineItem item = getItem(i);
            exchanges.add(item);
        }

        clear();

        for(int i = 0 ; i < items.size(); i++) {
            TimelineItem item = items.get(i);
            add(item);
        }

        for(int i = 0; i < exchanges.size(); i++) {
            add(exchanges.get(i));
        }
    }

    public TimelineItem getItemAt(int position) {
        return getItem(position);
    }

    public void refreshPlayStop(TimelineItem item) {
        // getView stores a view only for items drawn as notify rows, so any other item returns
        // here without change.
        final TimelineNotifyView tlView = (TimelineNotifyView)item.getItemView();
        if (tlView == null) return;

        tlView.updatePlayStop(tlView.getViewPlayStop(), item);

    }
}
