package com.talrivia.skt_lmc.aid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igaworks.IgawReceiver;

import kr.co.cashslide.ReferrerReceiver;

/**
 * \~korean 캐시슬라이드 리퍼러 체세 브로드 수신기를 경유한다.
 * 
 * _\English A wrapper for the cash slide referrer receiver.
 *
 */


public class InstallReferrerReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Each library receiver gets the same install intent in turn; a throw from the first one
		// means the second is never reached.
		ReferrerReceiver referrerReceiver = new ReferrerReceiver();
		referrerReceiver.onReceive(context, intent);

		// IGAWorks 를 위한 추가 코드
		IgawReceiver igawReceiver = new IgawReceiver();
		igawReceiver.onReceive(context, intent);
		
	}
	
}
