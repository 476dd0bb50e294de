// Stand-in for kr.co.cashslide.ReferrerReceiver (Cashslide SDK, proprietary, not served): a plain
// BroadcastReceiver that takes the install-referrer broadcast and only logs it.
package kr.co.cashslide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ReferrerReceiver", "referrer: " + (intent != null ? intent.getStringExtra("referrer") : null));
    }
}
