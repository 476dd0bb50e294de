package unnamed;

import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;

import java.util.ArrayList;
import java.util.List;

/**
 * 방 멤버 목록(MemberValueExtractor) 유틸.
 */
public class RoomArrayUtil {

    /**
     * 통화에 참여(joined)한 다른 멤버 수. 자신의 번호는 세지 않는다.
     */
    public static int countJoined(MemberValueExtractor[] members) {
        int count = 0;
        if (members == null) return 0;
        String myMdn = PhoneInfo.getCachedPhoneNumber(Storage.getInstance().getCtx());
        for (MemberValueExtractor member : members) {
            // Null entries are skipped. For example, three joined members, one of them this
            // phone's number, count as 2.
            if (member != null && member.isJoined() && !member.isMyMdn(myMdn)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 통화에 참여(joined)한 다른 멤버만 골라 새 목록으로 반환한다. 자신의 번호는 빠진다.
     */
    public static ArrayList<MemberValueExtractor> filterJoined(List<MemberValueExtractor> members) {
        // Never null: a null input gives an empty list, and the input list is left as it is.
        ArrayList<MemberValueExtractor> joined = new ArrayList<MemberValueExtractor>();
        if (members == null) return joined;
        String myMdn = PhoneInfo.getCachedPhoneNumber(Storage.getInstance().getCtx());
        for (MemberValueExtractor member : members) {
            if (member != null && member.isJoined() && !member.isMyMdn(myMdn)) {
                joined.add(member);
            }
        }
        return joined;
    }

    /**
     * 방 멤버로 연락처 객체를 만든다. 번호는 멤버의 mdn 을 그대로 쓰며, 주소록에는 저장하지 않는다.
     */
    public static ContactObject createContact(MemberValueExtractor member) {
        if (member == null) return null;
        // Both number fields get the member's mdn. A null member gives null.
        ContactObject contact = new ContactObject(-1, -1, -1, member.getName(), member.getMdn(), member.getMdn());
        contact.setIuid(member.getIuid());
        contact.setImage(member.getImageUrl());
        contact.setThumbnail(member.getThumbnailUrl());
        return contact;
    }
}
