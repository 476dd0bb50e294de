package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;

import java.util.Date;

public class GroupMemberItemView extends LinearLayout {
    public LayoutInflater inflater;
    public View rowView;
    public ImageView thumb;
    public TextView notiText;
    public TextView titleText;
    public TextView summaryText;
    public TextView memberCountText;
    public TextView timeText;
    public ImageView deleteButton;

    public GroupMemberItemView(Context context, Drawable left, Drawable right) {
        super(context);

        inflater = LayoutInflater.from(context);

        initViews(left, right);
    }

    public final void initViews(Drawable left, Drawable right) {

        // With attachToRoot true, inflate returns this view, so the lookups below search this
        // row's own children.
        rowView = inflater.inflate(R.layout.group_call_tab_history_list_row, this, true);

        thumb = (ImageView) rowView.findViewById(R.id.ID_TAB_HISTORY_THUMB);
        notiText = (TextView) rowView.findViewById(R.id.ID_TAB_HISTORY_NOTI);
        titleText = (TextView) rowView.findViewById(R.id.ID_TAB_HISTORY_TITLE);
        memberCountText = (TextView) rowView.findViewById(R.id.ID_TAB_HISTORY_MEMBER_COUNT);
        summaryText = (TextView) rowView.findViewById(R.id.ID_TAB_HISTORY_SUMMARY);
        timeText = (TextView) rowView.findViewById(R.id.ID_TAB_HISTORY_TIME);
        deleteButton = (ImageView) rowView.findViewById(R.id.ID_TAB_HISTORY_DEL);
    }

    public void setChecked(final ContentItemTag contentItemTag) {
        // The item rides on the delete button's tag, so a listener passed to
        // setOnDeleteBtnClickListener can read it back with getTag.
        deleteButton.setTag(contentItemTag);
    }

    /**
     * GONE rather than INVISIBLE, so the button takes no space outside delete mode.
     */
    public void setDeleteMode(boolean status) {
        if (status)
            deleteButton.setVisibility(View.VISIBLE);
        else
            deleteButton.setVisibility(View.GONE);

    }

    public void setOnDeleteBtnClickListener(OnClickListener onClickListener) {
        deleteButton.setOnClickListener(onClickListener);
    }

    public void setSummary(final ContentItemTag contentItemTag) {

        summaryText.setText(contentItemTag.getText());
    }

    public void setThumb(final ContentItemTag contentItemTag) {
        Object contact;

        Object caller = contentItemTag.getMember();
        // Rows that are neither chat nor chat-all only change for recording start or stop. Every
        // other type leaves the thumbnail and member count as they were.
        if (!contentItemTag.getContentType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT) &&
                !contentItemTag.getContentType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT_ALL)) {

            if (contentItemTag.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_START) ||
                    contentItemTag.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_STOP)) {
                thumb.setImageResource(R.drawable.img_rec);
                memberCountText.setVisibility(View.GONE);
            }
            return;
        }

        // This branch overwrites titleText, so calling setTitle after setThumb would undo the
        // group_all_dialog title.
        if (contentItemTag.getTitle().contains("전체")) {
            titleText.setText(getResources().getString(R.string.group_all_dialog));
            memberCountText.setText(String.valueOf(contentItemTag.getMemberList().getList().size()));
            thumb.setImageResource(R.drawable.img_thumbnail_group);
        } else {
            memberCountText.setVisibility(View.GONE);

            // The caller object wins. A lookup by number is only the fallback when it is null.
            if (caller == null)
                contact = ContactSyncManager.getContactByNumber(contentItemTag.getMdn());
            else
                contact = caller;

            String photoUrl = APP.getThumbnail(contact);
            ImageLoader.loadProfileThumb(getContext(), photoUrl, thumb);
        }
    }

    public void setTime(final ContentItemTag contentItemTag) {

        // new Date(t).getTime() returns t unchanged, so the formatter receives the raw stored
        // time.
        final String formattedTime = TimeUtils.formatKoreanTime(new Date(contentItemTag.getRegDate()).getTime());
        timeText.setText(formattedTime);
    }

    public void setTitle(final ContentItemTag contentItemTag) {

        String dispalyName = contentItemTag.getTitle();
        titleText.setText(dispalyName);
    }

    public void setTxtNoti(final ContentItemTag contentItemTag) {
        // The update is posted, so it reads the unread count when it runs, not when this method is
        // called.
        notiText.post(new Runnable() {

            @Override
            public void run() {
                int badgeCount = contentItemTag.getCount();
                // INVISIBLE keeps the badge's space at zero, so the row layout does not shift.
                if (badgeCount == 0)
                    notiText.setVisibility(View.INVISIBLE);
                else {
                    Logger.debug(this, "devuser HISTORY_NOTI setTextNoti() title [%s] count [%s]", contentItemTag.getTitle(), contentItemTag.getCount());
                    notiText.setText(String.valueOf(badgeCount));
                    notiText.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
