/*
 * Activity that other apps launch. It reads optional extras and either forwards them to
 * IntroActivity tagged with run_type external, or, for the launcher view, returns a success result
 * to the caller. finish is always called at the end, so the activity never stays on screen.
 * Missing string extras default to empty strings and call_time defaults to 0.
 */
package com.talrivia.skt_lmc.external;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talrivia.skt_lmc.ui.activity.IntroActivity;

import unnamed.Logger;

public class TGroupOnLinker extends Activity
{
	public final String logTag = TGroupOnLinker.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 여기서는 intent를 처리 하고, 바로 Activity를 종료 함.
		Logger.info(logTag,"============================================================");
		Logger.info(logTag,"call external app.");

		try {

			Intent intent =  getIntent();

			if(intent != null) {

				String returnPath 	= "";
				String phoneNums	= "";
				String callType 	= "";
				String viewType 	= "";
				long callTime		= 0;

				// load params
				// 1. return_path
				if(intent.hasExtra("return_path")) {
					returnPath = intent.getStringExtra("return_path");
					Logger.info(logTag, returnPath);
				}

				// 2. phone_nums
				if(intent.hasExtra("phone_nums")) {
					phoneNums = intent.getStringExtra("phone_nums");
					Logger.info(logTag, phoneNums);
				}

				// 3. call_type
				if(intent.hasExtra("call_type")) {
					callType = intent.getStringExtra("call_type");
					Logger.info(logTag, callType);
				}

				// 4. view_type
				if(intent.hasExtra("view_type")) {
					viewType = intent.getStringExtra("view_type");
					// An empty view_type is turned into main, while an absent one keeps the
					// initial empty literal; both then take the main branch below.
					if(viewType.length() == 0) {
						viewType = "main";
					}
					Logger.info(logTag, viewType);
				}

				// 5. call_time
				if(intent.hasExtra("call_time")) {
					// call_time is read here but forwarded only in the history branch.
					callTime = intent.getLongExtra("call_time", 0);
					Logger.debug(logTag, "call_time paremeter is not support.");
				}

				// check intro params
				boolean bCall 				= false;
				Intent installIntent 		= new Intent(this, IntroActivity.class);

				// These extras are set before the view type is checked, so every forwarded launch
				// carries them; call_type and call_time are added per branch.
				installIntent.putExtra("run_type", "external");
				installIntent.putExtra("return_path", returnPath);
				installIntent.putExtra("phone_nums", phoneNums);
				installIntent.putExtra("view_type", viewType);

				// 1. app 실행
				if (viewType == "" || viewType.equals("main")) {
					// call_type is forwarded only when phone numbers are present and the type is
					// one of four values. For example, phone_nums "0101234" with "reserve"
					// forwards it, while "later" is dropped and the app still opens.
					if (phoneNums.length() > 0 && (callType.equals("immediately") || callType.equals("reserve") || callType.equals("0") || callType.equals("1"))) {
						installIntent.putExtra("call_type", callType);
					}
					bCall = true;
				}
				// 2. call history
				else if(viewType.equals("history")) {
					bCall = true;
					installIntent.putExtra("call_time", callTime);
				}
				// 3. launcher
				else if(viewType.equals("launcher")) {
					// The launcher branch starts nothing; it only sets RESULT_OK with result_code
					// 1000. Any other view type starts nothing and leaves the default canceled
					// result.
					Intent openIntent = new Intent();
					openIntent.putExtra("result", true);
					openIntent.putExtra("result_code", 1000);
					openIntent.putExtra("result_desc", "success");
					setResult(RESULT_OK, openIntent);
				}

				if(bCall) {
					startActivity(installIntent);
				}
			}
		}
		catch(Exception e){
			// An exception is only printed, and the finish call below still runs.
			e.printStackTrace();
		}

		Logger.info(logTag,"============================================================");

		// finish sits outside the try, so it runs on every path, including a null intent.
		finish();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
}
