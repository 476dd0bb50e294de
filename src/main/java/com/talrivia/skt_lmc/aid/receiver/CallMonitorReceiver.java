package com.talrivia.skt_lmc.aid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Timer;

import unnamed.DebugLog;
import unnamed.GroupNameUtil;
import unnamed.Logger;

/**
 * \~korean
 * 그룹 통화에 영향을 주는 일반 전화 통화를 처리하기 위한 콜백 메소드들을 제공한다.
 * <pre>
 * 통화 상태가 바뀌면 콜백 메소드들을 재정의(override)한 하위 클래스가 호출된다.
 * </pre>
 * 
 * _\English
 * <br/>This class is responsible for the management of call states.
 *
 *
 */
public abstract class CallMonitorReceiver extends BroadcastReceiver {
	
	/**
	 * This is shared by all receiver instances and the listener, and holds a TelephonyManager
	 * state or 99 for a call the app placed itself.
	 */
	public static int lastCallState;
	
	public static Timer retryTimer;
	
	public static void updateLastCallState2(int newCallState, String source) {

		String sourceString = callStateName(newCallState);
		String destString = callStateName(lastCallState);
		
		Logger.info(CallMonitorReceiver.class,"["+source+"] CallFilter/updateLastCallState("+destString+" --> "+sourceString+")");
		
		lastCallState = newCallState;
		
	}
	
	public static void recordCallState(int newCallState, String source) {
		
		updateLastCallState2(newCallState, source);
		
	}
	
	
	public static int getLastCallState() {
		
		return lastCallState;
		
	}

	public static String incomingNumber;
	public Context context = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		this.context = context;
		
		TelephonyManager tm = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
		
		Logger.debug(this,"devtrace onReceive() call state [%d]", tm.getCallState());
		
		DebugLog.logIntent(this, "CallFilter", intent);
		
		String action = intent.getAction();
		
		// PHONE_STATE drives the callbacks from API 24 onward; below that the registered
		// PhoneStateListener delivers them instead.
		if( action.equals("android.intent.action.PHONE_STATE") ) {
			
			// A number is kept only when present, so a later broadcast without it keeps the
			// previous number.
			String number = intent.getStringExtra("incoming_number");	// null or empty string
			
			if(number != null) { incomingNumber = number; }
			
			//api level 24 미만에서 아래 로직을 통해서 일반폰과 통신하는 이벤트를 받는다.
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
				
				// The listener is registered only once per process, guarded by the static
				// telephonyManager; if the phone is already OFFHOOK at that moment and the app did
				// not place the call, onRinging2 is called once to catch up.
				if(telephonyManager==null) {
					
					telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
					
					Logger.debug(this,"init callstate:"+telephonyManager.getCallState());
					
					// 99: 앱을 이용해 전화를 건 상태
					if( (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) && (lastCallState!=99) ) {
						
						onRinging2(this.context, incomingNumber);
						
					}
					
					telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
					
				}
				
			}
			
			String state = intent.getStringExtra("state");
			
			if(state != null) {
				
				if( state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE) ) {		// 통화가 종료되었다. 끊었거나, 끊어졌다.
					
					incomingNumber = null;
					updateLastCallState2(TelephonyManager.CALL_STATE_IDLE,"onReceive");
					
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) { onIdle2(this.context); }	// 상속된 클래스의 콜백
					
				} else if( state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING) ) {
					
					updateLastCallState2(TelephonyManager.CALL_STATE_RINGING,"onReceive");
					
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) { onRinging2(this.context, incomingNumber); }	// 상속된 클래스의 콜백
					
				} else if( state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK) ) {

					// OFFHOOK straight after IDLE, with no RINGING between, means the user placed
					// a call; below API 24 this returns early and even skips recording OFFHOOK.
					if(lastCallState == TelephonyManager.CALL_STATE_IDLE) {	// 바로 이전 상태가 IDLE 이었다면 전화가 연결된 상태
						
						// 내가 건 전화 (예상 밖의 문제를 발생할 수도...)
						if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
							
							return;	// 따로 콜을 받지 않는다.
							
						}
						
						onOffhookFromSource(context,incomingNumber,"onReceive()");	// 상속된 클래스의 콜백
						
					}
					
					// The state is recorded after the IDLE check, because recording it first would
					// hide the IDLE to OFFHOOK transition.
					updateLastCallState2(TelephonyManager.CALL_STATE_OFFHOOK,"onReceive");
					
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) { onOffhook2(this.context, incomingNumber); }	// 상속된 클래스의 콜백
					
				}
				
			}
			
		} else if( action.equals("com.talrivia.skt_lmc.OUTGOING_CALL") ) {
			
			if(intent.hasExtra(Intent.EXTRA_PHONE_NUMBER)) {
				
				incomingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				
			}
			
			// 99 marks an app-placed call, so the listener-registration step above does not treat
			// an existing OFFHOOK as incoming.
			updateLastCallState2(99, "onReceive");
			onOutgoingCall2(context,incomingNumber);
			Logger.info("remoteNumber="+getResultData()+", "+incomingNumber);
			
		} else if( action.equals("com.talrivia.skt_lmc.STOP_GROUPCALL_RETRY_TIMER") ) {
			
			stopRetryTimer2();
			
		}
		
	}
	
	/**
	 * Values outside the four known states are named "unknown".
	 */
	public static String callStateName(int state) {
		
		String name = "unknown";
		
		switch(state) {
		case TelephonyManager.CALL_STATE_IDLE:		// 통화 끊어짐
			name = "idle";
			break;
		case TelephonyManager.CALL_STATE_RINGING:	// 전화옴
			name = "ringing";
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:	// 통화 연결됨
			name = "offhook";
			break;
		case 99:	// 앱을 이용한 전화를 걸었을 때
			name = "outgoing";
			break;
		}
		
		return name;
		
	}
	
	public static String getIncomingNumber() {
	
		return incomingNumber;
		
	}
	
	/**
	 * 앱을 이용해 일반전화를 걸 때 호출된다.
	 * @param context 수신된 context이다.
	 * @param remoteNumber 목표 전화번호이다.
	 */
	public abstract void onOutgoingCall2(Context context, String remoteNumber);
	
	/**
	 * 일반 전화 연결 완료 상태를 나타낸다.
	 * @param context 수신된 context이다.
	 * @param remoteNumber 전화의 반대편의 전화번호이다.
	 */
	public abstract void onOffhook2(Context context, String remoteNumber);
	
	/**
	 * 일반 전화가 오는 상태를 나타낸다.
	 * @param context 수신된 context이다.
	 * @param remoteNumber 전화의 반대편의 전화번호이다.
	 */
	public abstract void onRinging2(Context context, String remoteNumber);
	
	/**
	 * 일반 전화 통화가 없는 상태를 나타낸다.
	 * @param context 수신된 context이다.
	 */
	public abstract void onIdle2(Context context);
	
	/**
	 * 내가 일반 전화를 건 경우에 대한 처리를 위해 호출된다.
	 * @param context 수신된 context이다.
	 * @param remoteNumber 타겟 전화번호이다.
	 * @param event 어떤 이벤트가 발생했는지 나타낸다.
	 */
	public abstract void onOffhookFromSource(Context context, String remoteNumber, String event);
	
	public static TelephonyManager telephonyManager;
	
	/**
	 * This listener runs only when registered on API levels below 24, and uses the context
	 * captured by the last onReceive; it follows the same IDLE to OFFHOOK rule as onReceive.
	 */
	public final PhoneStateListener phoneStateListener = new PhoneStateListener() {
		
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			
			Logger.info(this,"phoneStateListener : [%s] number=[%s]", CallMonitorReceiver.getIncomingNumber(), incomingNumber);
			GroupNameUtil.logNumber(CallMonitorReceiver.getIncomingNumber());
			
			switch(state) {
			case TelephonyManager.CALL_STATE_IDLE:		// 통화 끊어짐
				recordCallState(TelephonyManager.CALL_STATE_IDLE, "listener");
				onIdle2(CallMonitorReceiver.this.context);
				break;
			case TelephonyManager.CALL_STATE_RINGING:	// 전화옴
				recordCallState(TelephonyManager.CALL_STATE_RINGING, "listener");
				onRinging2(CallMonitorReceiver.this.context, incomingNumber);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:	// 통화 연결됨
				if(CallMonitorReceiver.getLastCallState()==TelephonyManager.CALL_STATE_IDLE) {	// 내가 일반전화를 걸었을 때
					
					Logger.debug(this,"devtrace number = [%s]",incomingNumber);
					onOffhookFromSource(CallMonitorReceiver.this.context, incomingNumber, "phoneStateListener()");
					
				}
				recordCallState(TelephonyManager.CALL_STATE_OFFHOOK, "listener");
				onOffhook2(CallMonitorReceiver.this.context, incomingNumber);
				break;
			}
			
		}
		
	};
	
	/**
	 * 그룹콜 재시도 타이머를 멈춘다.
	 */
	public void stopRetryTimer2() {
		
		Logger.debug(this,"stopRetryTimer()");
		
		// Calling this again after the timer is stopped does nothing.
		if(retryTimer==null) { return; }
		
		retryTimer.cancel();
		retryTimer = null;
		
		Logger.debug(this,"retry timer cancel()");
		
	}
	
	public Context getContext() {
		
		return context;
		
	}

}
