package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public class CoverChecker {

  public static String notifyStartedAction = "com.talrivia.skt_lmc.notify.started";

  /**
   * True only when the first column of the first row is 0. A missing provider, empty cursor or
   * query exception leaves -1, which gives false.
   */
  public static boolean isCoverStateOff(Context context) {
    return queryCoverState(context) == 0;
  }

  /**
   * True when the T-phone dialer reports a cover state other than 0 (the cover is closed). A
   * missing provider, empty cursor or query exception gives false, so the screen stays visible.
   */
  public static boolean isCovered(Context context) {
    return queryCoverState(context) > 0;
  }

  /**
   * The first column of the first row of the dialer's coverstate provider, or -1 when it cannot be
   * read.
   */
  public static int queryCoverState(Context context) {
    final String uriString = "content://com.skt.prod.dialer.provider.external2/coverstate";
    final Uri uri = Uri.parse(uriString);
    int state = -1;

    Cursor cursor = null;

    try {
      cursor = context.getContentResolver().query(uri, null, null, null, null);

      if (cursor != null && cursor.moveToFirst()) {
        state = cursor.getInt(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Closed in finally so the cursor is released even when getInt throws.
      if (cursor != null) {
        cursor.close();
      }
    }

    return state;
  }

  /**
   * Tells the T-phone dialer that the app's call screen has started.
   */
  public static void sendStartedBroadcast(Context context) {
    try {
      String packageName = "com.skt.prod.tphonelite";
      String className = "com.skt.prod.dialer.service.CallReceiver";

      Intent intent = new Intent(notifyStartedAction);
      // An explicit component delivers the broadcast only to that receiver class.
      intent.setComponent(new ComponentName(packageName, className));

      context.sendBroadcast(intent);

      Logger.debug(CoverChecker.class, "sendBroadcast (TPhone Download)");
      DebugLog.logIntent(context, "sendNotifyStarted()", intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
