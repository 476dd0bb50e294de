/*
 * Holds one group's name and members, plus a checked flag and a list position that callers set.
 */
package unnamed;

import java.util.List;

/**
 * 단말 주소록 그룹 하나와 그 멤버들. 목록에서의 위치와 선택 여부를 함께 가진다.
 */
public class MemberGroup {
    private String name;
    private List<GroupMember> members;
    /**
     * False until setChecked is called; nothing here changes it by itself.
     */
    private boolean checked = false;
    /**
     * Stays -1 until setPosition is called.
     */
    private int position = -1;

    public MemberGroup(String name, List<GroupMember> members) {
        this.name = name;
        this.members = members;
    }

    public String getName() {
        return name;
    }

    public List<GroupMember> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMember> members) {
        this.members = members;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
