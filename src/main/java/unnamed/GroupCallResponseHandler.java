/*
 * Receives the join-or-make result that joinCall requested and posts a GroupCallErrorRunnable on
 * the layout's handler. That runnable handles the result on the handler's thread with this layout
 * and room.
 */
package unnamed;

import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;

public class GroupCallResponseHandler implements TI2HTTPRequestVerifier.IHttpResponseExpansion3 {

	public final GroupCallEndLayout layout;
	public final RoomObject room;

	public GroupCallResponseHandler(GroupCallEndLayout layout, RoomObject room) {
		this.layout = layout;
		this.room = room;
	}

	@Override
	public void onResult(TI2HTTP.EHTTP_ERROR error, boolean makeCall, String callNumber) {
		layout.handler.post(new GroupCallErrorRunnable(this, error, makeCall, callNumber));
	}
}
