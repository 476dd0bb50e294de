// Stand-in for com.igaworks.IgawReceiver (IGAWorks attribution SDK, proprietary, not served): a
// plain BroadcastReceiver that takes the install-referrer broadcast and only logs it.
package com.igaworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IgawReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("IgawReceiver", "referrer: " + (intent != null ? intent.getStringExtra("referrer") : null));
    }
}
