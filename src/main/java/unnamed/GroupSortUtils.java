/*
 * Orders group members and contacts for display. Members go owner first, then the device's own
 * number, then by name; contacts go with the given owner number first, then by display name. Both
 * name orders use compareNames, which puts names in nameGroup 1 (at or after "A" in code-unit
 * order, such as Latin letters and Hangul) ahead of group 0 (digits, many symbols, null), and only
 * then applies a Korean-locale Collator. Each comparator reads the device number or normalizes the
 * owner number once, when it is built.
 */
package unnamed;

import android.content.Context;

import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;

import java.text.Collator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 멤버/연락처 정렬 - 개설자, 나, 이름(한글/영문 먼저, 숫자/기호 나중) 순.
 */
public class GroupSortUtils {

    /**
     * 이름 묶음: "A" 보다 앞에 오는 이름(숫자, 기호)은 0, 그 밖은 1. 1 이 먼저 온다.
     */
    public static int nameGroup(String name) {
        // String.compareTo compares UTF-16 code units, so "1번" ('1' is below 'A') gives 0, while
        // "김" or "a" give 1. A null name also gives 0.
        if (name == null || name.compareTo("A") < 0) {
            return 0;
        }
        return 1;
    }

    public static int compareNames(Collator collator, String left, String right) {
        int leftGroup = nameGroup(left);
        int rightGroup = nameGroup(right);
        if (leftGroup != rightGroup) {
            // The higher group sorts first: left in group 1 against right in group 0 returns -1.
            // Nulls reach the collator as "", so it never sees null.
            return leftGroup > rightGroup ? -1 : 1;
        }
        return collator.compare(left == null ? "" : left, right == null ? "" : right);
    }

    /**
     * 그룹통화 방이면 연락처 표시 이름(없으면 멤버 이름), 그 밖은 멤버 이름으로 비교한다.
     */
    public static Comparator<MemberValueExtractor> memberComparator(Context context, final boolean isGroupCall) {
        // Read once per comparator, so a whole sort compares every member against the same number.
        final String myMdn = PhoneInfo.getCachedPhoneNumber(context);
        final Collator collator = Collator.getInstance(Locale.KOREA);
        return new Comparator<MemberValueExtractor>() {
            @Override
            public int compare(MemberValueExtractor left, MemberValueExtractor right) {
                if (left.isOwner() != right.isOwner()) {
                    return left.isOwner() ? -1 : 1;
                }
                boolean leftMe = left.isMyMdn(myMdn);
                boolean rightMe = right.isMyMdn(myMdn);
                if (leftMe != rightMe) {
                    return leftMe ? -1 : 1;
                }
                return compareNames(collator, nameOf(left), nameOf(right));
            }

            public final String nameOf(MemberValueExtractor member) {
                // In a group call the thumb display name is used when present. Otherwise, and
                // outside group calls, the member name is used.
                if (isGroupCall && member.getThumbDisplayName() != null) {
                    return member.getThumbDisplayName();
                }
                return member.getName();
            }
        };
    }

    public static void sort(Context context, List<MemberValueExtractor> members, boolean isGroupCall) {
        // Null input and single-element input are left untouched.
        if (members == null || members.size() < 2) return;
        Collections.sort(members, memberComparator(context, isGroupCall));
    }

    public static void sort(Context context, MemberValueExtractor[] members, boolean isGroupCall) {
        if (members == null || members.length < 2) return;
        Arrays.sort(members, memberComparator(context, isGroupCall));
    }

    /**
     * ownerNumber 의 연락처를 맨 앞에 두고 나머지는 표시 이름순으로 정렬한다.
     */
    public static void sortByOwner(Context context, final String ownerNumber, List<ContactObject> contacts) {
        if (contacts == null || contacts.size() < 2) return;
        // Normalized once. Each contact's E164 number is normalized on every comparison and
        // matched against it, so a null owner number makes no contact the owner.
        final String owner = PhoneNumberUtil2.normalizeNumber(ownerNumber);
        final Collator collator = Collator.getInstance(Locale.KOREA);
        Collections.sort(contacts, new Comparator<ContactObject>() {
            @Override
            public int compare(ContactObject left, ContactObject right) {
                boolean leftOwner = isOwner(left);
                boolean rightOwner = isOwner(right);
                if (leftOwner != rightOwner) {
                    return leftOwner ? -1 : 1;
                }
                return compareNames(collator, left.getDisplayName(), right.getDisplayName());
            }

            public final boolean isOwner(ContactObject contact) {
                if (owner == null || contact == null || contact.getE164Number() == null) return false;
                return owner.equals(PhoneNumberUtil2.normalizeNumber(contact.getE164Number()));
            }
        });
    }
}
