/*
 * Abstract layout base that carries a RoomObject. Its hooks do nothing and getNewCount reports 0
 * unless a subclass overrides them.
 */
package unnamed;

import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ui.RootLayout;

public abstract class RoomPanel extends BaseLayout {

    public RoomObject room;

    public RoomPanel(RootLayout root, int resId) {
        super(root, resId);
    }

    public int getNewCount() {
        return 0;
    }
    public void setMainInterface(MainUI main) {}
    public void setStreamState(int state) {}
}
