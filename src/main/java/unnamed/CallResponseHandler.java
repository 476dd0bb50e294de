/*
 * Receives the result of a join-or-make group call request and posts its handling to
 * GroupCallMainUI.handler. It carries along the screen and the room the request was made for, so
 * CallErrorRunnable's view work runs from the handler rather than inside the callback.
 */
package unnamed;

import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;

public class CallResponseHandler implements TI2HTTPRequestVerifier.IHttpResponseExpansion3 {

    public final GroupCallMainUI outer;

    public final RoomObject room;

    public CallResponseHandler(GroupCallMainUI outer, RoomObject room) {
        this.outer = outer;
        this.room = room;
    }

    @Override
    public void onResult(TI2HTTP.EHTTP_ERROR error, boolean isMakeCalling, String message) {
        this.outer.handler.post(new CallErrorRunnable(CallResponseHandler.this, error, isMakeCalling, message));
    }
}
