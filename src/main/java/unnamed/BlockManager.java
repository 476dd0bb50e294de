/*
 * Holds one shared in-memory block list: getInstance lazily creates the single instance,
 * addContact converts member data into a ContactObject and appends it, and removeContact drops an
 * entry by its E.164 number.
 */
package unnamed;

import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;

import java.util.ArrayList;
import java.util.List;

public class BlockManager {
    public static BlockManager instance;
    public List<ContactObject> contacts;

    public BlockManager() {
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
    }

    public static BlockManager getInstance() {
        if (instance == null) {
            instance = new BlockManager();
        }
        return instance;
    }

    /**
     * 차단목록 추가
     */
    public void addContact(MemberValueExtractor contactObject) {
        if (contacts != null) {
            // No duplicate check is made, so adding the same member twice leaves two entries.
            ContactObject contact = RoomArrayUtil.createContact(contactObject);
            contacts.add(contact);
        }
    }

    /**
     * 차단목록 삭제
     */
    public void removeContact(String phoneNumber) {
        if (phoneNumber != null && phoneNumber.length() != 0) {
            for (ContactObject itemObject : contacts) {
                if (itemObject != null) {
                    String itemPhoneNumber = itemObject.getE164Number();
                    if (itemPhoneNumber != null) {
                        if (itemPhoneNumber.equals(phoneNumber)) {
                            // Returning straight after the removal ends the for-each before it
                            // reads the changed list, so only the first match is removed.
                            contacts.remove(itemObject);
                            return;
                        }
                    }
                }

            }
        }
    }
}
