/*
 * Abstract receiver that watches incoming SMS and MMS broadcasts and hands each decoded SMS to a
 * subclass through onSmsReceived. MMS handling takes two broadcasts in order. A WAP push with the
 * MMS MIME type is parsed, and for PDU type 130 its transaction id is kept in a static field and
 * mmsPending is set. A later TRANSACTION_COMPLETED broadcast then queries the stored MMS rows by
 * that id and logs their text/plain parts. The static fields link the two broadcasts because they
 * may arrive on different receiver instances. Intents with no extras are ignored.
 */
package com.talrivia.skt_lmc.aid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.MmsPdu;
import unnamed.MmsMessageQuery;
import unnamed.MmsReceivedPdu;
import unnamed.Logger;
import unnamed.MmsPduParser;
import unnamed.MmsPduPart;

/**
 * \~korean
 * <pre>
 * SMS 및 MMS 수신을 감시한다.
 * 
 * SMS를 받으면 콜백 메소드를 재정의(override)한 하위 클래스가 호출된다.
 * </pre>
 * 
 * _\English
 * <br/>Monitors incoming SMS and MMS messages.
 *
 *
 */

public abstract class SMSMonitorReceiver extends BroadcastReceiver {
	
	/**
	 * Shared by all instances, and only one pending MMS is tracked at a time. A second push before
	 * completion overwrites the first id.
	 */
	public static String transactionId;
	public static boolean mmsPending;
	
	public Context context = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		
		// Checked before any action matching, so an intent without extras is dropped whatever its
		// action.
		if(bundle == null) { return; }
		
		this.context = context;
		
		String action = intent.getAction();
		
		if( action.equals("android.provider.Telephony.SMS_RECEIVED") ) {
			
			Object[] pdus = (Object[]) bundle.get("pdus");
			SmsMessage[] messages = null;
			
			if(pdus != null) {  // sms 처리부분
				
				messages = new SmsMessage[pdus.length];
				
				// Each PDU is decoded and delivered on its own. A long SMS split into 3 PDUs gives
				// 3 onSmsReceived calls, one per part.
				for(int i=0; i<pdus.length; i++) {
					
					// The try is per PDU, so one PDU that fails to decode does not stop the rest.
					try {
						
						messages[i] = SmsMessage.createFromPdu( (byte[]) pdus[i]);
						onSmsReceived(SMSMonitorReceiver.this.context,messages[i].getDisplayOriginatingAddress(),messages[i].getMessageBody());
						
					} catch(Exception e) { e.printStackTrace(); }
					
				}
				
			}
			
		} else if( action.equals("android.provider.Telephony.WAP_PUSH_RECEIVED") ) {  // MMS 처리부분 들어옴!
			
			Logger.info(this,"MMS_ACTION");
			
			String mimeType = intent.getType();
			
			// The MIME type is trimmed and compared case-insensitively. Other WAP push types are
			// ignored.
			if(mimeType.trim().equalsIgnoreCase("application/vnd.wap.mms-message")) {
				
				byte[] mmsData = bundle.getByteArray("data");
				final MmsPdu pdu = (new MmsPduParser(mmsData)).parse();
				
				int type = pdu.getMessageType();
				
				pdu.close();
				
				if(type == 130) {  // 트랜잭션 ID를 읽는 PDU 타입
					
					MmsReceivedPdu retrieve_conf = (MmsReceivedPdu) pdu;
					
					byte[] contentLocation = retrieve_conf.getContentLocation();
					
					retrieve_conf.reset();
					
					MmsPduPart part = retrieve_conf.getBodyPart();
					
					if(part != null) { part.close(); }
					
					byte[] contentTypeStr = (part != null)? part.getData():new byte[0];
					
					// These byte arrays are turned into strings with the platform default charset.
					String contentType = new String(contentTypeStr,0,contentTypeStr.length);
					String cl = new String(contentLocation,0,contentLocation.length);
					
					byte[] addr = retrieve_conf.getFrom();
					
					String mdn = new String(addr,0,addr.length);
					
					MmsPduPart mmsPart = retrieve_conf.getDataPart();
					
					if(mmsPart != null) { mmsPart.close(); }
					
					byte[] tId = retrieve_conf.getTransactionId();
					
					transactionId = new String(tId,0,tId.length);
					
					Logger.info(this,"TRANSACTION ID : "+transactionId);
					
					// An empty transaction id leaves mmsPending unchanged, so nothing is queried
					// for that push.
					if( (transactionId!=null) && (transactionId.length()>0) ) { mmsPending = true; }
				
				}
				
			}
			
		} else if( action.equals("android.intent.action.TRANSACTION_COMPLETED_ACTION") ) {  // 이게 들어와야 가져와뿌려.
			
			Logger.info(this,"ACTION_MMS_TRANSACTION_COMPLETED");
			// The flag is cleared before the query, so a repeated completion broadcast does not
			// run the lookup again.
			if(mmsPending==true) {
				
				mmsPending = false;
				ArrayList<HashMap<String, String>> rows = MmsMessageQuery.queryByTransactionId(this.context, transactionId);
				
				if(rows != null) {
					
					int rowCount = rows.size();
					
					// An empty result is logged, and the loop below then does nothing.
					if(rowCount == 0) { Logger.info(this,"NOT FOUND MMS !!! "); }
					
					for(int i=0; i<rowCount; i++) {
						
						HashMap<String, String> mmsRow = rows.get(i);
						
						String contentType = mmsRow.get("ct");
						
						// Only text/plain rows are logged. Other content types are skipped.
						if( (contentType!=null) && contentType.equals("text/plain") ) {
							
							Logger.info(this,"MMS : "+mmsRow.get("text"));
							
						}
						
					}
					
				}
				
				// The id is cleared after the lookup so the next push starts with no stale value.
				transactionId = null;
				
			}
			
		}
		
	}
	
	/**
	 * SMS가 도달하면 호출된다.
	 * @param context 수신된 context이다.
	 * @param address 출발지 전화번호를 나타낸다.
	 * @param data 메시지 본문이다.
	 */
	public abstract void onSmsReceived(Context context, String address, String data);
	
}
