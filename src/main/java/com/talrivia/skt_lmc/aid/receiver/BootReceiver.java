package com.talrivia.skt_lmc.aid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrivia.skt_lmc.db.base.SQLiteSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.AlarmScheduler;
import unnamed.AlarmTable;
import unnamed.Logger;
import unnamed.PrefStore;

/**
 * \~korean 부팅 이벤트를 처리하기 위한 브로드캐스트 수신기를 구현한다.
 * 
 * _\English Receives a wide casted boot completion intent.
 * 
 *
 */

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Logger.info(this,"devtrace onReceive()");
		
		String action = intent.getAction();

		// The action must not be null, since equals is called on it directly.
		if(action.equals(Intent.ACTION_BOOT_COMPLETED)) {

			// 부팅시간을 기록해 놓는다.

            long time = System.currentTimeMillis();
            // The boot time is stored first, so it is recorded even when there are no alarms to
            // restore.
            PrefStore.putLong(context,"boot_time", time);

            Logger.info(this,"devtrace NoticeService.bootCompletedTime [%d]",time);
			
			//SQLite db 내에 기 등록된 예약 통화들을 불러온다.
            AlarmTable table = (AlarmTable)SQLiteSet.getTableFor(AlarmTable.class);
            ArrayList<HashMap<String, String>> rows = table.selectAll();
			
            if(rows == null) { return; }

            int rowCount = rows.size();

            for(int i=0; i<rowCount; i++) {
				
				String sid = rows.get(i).get("sid");
				String type = rows.get(i).get("type");
				String alarmTime = rows.get(i).get("alarm_time");
				String beforeTime = rows.get(i).get("before_time");
				String showYn = rows.get(i).get("show_yn");
				
				//alarm Recevier로 부터 예약된 콜에대한 알람을 다시 등록해주어야 함 
				AlarmScheduler.schedule(context,sid,1,Long.parseLong(alarmTime),AlarmReceiver.class);
	                
				Logger.info(this,"devtrace alarm registration sid [%s], type [%s], alarm_time [%s] - %s", sid, type, alarmTime, new Date(Long.parseLong(alarmTime)).toString());
				
			}
			
		}
	}
}
