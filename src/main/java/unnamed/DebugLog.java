/*
 * Writes one Intent to the debug log as a framed block: a separator line, then one line with the
 * message, action, component and every extra as key:value, then a closing line.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;

public class DebugLog {
    public final static void logIntentWithIndex(Object obj, String msg, int index, Intent intent) {
        String action = null;
        ComponentName comp = null;

        if(intent != null) {
            action = intent.getAction();
            comp = intent.getComponent();
        }

        StringBuffer sb = new StringBuffer();

        Logger.debug(obj ,"=================================================");

        // A null intent, action or component prints as "null", so a null intent gives
        // "[msg][null][null]{}".
        sb.append("[" + msg + "][" + action + "][" + comp + "]");
        sb.append("{");

        if(intent != null) {
            if(intent.getExtras() != null) {
                for(String key : intent.getExtras().keySet()) {
                    // Each extra is followed by ", ", so the last one leaves a trailing comma
                    // before the closing brace.
                    sb.append(key + ":" +intent.getExtras().get(key) + ", ");
                }
            }
        }

        Logger.debug(obj,"IntentUtil: " + sb.append("}").toString());

        Logger.debug(obj,"-------------------------------------------------");
    }

    public final static void logIntent(Object obj, String msg, Intent intent) {
        logIntentWithIndex(obj, msg, -1, intent);
    }
}
