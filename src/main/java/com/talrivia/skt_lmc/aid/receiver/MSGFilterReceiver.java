package com.talrivia.skt_lmc.aid.receiver;

import android.content.Context;

import unnamed.Logger;

/**
 * 메시지를 처리하기 위한 브로드캐스트 수신기를 구현한다.
 * <p/>만약 특정 메시지를 필터하기 위해서는 이 클래스에 넣어야 한다.
 *
 */
public class MSGFilterReceiver extends SMSMonitorReceiver {
	
	@Override
	public void onSmsReceived(Context context, String address, String body) {
		
		Logger.info(this,"onReceive() mdn [%s] body [%s]",address,body);
		
		// Nothing is filtered yet; this empty check is where filtering by sender and body would
		// go.
		if( (address!=null) && (address.length()>0) ) {
			
			if( (body!=null) && (body.length()<=0) ) { }
			
		}
		
	}
	
}
