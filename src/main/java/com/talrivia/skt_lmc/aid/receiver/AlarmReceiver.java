/*
 * Handles a scheduled alarm broadcast whose "id" extra is a reservation sid, such as the alarms
 * BootReceiver re-registers after boot. It reads the matching AlarmTable row and branches on its
 * "type" column. For "groupcall" and "livecast" it starts NoticeService with the room type,
 * msgtype "alarm", the sid and the owner flag. It may also open WakeSupActivity when the screen is
 * off. A missing id, a null query result or an empty row list ends the handler with no effect.
 */
package com.talrivia.skt_lmc.aid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talrivia.skt_lmc.aid.service.NoticeService;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ui.activity.WakeSupActivity;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AlarmTable;
import unnamed.CallPermissionChecker;
import unnamed.Logger;
import unnamed.ScreenStatus;

/**
 * \~korean 시간 알림을 처리하는 브로드캐스트 수신기이다.
 * 
 * _\English Defines the receiver of the alarms.
 * 
 *
 */

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.verbose(this,"onReceive()");

		String sid = intent.getStringExtra("id");
		// An alarm without an "id" extra has no row to look up, so nothing is started.
		if(sid == null) { return; }

		Logger.debug(this,"alarm sid [%s]",sid);

		//DB에서 해당 예약콜 데이터 가지고옴
		AlarmTable table = (AlarmTable)SQLiteSet.getTableFor(AlarmTable.class);
		ArrayList<HashMap<String, String>> rows = table.query(sid);
		
		if(rows == null) { return; }
		
		// Only the first row is read, so extra rows with the same sid are ignored.
		if(rows.size() >= 1) {
			
			String type = rows.get(0).get("type");
			String alarmTime = rows.get(0).get("alarm_time");
			String beforeTime = rows.get(0).get("before_time");
			String showYn = rows.get(0).get("show_yn");
			// The owner flag is forwarded unchanged so NoticeService can separate the room owner's
			// alarm from a plain reservation alarm.
			String ownerFlag = rows.get(0).get("owner_flag");
			
			//Alarm Type
			if(type.equals("groupcall")) {
				
				Intent intent1 = new Intent(context, NoticeService.class);
				intent1.putExtra("room_type",LSS.getRoomType_GroupCall());
				intent1.putExtra("msgtype","alarm");
				intent1.putExtra("sid",sid);
				intent1.putExtra("owner_flag",ownerFlag); // 예약콜 방장 및 예약 알람 구분

				// From API 26 a background start has to use startForegroundService, and older
				// versions use startService.
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
					context.startForegroundService(intent1);
				}
				else {
					context.startService(intent1);
				}

				Logger.verbose(this, "SCREEN STATUS : " + ScreenStatus.isScreenOn(context));

				// 화면이 꺼져 있으면 WakeSupActivity로 화면을 깨운다.
				if(ScreenStatus.isScreenOn(context) == false) {

					// NEW_TASK is needed to start an activity from a receiver context. SINGLE_TOP
					// with CLEAR_TOP reuses an existing WakeSupActivity instead of stacking
					// another copy.
					Intent startIntent = new Intent(context, WakeSupActivity.class);
					startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_SINGLE_TOP |
							Intent.FLAG_ACTIVITY_CLEAR_TOP);

					context.startActivity(startIntent);

				}
			} else if(type.equals("livecast")) {
				
				Logger.info(this,"Livecast local alarm ");
				Intent intent1 = new Intent(context, NoticeService.class);
				intent1.putExtra("room_type",LSS.getRoomType_LiveCast());
				intent1.putExtra("msgtype","alarm");
				intent1.putExtra("sid",sid);
				intent1.putExtra("owner_flag",ownerFlag); // 예약콜 방장 및 예약 알람 구분
				// The livecast branch starts the service the same way as the groupcall branch.
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
					context.startForegroundService(intent1);
				}
				else {
					context.startService(intent1);
				}

				Logger.verbose(this, "SCREEN STATUS : " + ScreenStatus.isScreenOn(context));

				// 권한이 있고 화면이 꺼져 있으면 WakeSupActivity로 화면을 깨운다.
				if (CallPermissionChecker.hasPermission(context)) {

					if (!ScreenStatus.isScreenOn(context)) {

						Intent startIntent = new Intent(context, WakeSupActivity.class);
						startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_SINGLE_TOP |
								Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(startIntent);

					}
				}
			}
		}
	}
}
