package unnamed;

import com.talrivia.skt_lmc.storage.object.ContactObject;

/**
 * GroupCallContactLayout 의 선택 목록에 contact 가 추가되거나 제거될 때 알림을 받는다.
 */
public interface ContactSelectionListener {
    /**
     * One call serves both additions and removals; the contact alone does not say which happened.
     */
    void onContactChanged(ContactObject contact);
}
