/*
 * Crash report screen that reads the crash trace from its starting intent and shows a window fixed
 * at 140 dp high with two buttons. The first button builds a report from the app version, device
 * model, OS version, total memory, the timestamp of classes.dex in the installed APK and the
 * trace. It sends the report with LssGroupCallAccessor.reportBug and ends the process once the
 * response arrives, or at once if the send is refused. The second button ends the process without
 * sending anything. processIntent runs at the end of onCreate, before either button can be
 * clicked.
 */
package com.talrivia.skt_lmc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.DebugLog;
import unnamed.PhoneInfo;
import unnamed.KeyboardUtil;
import unnamed.LssGroupCallAccessor;
import unnamed.Logger;
import unnamed.AppKeyUtil;
import unnamed.ToastUtil;

public class BugReportActivity extends Activity {
	public Handler handler = null;
	/**
	 * Null when the intent has no trace extra; the send handler treats that the same as an empty
	 * trace.
	 */
	public String   crashTrace = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.activity_bugreport, null);
		setContentView(view);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.height = KeyboardUtil.dpToPx(this, 140);
		getWindow().setAttributes((android.view.WindowManager.LayoutParams) layoutParams);
		
        setTitle("T그룹통화"); 
        
        Button button1 = (Button) view.findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String report = crashTrace;
				// A missing or empty trace is replaced with a fixed message, so the report still
				// has a body.
				if(crashTrace == null || crashTrace.length() == 0) {
					report = "(TgroupOn error) Failed to read the log file.";
				}
				
				String compileTime = null;
				PackageManager packageManager = Storage.getInstance().getCtx().getPackageManager();
				ApplicationInfo applicationInfo = null;
				try {
					applicationInfo = packageManager.getApplicationInfo(Storage.getInstance().getCtx().getPackageName(), 0);
					// On NameNotFoundException or IOException, compileTime stays null and the
					// header shows the text null.
					ZipFile zf =  new ZipFile(applicationInfo.sourceDir); 
					ZipEntry ze =  zf.getEntry("classes.dex"); //getting apk's build date   
					long time = ze.getTime(); 
					// Formatted with the default locale's date and time style.
					compileTime = SimpleDateFormat.getInstance().format(new java.util.Date(time)); 
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// The header line comes first, then the build date line, then the trace.
				report = "### TgroupOn "+PhoneInfo.getAppVersion(Storage.getInstance().getCtx())+" model ["+AppKeyUtil.getDeviceModel()+"] OS ["+AppKeyUtil.getOsVersion()+"] memory ["+AppKeyUtil.getTotalMemory()+"] ### \n" + "Build Date >>>> "+compileTime+"\n" + report;
				// A false return ends the process immediately; otherwise exiting waits for the
				// callback.
				if(LssGroupCallAccessor.reportBug(report, new TI2HTTPRequestVerifier.IHttpResponse() {
					
					@Override
					public void onResult(final TI2HTTP.EHTTP_ERROR error, String jsResponse) {
						Logger.info(this, error.getCode()+"/"+jsResponse);
						
						// The toast and the exit are posted to the handler created on the UI
						// thread in onCreate.
						handler.post(new Runnable() {
							public void run() {
								// The toast appears only on success; the process is ended either
								// way.
								if (error.SUCCEEDED()) {
									ToastUtil.show(BugReportActivity.this, BugReportActivity.this.getResources().getString(R.string.popup_bug_report));
								}
								exitApp();
							}
						});
					}
				}) == false) {
					exitApp();
				}
			}
		});
        
        Button button2 = (Button) view.findViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitApp();
			}
		});
        
        processIntent(this.getIntent());
	}
	
	@Override
	public void onDestroy() {
		Logger.debug(this, "onDestroy()");
		super.onDestroy();
	}
	
	public void processIntent(Intent newIntent) {
	
		DebugLog.logIntent(this, "processIntent()", newIntent);
		
		if(newIntent != null) {
			crashTrace = newIntent.getStringExtra("crash.trace");
			String crashClass = newIntent.getStringExtra("crash.class");
		}
	}
	
	public final void exitApp() {
		// This ends the whole process, not just this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
		this.finish();
	}
}
