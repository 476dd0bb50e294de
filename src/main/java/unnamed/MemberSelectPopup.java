/*
 * A popup listing group members that the user ticks to pick recipients; the selected ones are
 * handed to a MemberSelectListener. populate fills a MemberAdapter with one unselected
 * MemberSelectItem per member and wires the list and buttons. Taps on a row or its check icon go
 * through clickListener, which toggles the item, keeps the adapter's items list as the set of
 * selected members, and reruns checkRule to enable or disable buttons. Button taps call the
 * listener and close the popup. populate must run before showAtAnchor, checkRule or
 * setButtonFlags, since those use the handler, list and buttons it sets up.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;

import java.util.ArrayList;
import java.util.List;

/**
 * 그룹멤버 선택 Popup
 *
 */
public class MemberSelectPopup extends ContextViewWrapper {
    /**
     * 1 shows the single-button area; 2 shows the two-button area and turns on the button rule in
     * checkRule.
     */
    public int mode;
    /**
     * When true, rows show the matching contact's name and image instead of the member's own.
     */
    public boolean multiSelect;
    /**
     * Bit 2 is the left button and bit 1 the right button; a flagged button is disabled while
     * nothing is selected. Only setButtonFlags assigns it.
     */
    public int buttonFlags;
    /** 그룹멤버 List */
    public ListView listView;
    /** 버튼 (Left) */
    public TextView leftButton;
    /** 버튼 (Right) */
    public TextView rightButton;

    public Handler handler;

    public MemberAdapter adapter;
    public MemberSelectListener callback;

    public MemberSelectPopup(Context context, View anchor) {
        super(context, anchor);
        createPopupWithTouch(context, R.layout.popup_btn_list, true);
    }

    @Override
    public void showAtAnchor() {
        // handler is created in populate, so this must run after populate.
        super.showAtAnchor();
        // 리스트 높이를 Layout 중 바꾸지 않고, 한번만 체크하여 최대 높이 넘을 경우 크기만 줄임
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted about 100 ms after showing so the list has been measured; the height is
                // checked once and only shrunk, never grown.
                int height = listView.getMeasuredHeight();
                int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.popup_list_max_height);
                if (height > maxHeight) {
                    listView.setLayoutParams(new LinearLayout.LayoutParams(listView.getMeasuredWidth(),
                            maxHeight));
                }
            }
        }, 100);
    }

    /**
     * 선택된 멤버 유무와 버튼 플래그에 따라 버튼의 활성화 상태를 갱신한다.
     */
    public final void checkRule() {

        // Only mode 2 has left and right buttons, so other modes skip the rule.
        if (mode == 2) {

            boolean selected;

            Logger.debug("checkRule(): selected: false");

            // 멤버를 선택했는지를 체크
            if (adapter != null && adapter.items != null && adapter.items.size() == 0) {
                // selected is false only when the adapter and its selected list exist and the list
                // is empty; a missing adapter or list counts as selected.
                selected = false;
            }
            else {
                selected = true;
            }

            // Unflagged buttons keep their current state here. For flags 3 both are disabled; for
            // flags 1 only the right one.
            if (!selected) {
                // 선택한게 없으므로 플래그가 지정된 버튼이 비활성화 된다.
                if ((buttonFlags & 2) != 0)
                    leftButton.setEnabled(false);

                if ((buttonFlags & 1) != 0)
                    rightButton.setEnabled(false);
            }
            // 선택한게 있으면 버튼을 활성화한다.
            else {
                // Any selection enables both buttons, whatever the flags.
                leftButton.setEnabled(true);
                rightButton.setEnabled(true);
            }
        }
    }

    public void setCallback(MemberSelectListener listener) {
        callback = listener;
    }

    public void show(String title, int mode, boolean multiSelect, List<MemberValueExtractor> list) {
        // Passes 0 for flags and margin; populate reads neither, so buttonFlags is untouched.
        populate(title, mode, 0, 0, multiSelect, list);
    }

    public void populate(String title, int mode, int flags, int margin, boolean multiSelect,
            List<MemberValueExtractor> list) {

        this.mode = mode;
        this.multiSelect = multiSelect;

        // 팝업 타이틀 설정
        TextView titleView = (TextView) contentView.findViewById(R.id.ID_POPUP_RECEIVER_TITLE);
        titleView.setText(title);

        // Created here and used by showAtAnchor's delayed resize.
        handler = new Handler();
        adapter = new MemberAdapter(context);

        // 그룹멤버의 초기값 설정
        List<MemberSelectItem> items = new ArrayList<MemberSelectItem>();
        MemberSelectItem item;
        for (MemberValueExtractor member : list) {
            item = new MemberSelectItem();
            item.setMember(member);
            // 기본 설정은 선택상태 해제
            item.setSelected(false);
            items.add(item);
        }
        // Fills the ArrayAdapter's own row data; adapter.items stays empty and later holds only
        // the members the user selects.
        adapter.setItems(items);

        listView = (ListView) contentView.findViewById(R.id.ID_POPUP_RECEIVER_LIST);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);

        // 버튼 관련 공통 작업 수행
        ImageView btn1 = (ImageView) contentView.findViewById(R.id.ID_POPUP_MSG_BTN_1);
        LinearLayout btn2 = (LinearLayout) contentView.findViewById(R.id.ID_POPUP_MSG_BTN_2);

        // 모드에 따라 버튼 1개 영역 또는 버튼 2개 영역을 표시한다.
        if (mode == 1) {
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.GONE);
            btn1.setOnClickListener(clickListener);
        }
        else {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.VISIBLE);
        }

        // leftButton and rightButton are assigned only here, so checkRule and setButtonFlags
        // depend on mode 2 having been populated.
        if (mode == 2) {
            leftButton = (TextView) contentView.findViewById(R.id.ID_POPUP_MSG_BTN_2_LEFT);
            leftButton.setOnClickListener(clickListener);
            rightButton = (TextView) contentView.findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT);
            rightButton.setOnClickListener(clickListener);
        }
    }

    public void setButtonFlags(int flags) {
        buttonFlags = flags;
        // Applies the rule at once so buttons match the current selection; in mode 2 the buttons
        // must already exist, so call after populate.
        checkRule();
    }

    /**
     * 표시할 그룹 멤버의 모델 객체
     */
    public class MemberSelectItem {
        public MemberValueExtractor member;
        public boolean selected;

        public MemberValueExtractor getMember() {
            return member;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setMember(MemberValueExtractor member) {
            this.member = member;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Callback Interface. 버튼별 이벤트 대응한다.
     */
    public interface MemberSelectListener {
        /**
         * Receives the list of selected items.
         */
        void onSelection(List<MemberSelectItem> itemList);
        void onLeftButton();
    }

    /**
     * 그룹멤버 List Adapter
     */
    public class MemberAdapter extends ArrayAdapter<MemberSelectItem> {

        /** 인플레이터 */
        public LayoutInflater inflater;
        /** 선택된 그룹 멤버들 */
        public List<MemberSelectItem> items;
        /**
         * Overwritten on every getView call, so it refers only to the last row bound.
         */
        public ViewHolder holder;

        public MemberAdapter(Context context) {
            super(context, 0);
            inflater = LayoutInflater.from(context);
            items = new ArrayList<MemberSelectItem>();
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {

            final MemberSelectItem item = getItem(position);
            holder = null;

            // A recycled row already carries its ViewHolder as a tag, so the child views are
            // looked up only once per inflated row.
            if (v == null) {
                v = inflater.inflate(R.layout.popup_list_member_item, parent, false);
                holder = new ViewHolder();

                holder.thumbnail = (ImageView) v.findViewById(R.id.ID_LIST_IMG_THUMBNAIL);
                holder.name = (TextView) v.findViewById(R.id.ID_LIST_TXT_NAME);
                holder.check = (ImageView) v.findViewById(R.id.ID_LIST_CHECK);
                v.setTag(holder);
            }
            else {
                holder = (ViewHolder) v.getTag();
            }

            holder.position = position;
            // The holder is also attached to the check icon so clickListener can find the row
            // position from the tapped view.
            holder.check.setTag(holder);
            holder.check.setOnClickListener(clickListener);

            // Logs the recycled icon's state before it is overwritten from the item on the next
            // line.
            Logger.debug(this, "devuser getView [%d] Enable [%b]", position, holder.check.isSelected());
            // The icon state always comes from the model, so a reused row cannot show another
            // item's selection.
            holder.check.setSelected(item.isSelected());

            bindView(holder, item.getMember());

            return v;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        public void setItems(List<MemberSelectItem> list) {

            // Clears the ArrayAdapter's rows; a null list leaves it empty.
            clear();

            if (list == null) {
                return;
            }

            for (MemberSelectItem bean : list) {
                add(bean);
            }
        }

        public List<MemberSelectItem> getItems() {
            return items;
        }

        public final void bindView(ViewHolder holder, MemberValueExtractor item) {

            if (multiSelect) {
                // The member is looked up as a contact, and that contact's name and image are
                // shown.
                ContactObject c = ContactSyncManager.contactExists(item);
                holder.name.setText(c.getDisplayName());
                ImageLoader.loadContactImage(context, c, null, holder.thumbnail, true);
            }
            else {
                if (item != null) {
                    holder.name.setText(item.getName());
                }
                ImageLoader.loadMemberImage(context, item, null, holder.thumbnail, true);
            }
        }
    }

    /**
     * 그룹멤버 모델 객체 다루는 뷰홀더 패턴 객체
     */
    public class ViewHolder {
        public int position;
        public ImageView thumbnail;
        public TextView name;
        public ImageView check;
    }

    /** 그룹멤버 List OnItemClickListener */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // A tap anywhere on the row is forwarded to the check icon, so rows and icons share
            // one selection path.
            holder.check.performClick();
        }
    };

    /** 버튼 OnClickListener */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {

            // 그룹멤버 선택
                case R.id.ID_LIST_CHECK:
                    // Tags are set in getView; a null tag means the icon was never bound, so the
                    // tap is ignored.
                    if (view.getTag() == null)
                        return;

                    ViewHolder holder = (ViewHolder) view.getTag();
                    final MemberSelectItem item = adapter.getItem(holder.position);
                    // Marked selected before the number check and cleared again if the check
                    // fails.
                    item.setSelected(true);
                    // 유선전화 번호는 선택할 수 없다.
                    boolean isAreaNumber = PhoneFormatter.isValidKoreanNumber(
                            PhoneInfo.formatNationalNumber(context, item.getMember().getMdn()));
                    if (isAreaNumber) {
                        Logger.debug(this, "devuser 유선전화 체크 [%s] isAreaNumber [%b]",
                                PhoneInfo.formatNationalNumber(context, item.getMember().getMdn()),
                                isAreaNumber);
                        item.setSelected(false);
                        ToastUtil.show(context, R.string.toast_msg_area_number);
                        // Returns without dismissing, so the popup stays open after the toast.
                        return;
                    }

                    // The toggle follows the icon's state, not item.selected, which was already
                    // set to true above.
                    Logger.debug(this, "devuser check [%b]", view.isSelected());
                    // 선택이 되어 있지 않으면 선택해 준다.
                    if (!view.isSelected()) {
                        // 전체 선택자 List 에 추가
                        adapter.items.add(item);
                        // 선택 아이콘으로 바꾸어 준다.
                        item.setSelected(true);
                        view.setSelected(true);
                        // 선택되어 있으면 선택 해제한다.
                    }
                    else {
                        // 전체 선택자 List 에서 삭제
                        adapter.items.remove(item);
                        // 선택 아이콘 해제 시켜 준다.
                        item.setSelected(false);
                        view.setSelected(false);
                    }
                    // 선택한 개인이 변화한것이므로 버튼룰이 수행되어야 한다.
                    checkRule();
                    // Returns instead of breaking, so ticking a member never closes the popup.
                    return;

                case R.id.ID_POPUP_MSG_BTN_1:
                    // Passes the selected list, which may be empty.
                    callback.onSelection(adapter.getItems());
                    break;

                case R.id.ID_POPUP_MSG_BTN_2_LEFT:
                    callback.onLeftButton();
                    break;

                case R.id.ID_POPUP_MSG_BTN_2_RIGHT:
                    // With nothing selected the listener is not called, but the popup is still
                    // dismissed below.
                    if (adapter.items.size() > 0) {
                        callback.onSelection(adapter.items);
                    }
                    break;
            }

            // Reached after any button tap, closing the popup.
            dismiss();
        }
    };

}
