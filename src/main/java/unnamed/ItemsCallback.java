/*
 * Callback that receives a position along with the list of member groups.
 */
package unnamed;

import java.util.List;

public interface ItemsCallback {
    void onItemsChanged(int position, List<MemberGroup> memberGroups);
}
