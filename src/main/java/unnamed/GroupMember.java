/*
 * Holds one member of a device address-book group as a plain bean of name, phone number and
 * thumbnail, each null until set.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 단말 주소록 그룹의 멤버 한 명 (이름, 번호, 썸네일).
 */
public class GroupMember {
    private String name = null;
    private String phoneNumber = null;
    private Bitmap thumbnail = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Sets the value that getPhoneNumber returns; the setter and getter names differ.
     */
    public void setNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
