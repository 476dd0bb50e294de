/*
 * Lists each requested contact in a popup with an invited or not-invited label. setup fills the
 * requested and invited lists, attaches ResultAdapter, and wires both buttons to dismiss. The
 * adapter takes its rows from requested and asks isInvited, which matches normalized E164 numbers
 * against invited.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.ContactObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 초대 요청 결과 팝업 - 요청했던 연락처마다 초대 여부를 보여준다. 두 버튼 모두 닫기.
 */
public class InviteResultPopup extends PopupHelper {

    public final List<ContactObject> requested = new ArrayList<>();
    public final List<ContactObject> invited = new ArrayList<>();
    public ListView resultList;

    public InviteResultPopup(Context context, View anchor) {
        super(context, anchor);
        createPopupWithTouch(context, R.layout.popup_invite_result, true);
    }

    /**
     * @param title 제목
     * @param leftButtonRes 왼쪽 버튼 이미지 (-1 이면 숨김)
     * @param rightButtonRes 오른쪽 버튼 이미지
     * @param requestList 초대를 요청했던 연락처 (null 이면 invitedList 만 보여준다)
     * @param invitedList 실제로 초대된 연락처
     */
    public void setup(String title, int leftButtonRes, int rightButtonRes, List<ContactObject> requestList, List<ContactObject> invitedList) {
        ((TextView) contentView.findViewById(R.id.ID_POPUP_INVITE_RESULT_TITLE)).setText(title);

        // The lists are appended to, not replaced, so calling setup twice doubles the rows.
        // Invited is filled first so that, with no request list, requested copies it and every row
        // shows invited.
        if (invitedList != null) invited.addAll(invitedList);
        if (requestList != null) {
            requested.addAll(requestList);
        } else {
            requested.addAll(invited);
        }

        resultList = (ListView) contentView.findViewById(R.id.ID_POPUP_INVITE_RESULT_LIST);
        resultList.setAdapter(new ResultAdapter());

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        TextView leftButton = (TextView) contentView.findViewById(R.id.ID_POPUP_NORMAL_BTN_LEFT);
        TextView rightButton = (TextView) contentView.findViewById(R.id.ID_POPUP_NORMAL_BTN_RIGHT);
        // -1 hides the left button; the right button always shows rightButtonRes.
        if (leftButtonRes == -1) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setBackgroundResource(leftButtonRes);
        }
        rightButton.setBackgroundResource(rightButtonRes);
        leftButton.setOnClickListener(close);
        rightButton.setOnClickListener(close);
    }

    /**
     * A requested contact counts as invited when any invited contact's normalized E164 number
     * equals its own, not by object identity. A contact whose normalized number is null is never
     * invited.
     */
    public final boolean isInvited(ContactObject contact) {
        String number = PhoneNumberUtil2.normalizeNumber(contact.getE164Number());
        for (ContactObject c : invited) {
            if (c != null && number != null && number.equals(PhoneNumberUtil2.normalizeNumber(c.getE164Number()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows follow the order of requested, and each row's position is its item id.
     */
    public class ResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return requested.size();
        }

        @Override
        public ContactObject getItem(int position) {
            return requested.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; both text views are set below, so no stale
            // text remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.popup_invite_result_item, parent, false);
            }
            ContactObject contact = getItem(position);
            String name = contact.getDisplayName();
            if (name == null || name.length() == 0) name = contact.getE164Number();
            ((TextView) convertView.findViewById(R.id.ID_POPUP_INVITE_RESULT_NAME)).setText(name);
            ((TextView) convertView.findViewById(R.id.ID_POPUP_INVITE_RESULT_STATE)).setText(
                    isInvited(contact) ? R.string.invite_result_invited : R.string.invite_result_not_invited);
            return convertView;
        }
    }
}
