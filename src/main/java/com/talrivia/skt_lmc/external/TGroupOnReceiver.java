/*
 * Broadcast receiver that only logs a warning when an intent carries view_type "launcher". Null
 * intents, missing or empty view types and any other value are ignored.
 */
package com.talrivia.skt_lmc.external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Logger;

public class TGroupOnReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if(intent == null) {
			return;
		}

		String viewType = intent.getStringExtra("view_type");
		
		// The null and length checks let a missing extra fall through without calling equals on
		// null.
		if(viewType != null && viewType.length() > 0) {
			if(viewType.equals("launcher")) {
				Logger.warn(TGroupOnReceiver.class.getSimpleName(), "TGroupOnReceiver : recved data : " + viewType);
			}
		}
	}
}
