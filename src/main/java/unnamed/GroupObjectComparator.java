package unnamed;

import com.talrivia.skt_lmc.storage.object.GroupObject;

import java.text.Collator;
import java.util.Comparator;

/**
 * 그룹을 이름순으로 정렬한다 (GroupDao 의 기본 검색과 같은 순서). 이름이 없는 그룹은 뒤로 간다.
 */
public class GroupObjectComparator implements Comparator<GroupObject> {

    /**
     * This collator uses the default locale, unlike GroupSortUtils, which uses Locale.KOREA.
     */
    public final Collator collator = Collator.getInstance();

    @Override
    public int compare(GroupObject lhs, GroupObject rhs) {
        String lName = lhs.getName();
        String rName = rhs.getName();

        // Null or empty names sort after every named group. Two unnamed groups count as equal.
        if (lName == null || lName.length() == 0) {
            return (rName == null || rName.length() == 0) ? 0 : 1;
        }
        if (rName == null || rName.length() == 0) {
            return -1;
        }

        return collator.compare(lName, rName);
    }
}
