/*
 * Builds and posts the app's system notifications: call alerts for three call types, promotion
 * messages as big text or a custom layout with a downloaded image, an ongoing foreground
 * notification, and an intro message that opens IntroActivity. Most taps are sent as broadcasts to
 * NotifyReceiver, with a notifyId extra naming the kind tapped. On Android 8+ every builder uses
 * channel NOTI_CHANNEL_ID_1, and the static mChannel holds the last channel object built; only
 * showNotificationWithOptions and getForegroundNotification register it with the system. Static
 * fields carry state across calls and are shared by all callers.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.receiver.NotifyReceiver;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.activity.IntroActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotificationHelper {

	/**
	 * Notification IDs for the three call types, also used as PendingIntent request codes; each
	 * type has one notification slot, so a new alert of a type replaces the previous one.
	 */
	private static final int ID_GROUP_CALL = 1001;
	private static final int ID_SOUND_CALL = 1002;
	private static final int ID_VIDEO_CALL = 1003;
	
	/**
	 * Count of group-call alerts posted in this process; this class only increments it and never
	 * resets it, and it appears in the title once it reaches 2.
	 */
	public static int GROUP_CALL_COUNT;
	/**
	 * Last channel object built by any method here; getForegroundNotification registers whatever
	 * buildForegroundNotification has just stored.
	 */
	public static NotificationChannel mChannel;
	
	/**
	 * Static so the download callback in showCustomNotification can change and re-post it after
	 * the method has returned; a later call replaces it, and a callback still pending from an
	 * earlier call then acts on the newer notification.
	 */
	public static Notification objCustomNoti;

	/**
	 * Session ids of group calls already announced; this class only adds to it, so a repeated sid
	 * is dropped for the rest of the process.
	 */
	public static List<String> callActiveList = new ArrayList<String>();

	/**
	 * Same as showNotificationWithOptions with bNotPopup false; keyTime is passed through as the
	 * sid.
	 */
	public static void showNotification2(Context context, int _NotificationId, String msg, String keyTime) {
		showNotificationWithOptions(context, _NotificationId, msg, keyTime, false);
	}

	/**
	 * Maps callTypeId 1, 2 or 3 to a fixed notification ID and posts one alert; the stored history
	 * count for that type decides both the tap extra and the badge number.
	 */
	public static void showNotificationWithOptions(Context context, int callTypeId,
			String msg, String sid, boolean bNotPopup) {
		Logger.debug(NotificationHelper.class, "devuser showNotification() msg [%s]", msg);
		//-----------------------------------------------------------------------
		// Global Type ID to Local Type ID and NotificationId
		//-----------------------------------------------------------------------
		int gcmGroupCallCount = 0;
		int notifyId = 0;
		switch(callTypeId) {
		// Group call: a sid already in callActiveList returns before anything is posted, so
		// posting sid A twice raises GROUP_CALL_COUNT only once.
		case 1 :
        	gcmGroupCallCount = HistoryManager.countHistory("1");
        	
			notifyId = ID_GROUP_CALL;
			boolean bCallIdExist = false;
			for(String call : callActiveList) {
				if(call.equals(sid)) {
					bCallIdExist = true;
				}
			}
			if(bCallIdExist) {
				Logger.error(NotificationHelper.class, "devuser showNotification() Aready Exist sid [%s]", sid);
				return;
			}
			callActiveList.add(sid);
			GROUP_CALL_COUNT++;
			break;

		case 2 :
			gcmGroupCallCount = HistoryManager.countHistory("2");
			
			notifyId = ID_SOUND_CALL;
			break;

		case 3 :
            gcmGroupCallCount = HistoryManager.countHistory("3");
			
            notifyId = ID_VIDEO_CALL;
            break;

		// Any other type posts nothing and changes no state.
		default :
			return;
		}

		NotificationManager notificationManager = 
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(context, NotifyReceiver.class);
		intent.setAction(NotifyReceiver.actionName);

		// With 2 or more history entries of this type the tap is sent with UNSPECIFIED instead of
		// this sid; with 0 or 1 it carries the sid.
		if( gcmGroupCallCount > 1 ) {
			intent.putExtra("notifyId", "UNSPECIFIED");
		} else {
			intent.putExtra("notifyId", sid);
		}
		
		// The request code is the notification ID, so each call type has its own PendingIntent,
		// and FLAG_UPDATE_CURRENT replaces the extras of the previous one for that type.
		PendingIntent pendingIntent = 
				PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


		Notification notification;
		NotificationCompat.Builder builder =  new NotificationCompat.Builder(context.getApplicationContext());
		builder.setSmallIcon(R.drawable.tgrouponicon_s);
		builder.setContentText((CharSequence)msg);
		builder.setAutoCancel(true);
		
		if(notifyId == ID_GROUP_CALL) {
			Logger.debug(NotificationHelper.class, "devuser GROUP_CALL_COUNT [%d]", GROUP_CALL_COUNT);
			String titleMsg = context.getApplicationContext().getResources().getString(R.string.gcm_msg_title);
			// A counter is added from the second group call on; for example, a count of 3 shows
			// the title followed by " (3)".
			if(GROUP_CALL_COUNT >= 2) {
				builder.setContentTitle((CharSequence)(titleMsg + " (" + GROUP_CALL_COUNT + ")"));
			} else {
				builder.setContentTitle((CharSequence)titleMsg);
			}
		} else {
			builder.setContentTitle((CharSequence)context.getApplicationContext().getResources().getString(R.string.gcm_title));
		}
		
		NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
		notiStyle.bigText(msg);

		// Same threshold as the tap extra: with 4 entries the badge shows 4 and the expanded
		// summary text is set to empty.
		if ( gcmGroupCallCount >1)	// group_call count More than 1
		{
			builder.setNumber(gcmGroupCallCount);
			notiStyle.setSummaryText("");
		}

		builder.setStyle(notiStyle);

		// 4 is Notification.DEFAULT_LIGHTS, so only default lights are requested, with no default
		// sound or vibration.
		builder.setDefaults(4);

		builder.setContentIntent(pendingIntent);

		// On Android 8+ the notification has to name a channel; this one has its sound set to none
		// and is visible on the lock screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mChannel = new NotificationChannel(	"NOTI_CHANNEL_ID_1", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
			mChannel.setDescription(context.getString(R.string.app_name));
			mChannel.setShowBadge(true);
			mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			mChannel.setSound(null,null);
			builder.setChannelId("NOTI_CHANNEL_ID_1");

			NotificationManager channelManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// A null manager here ends the call with nothing posted.
			if (null == channelManager) {
				return;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				channelManager.createNotificationChannel(mChannel);
				Logger.debug(NotificationHelper.class, "createNotificationChannel");
			}
		}

		notification = builder.build();

		notificationManager.notify(notifyId, notification);		// 아이디에 해당하는 메시지를 한건만 안내함.
	}

	/**
	 * Removes the alert for a call type using the same 1 to 1001, 2 to 1002, 3 to 1003 mapping as
	 * showNotificationWithOptions; other types are ignored, and callActiveList and
	 * GROUP_CALL_COUNT are left unchanged.
	 */
	public static void cancelNotification(Context context, int callTypeId)
	{
		int notifyId = 0;
		switch(callTypeId) {
		case 1 :
			notifyId = 1001;
			break;

		case 2 :
			notifyId = 1002;
			break;

		case 3 :
            notifyId = 1003;
            break;

		default :
			return;
		}

		NotificationManager notificationManager = 
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancel(notifyId);
	}

	/**
	 * Posts a big-text promotion under notification ID 0, the ID showCustomNotification also uses,
	 * so each replaces the other. A null or blank title falls back to gcm_title, and imageUrl is
	 * passed on only as the clickUrl extra and is never displayed.
	 */
	public static void showPromotionBigText2(Context context, final String title, String msg, String imageUrl)
	{
		Logger.debug(NotificationHelper.class, "devuser showPromotionBigText() title [%s] msg [%s]", title, msg);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


		String titleMsg = title;
		if(titleMsg == null || titleMsg.trim().equals("")) {
			titleMsg = context.getApplicationContext().getResources().getString(R.string.gcm_title);
		}


		Notification notification;
		NotificationCompat.Builder builder =  new NotificationCompat.Builder(context.getApplicationContext());
		builder.setSmallIcon(R.drawable.tgrouponicon_s);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.tgrouponicon));
		
		builder.setContentTitle((CharSequence)titleMsg);
		builder.setContentText((CharSequence)msg);
		builder.setAutoCancel(true);

		NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
		notiStyle.bigText(msg);

		// (1) Notify_Receiver, Regular Msg
		// Explicit, since implicit broadcasts no longer reach manifest receivers (API 26+).
		Intent intent = new Intent(context, NotifyReceiver.class);
		intent.setAction(NotifyReceiver.actionName);
		intent.putExtra("notifyId", "PROMOTION");
		// A null or blank URL adds no extra, so the receiver finds clickUrl absent rather than
		// empty.
		if(imageUrl != null && !imageUrl.trim().equals("")) {
			intent.putExtra("clickUrl", imageUrl);
		}
		// Request code 0 is shared with showCustomNotification; both intents have the same
		// component and action, so FLAG_UPDATE_CURRENT makes the newer promotion's extras replace
		// the older ones.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		builder.setStyle(notiStyle);
		builder.setDefaults(4);

		builder.setContentIntent(pendingIntent);

		// mChannel is only built here; registration happens in showNotificationWithOptions or
		// getForegroundNotification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mChannel = new NotificationChannel(	"NOTI_CHANNEL_ID_1", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
			mChannel.setDescription(context.getString(R.string.app_name));
			mChannel.setShowBadge(true);
			mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			mChannel.setSound(null,null);
			builder.setChannelId("NOTI_CHANNEL_ID_1");
		}

		notification = builder.build();
		notificationManager.notify(0, notification);		// 아이디에 해당하는 메시지를 한건만 안내함.
	}

	/**
	 * Posts a promotion under ID 0 using the custom_notification layouts. The collapsed view shows
	 * title, time and text; on API 16+ the expanded view shows them too, and when imageUrl is
	 * non-null nothing is posted until the image download has finished.
	 */
	public static void showCustomNotification(Context context, final String title, String msg, String imageUrl, String clickUrl)
	{
		Logger.debug(NotificationHelper.class, "devuser showCustom() imageUrl[%s] clickUrl[%s]", imageUrl, clickUrl);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		String titleMsg = title;
		if(titleMsg == null || titleMsg.trim().equals("")) {
			titleMsg = context.getApplicationContext().getResources().getString(R.string.gcm_title);
		}
		// A null or blank message becomes empty; the builder title uses the fallback titleMsg,
		// while the layout views below receive title exactly as passed.
		if(msg == null || msg.trim().equals("")) {
			msg = "";
		}



		NotificationCompat.Builder builder =  new NotificationCompat.Builder(context.getApplicationContext());
		builder.setSmallIcon(R.drawable.tgrouponicon_s);
		
		builder.setContentTitle((CharSequence)titleMsg);
		builder.setAutoCancel(true);


		// (1) Notify_Receiver, Regular Msg
		// Explicit, since implicit broadcasts no longer reach manifest receivers (API 26+).
		Intent intent = new Intent(context, NotifyReceiver.class);
		intent.setAction(NotifyReceiver.actionName);
		intent.putExtra("notifyId", "PROMOTION");
		if(clickUrl != null && !clickUrl.trim().equals("")) {
			intent.putExtra("clickUrl", clickUrl);
		}
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		builder.setContentIntent(pendingIntent);
		builder.setDefaults(4);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mChannel = new NotificationChannel(	"NOTI_CHANNEL_ID_1", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
			mChannel.setDescription(context.getString(R.string.app_name));
			mChannel.setShowBadge(true);
			mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			mChannel.setSound(null,null);
			builder.setChannelId("NOTI_CHANNEL_ID_1");
		}

		RemoteViews customNoti = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
		// With Locale.KOREAN the aa marker is the Korean AM/PM word placed before a 12-hour clock
		// time, so 14:05 formats as 오후 2:05.
		String pattern = "aa h:mm";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.KOREAN);
		String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		customNoti.setTextViewText(R.id.textTitle, title);
		customNoti.setTextViewText(R.id.textTime, date);
		customNoti.setTextViewText(R.id.textContent, msg);

		objCustomNoti = builder.build();
		// Setting contentView after build() puts the custom collapsed layout directly on the built
		// Notification.
		objCustomNoti.contentView = customNoti;

		// JELLY_BEAN is API 16, where bigContentView, the expanded layout, is available; older
		// devices post the collapsed view only.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			RemoteViews customBigNoti = new RemoteViews(context.getPackageName(), R.layout.custom_notification_expanded);
			objCustomNoti.bigContentView = customBigNoti;
			
			objCustomNoti.bigContentView.setTextViewText(R.id.textTitle, title);
			objCustomNoti.bigContentView.setTextViewText(R.id.textTime, date);
			objCustomNoti.bigContentView.setTextViewText(R.id.textContent, msg);

			if(imageUrl != null) {
				// An existing file at the target path is deleted before the download is requested,
				// and the callback later reads the image from that same path.
				final String dir = AppPaths.promotionDir;
				DirUtils.makeDirs(dir);
				final String path = dir + FileUtils.getFileName(imageUrl);
				FileUtils.delete(path);

				// Downloads the image and re-posts the expanded notification when done
				ImageDownloader.requestImageDownload(imageUrl, dir, new TI2HTTPRequestVerifier.IHttpResponseExpansion() {
					@Override
					public void onResult(TI2HTTP.EHTTP_ERROR e, Object body) {
						Logger.debug((Object)this, "devuser onResult() e=[%s]", e);

						// On success the image is set on the expanded view only if it decodes, so
						// a null bitmap leaves the image view as laid out; on failure the image
						// view is hidden.
						if(e.SUCCEEDED()) {
							Bitmap bitmap = BitmapLoader.load(path, 1);
							if(bitmap != null) {
								objCustomNoti.bigContentView.setBitmap(R.id.imageContent, "setImageBitmap", bitmap);
							}
							Logger.debug((Object)this, "devuser promotion download complete : [%s]", path);
						} else {
							objCustomNoti.bigContentView.setViewVisibility(R.id.imageContent, View.GONE);
							Logger.error((Object)this, "devuser promotion download fail : [%s]", path);
						}
						// Posts under ID 0 whether or not the download worked; until this runs,
						// nothing from this call is shown.
						notificationManager.notify(0, objCustomNoti);
					}
				});
			} else {
				objCustomNoti.bigContentView.setViewVisibility(R.id.imageContent, View.GONE);
				// Without an image, the text view's line limit is lifted so the text can fill the
				// expanded layout.
				objCustomNoti.bigContentView.setInt(R.id.textContent, "setMaxLines", Integer.MAX_VALUE);
				notificationManager.notify(0, objCustomNoti);
			}
		} else {
			// Devices before API 16 get only the collapsed custom layout.
			notificationManager.notify(0, objCustomNoti);
		}
	}



	// Foreground Notify 시작
	public static Notification buildForegroundNotification(Context context) {
		// Builds the ongoing foreground notification but does not post it;
		// getForegroundNotification is the caller that also registers its channel.
		String title = null;
		String msg = null;

		// 타이틀
		title = context.getResources().getString(R.string.notification_foreground_title);
		// 내용
		if(System.currentTimeMillis() % 8 == 0) {
			// The text index is the current millisecond modulo 8; since 1000 is divisible by 8, a
			// time whose last three digits are 013 gives 13 % 8 = 5, so contents_6 is chosen.
			msg = context.getResources().getString(R.string.notification_foreground_contents_1);
		} else if(System.currentTimeMillis() % 8 == 1) {
			msg = context.getResources().getString(R.string.notification_foreground_contents_2);
		} else if(System.currentTimeMillis() % 8 == 2) {
			msg = context.getResources().getString(R.string.notification_foreground_contents_3);
		} else if(System.currentTimeMillis() % 8 == 3) {
			msg = context.getResources().getString(R.string.notification_foreground_contents_4);
		} else if(System.currentTimeMillis() % 8 == 4) {
			msg = context.getResources().getString(R.string.notification_foreground_contents_5);
		} else if(System.currentTimeMillis() % 8 == 5) {
			msg = context.getResources().getString(R.string.notification_foreground_contents_6);
		} else if(System.currentTimeMillis() % 8 == 6) {
			msg = context.getResources().getString(R.string.notification_foreground_contents_7);
		} else if(System.currentTimeMillis() % 8 == 7) {
            msg = context.getResources().getString(R.string.notification_foreground_contents_8);
		}

		// Built with a null channel ID; the channel is set further down on Android 8+.
		NotificationCompat.Builder builder =  new NotificationCompat.Builder(context, (String) null);
		builder.setSmallIcon(R.drawable.tgrouponicon_s);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.tgrouponicon));

		// 타이틀이 있을 경우 ...
		if(title != null) {
			builder.setContentTitle((CharSequence)title);
		} else {
			builder.setContentTitle((CharSequence)context.getString(R.string.app_name));
		}

		// 메세지가 있을 경우
		if(msg != null) {
			NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
			notiStyle.bigText(msg);
			builder.setStyle(notiStyle);

			builder.setContentText((CharSequence)msg);
		}

		// (1) Notify_Receiver, Regular Msg
		Intent intent = new Intent(Storage.getInstance().getCtx(), NotifyReceiver.class);
		intent.setAction(NotifyReceiver.actionName);
		// The action name is also used as an extra key holding FOREGROUND, in addition to the
		// notifyId extra.
		intent.putExtra(NotifyReceiver.actionName, "FOREGROUND");
		intent.putExtra("notifyId", "FOREGROUND");
		// FLAG_CANCEL_CURRENT replaces the earlier intent that used request code 1. The promotion
		// intents share its component and action, so they use request code 0 instead.
		final PendingIntent pendingIntent =
				PendingIntent.getBroadcast(Storage.getInstance().getCtx(),
						1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(pendingIntent);

		// Both auto-cancel and ongoing are set; ongoing keeps the user from swiping the
		// notification away.
		builder.setAutoCancel(true);
		builder.setOngoing(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mChannel = new NotificationChannel(	"NOTI_CHANNEL_ID_1", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
			mChannel.setDescription(context.getString(R.string.app_name));
			mChannel.setShowBadge(true);
			mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			mChannel.setSound(null,null);
			builder.setChannelId("NOTI_CHANNEL_ID_1");
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setCategory(Notification.CATEGORY_MESSAGE);
			builder.setPriority(1);
			builder.setVisibility(1);
		}

		// mChannel now holds the channel built in this call, which getForegroundNotification
		// registers next.
		return builder.build();
	}

	/**
	 * Builds, without posting it and without a channel ID, another ongoing foreground notification
	 * with high priority, a timestamp and the same clock-chosen text and FOREGROUND tap as
	 * buildForegroundNotification, then hides the system right_icon view in its collapsed layout.
	 */
	public static Notification sendForegroundNotification(Context context) {
		Logger.debug(context, "devuser sendNotification()");

		Notification notification = null;

		Bitmap icon = BitmapFactory.decodeResource(
				Storage.getInstance().getCtx().getResources(),
				R.drawable.tgrouponicon);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setLargeIcon(icon);
		builder.setSmallIcon(R.drawable.tgrouponicon_s);
		builder.setWhen(System.currentTimeMillis());
		builder.setPriority(1);
		builder.setContentTitle((CharSequence)context.getResources().getString(R.string.notification_foreground_title));

		// Same millisecond-modulo-8 choice as in buildForegroundNotification; if no test matches,
		// no text is set.
		if( (System.currentTimeMillis() % 8) == 0 ) {
			builder.setContentText((CharSequence)context.getResources().getString(R.string.notification_foreground_contents_1));
		} else if( (System.currentTimeMillis() % 8) == 1 ) {
			builder.setContentText((CharSequence)context.getResources().getString(R.string.notification_foreground_contents_2));
		} else if( (System.currentTimeMillis() % 8) == 2 ) {
			builder.setContentText((CharSequence)context.getResources().getString(R.string.notification_foreground_contents_3));
		} else if( (System.currentTimeMillis() % 8) == 3 ) {
			builder.setContentText((CharSequence)context.getResources().getString(R.string.notification_foreground_contents_4));
		} else if( (System.currentTimeMillis() % 8) == 4 ) {
			builder.setContentText((CharSequence)context.getResources().getString(R.string.notification_foreground_contents_5));
		} else if( (System.currentTimeMillis() % 8) == 5 ) {
			builder.setContentText((CharSequence)context.getResources().getString(R.string.notification_foreground_contents_6));
		} else if( (System.currentTimeMillis() % 8) == 6 ) {
			builder.setContentText((CharSequence)context.getResources().getString(R.string.notification_foreground_contents_7));
		} else if( (System.currentTimeMillis() % 8) == 7 ) {
			builder.setContentText((CharSequence)context.getResources().getString(R.string.notification_foreground_contents_8));
		}

		builder.setAutoCancel(true);
		builder.setOngoing(true);

		// (1) Notify_Receiver, Regular Msg
		Intent intent = new Intent(Storage.getInstance().getCtx(), NotifyReceiver.class);
		intent.setAction(NotifyReceiver.actionName);
		intent.putExtra(NotifyReceiver.actionName, "FOREGROUND");
		intent.putExtra("notifyId", "FOREGROUND");
		// Same request code 1 and FLAG_CANCEL_CURRENT as buildForegroundNotification, so building
		// with either method cancels the PendingIntent held by a notification built earlier by
		// either one.
		final PendingIntent pendingIntent =
				PendingIntent.getBroadcast(Storage.getInstance().getCtx(),
						1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(pendingIntent);

		DebugLog.logIntent(context, "send()", intent);


		notification = builder.build();

		// Hide the system right icon of the collapsed view
		int id = Storage.getInstance().getCtx().getResources().getIdentifier(
				"right_icon",
				"id",
				android.R.class.getPackage().getName() );

		// getIdentifier returns 0 when there is no view with that name, and the hide step is then
		// skipped. It is also skipped when the built notification has no content view.
		if (id != 0 && notification.contentView != null)
			notification.contentView.setViewVisibility(id, View.INVISIBLE);

		return notification;
	}

	/**
	 * Builds the foreground notification and, on Android 8+, registers the channel that
	 * buildForegroundNotification has just stored in mChannel. It returns null only when no
	 * NotificationManager is available.
	 */
	public static Notification getForegroundNotification(Context context) {
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			if(null == notificationManager) {
				return null;
			}

			Notification notification = buildForegroundNotification(context);
			if (null != notification && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// The order matters: mChannel is read after the build, so it is the object created
				// by this call.
				notificationManager.createNotificationChannel(mChannel);
				Logger.debug(NotificationHelper.class, "createNotificationChannel");
			}

			return notification;
	}

	// Foreground Notify 끝

	public static void showIntroNotification(Context context, String msg) {
		// Posts a message under notification ID 1 whose tap starts IntroActivity in a new task
		// with the text as the msg extra, instead of going through NotifyReceiver.
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);


		// Creates an Intent for the Activity
		Intent notifyIntent = new Intent(context, IntroActivity.class);
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notifyIntent.putExtra("msg", msg);

		// An activity PendingIntent is kept apart from the broadcast ones that also use request
		// code 0; FLAG_UPDATE_CURRENT makes a later call replace the msg extra of an earlier
		// pending tap.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


		Notification notification;
		NotificationCompat.Builder builder =  new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.tgrouponicon_s);
		builder.setContentTitle((CharSequence)context.getResources().getString(R.string.gcm_title));

		NotificationCompat.BigTextStyle compatStyle = new NotificationCompat.BigTextStyle();
		compatStyle.bigText(msg);
		builder.setStyle(compatStyle);

		builder.setContentText((CharSequence)msg);
		builder.setAutoCancel(true);
		// Vibrates for 500 ms with no initial delay; on Android 8+ the channel's settings govern
		// vibration instead.
		builder.setVibrate(new long[]{0, 500});
		builder.setContentIntent(pendingIntent);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mChannel = new NotificationChannel(	"NOTI_CHANNEL_ID_1", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
			mChannel.setDescription(context.getString(R.string.app_name));
			mChannel.setShowBadge(true);
			mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			mChannel.setSound(null,null);
			builder.setChannelId("NOTI_CHANNEL_ID_1");
		}

		notification = builder.build();

		// ID 1 is separate from the call IDs 1001 to 1003 and the promotion ID 0, so an intro
		// message replaces only the previous intro message.
		notificationManager.notify(1/* ID of notification */, notification);
	}




}
