/*
 * Handles clicks on status-bar notifications sent with this class's name as the action. It keeps
 * the clicked notifyId in a static field and routes the click. A PROMOTION notification with a URL
 * opens that URL in a browser. FOREGROUND asks the runtime launchers to run "main" unless a call
 * is ringing. Any other id either brings the main task to the front and re-broadcasts the id
 * locally, or starts IntroActivity when there is no main task. Any exception is caught and
 * printed, so a failed route does not crash the receiver.
 */
package com.talrivia.skt_lmc.aid.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.ui.activity.IntroActivity;
import com.talrivia.skt_lmc.ui.activity.MAIN;

import unnamed.DebugLog;
import unnamed.Logger;
import unnamed.PhoneInfo;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * \~korean 알림바에서 받은 상태바 알림을 처리하는 브로드캐스트 수신기이다.
 * 
 * _\English Defines a receiver for notification button clicks.
 * 
 *
 */

public class NotifyReceiver extends BroadcastReceiver {
	
	/**
	 * The action string is the fully qualified class name, used both to match incoming intents and
	 * for the local re-broadcast.
	 */
	static public final String actionName = NotifyReceiver.class.getName();
	
	/**
	 * Static so that later readers can get the last clicked id through getNotifyId until
	 * clearNotifyId resets it.
	 */
	public static String notifyId = null;
	
	static public void clearNotifyId() {

        notifyId = null;
		
	}
	
	static public String getNotifyId() { return notifyId; }
	
	public String click_url = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(intent==null) { return; }
		
		try {
			
			String action = intent.getAction();
			
			if(action==null) { return; }

            DebugLog.logIntent(this,"onReceive",intent);
			
			if(action.equals(actionName)) {
				
				if(intent.hasExtra("notifyId")) {
					
					// When the "notifyId" extra is absent, the else branch sets "UNSPECIFIED",
					// which always reaches the final branch.
					notifyId = intent.getStringExtra("notifyId");
					click_url = intent.getStringExtra("clickUrl");
					
				} else { notifyId = "UNSPECIFIED"; }

                Logger.debug(this,"devtrace notifyid [%s] mClickUrl [%s]", notifyId, click_url);
				
				int maintaskid = MAIN.getTaskId2(); // 이게 0일경우에는 Activity 해당 앱이 파괴될경우 혹은 App이 켜져있지 않을때
				
				// Both conditions are required. A PROMOTION click without a clickUrl goes to the
				// last branch, where it is handled like any other id.
				if(click_url!=null && notifyId.equals("PROMOTION")) { // 프로모션 알림은 특별한 상태를 고려하지 않고 항상 해당 url로 이동시킨다.
					
					Uri uri = Uri.parse(click_url);
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
					browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
					// Clearing the component and selector leaves the intent to resolve only
					// through ACTION_VIEW, the URI and the BROWSABLE category.
					browserIntent.setComponent(null);
					browserIntent.setSelector(null);
					browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(browserIntent);
					
				} else if(notifyId.equals("FOREGROUND")) { // 포어그라운드서비스 알람을 클릭했을경우에는 런쳐액티비티를 띄워주도록 한다.
					
					com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
					if(runtime==null) { return; }

					// If no launcher action name has been recorded, the click is dropped.
					if(runtime.getLauncherActionName()==null) { return; } // 런쳐서비스가 시작되지 않았으면 처리하지 않는다.

					boolean callphone = PhoneInfo.isCallRinging(context); // 단말기의 전화상태를 파악하여 전화를 온 상태라면 런쳐액티비티를 처리하지 않도록 한다.

					if(callphone) {

                        Logger.debug(this,"devtrace RINGING에서는 런처를 못올리도록 한다.");
						
					} else {
						
						// The flag is cleared before the launchers are told to execute "main".
						LauncherService.threeWayCallHappened = false;
						
						Storage.getInstance().getRuntime().broadcastRuntimeLaunchers(context,"execute","main");

                        Logger.debug(this,"devtrace NOTIID_FOREGROUND [%s]", notifyId);
						
					}
					
				} else { // 그 외적인 상태로써 특별한 동작이 없는 상태
					
					Logger.debug(this,"devtrace taskId [%d]",maintaskid);
					
					// A task id of 0 means there is no main task to bring forward, so the app is
					// started from IntroActivity instead.
					if(maintaskid!=0) {
						
						ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
						
						activityManager.moveTaskToFront(maintaskid, 0); // main 태스크를 가져와서 FG에서 돌린다.
						
						// This broadcast goes only to in-app receivers registered with
						// LocalBroadcastManager, carrying the same action and the stored id.
						Intent intent1 = new Intent(NotifyReceiver.actionName);
						intent1.putExtra("notifyId",NotifyReceiver.getNotifyId());
						
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
						
					} else {
						
						Intent startIntent = new Intent(context,IntroActivity.class);
						startIntent.putExtra("notifyId", notifyId);
						startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						context.startActivity(startIntent);
						
					}
					
				}
				
			}
			
		} catch(Exception e) { e.printStackTrace(); }
		
	}
	
}
