package unnamed;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;

/**
 * Called once a group call has started (1 s after dialling): reports the room's cell information
 * (network RAT type and cell id, "room/cell-info/req") to the conference server for the room's
 * call record.
 */
public class CallWaitingBlocker {

	public static void block(Context context, final String sid) {
		Logger.debug(CallWaitingBlocker.class, "block() sid [%s]", sid);
		LssGroupCallAccessor.getGroupCallCdrInfo(sid, new TI2HTTPRequestVerifier.IHttpResponse() {
			@Override
			public void onResult(TI2HTTP.EHTTP_ERROR errCode, String resultData) {
				// The result is only logged; nothing is retried or shown.
				Logger.debug(CallWaitingBlocker.class, "block() sid [%s] result [%s]", sid, errCode);
			}
		});
	}
}
