/*
 * Handles VIEW links whose scheme contains tgroupon. It leaves at once unless the user has joined
 * (a non-empty iuid exists), no group call runtime is active and the phone is not off-hook. The
 * referrer query parameter is split on ampersands into sid, room and optional Base64 passwd parts.
 * A parsed room is sent with the user's own phone number to
 * LssGroupCallAccessor.getOpenListenInfo. When that request answers, enterLauncher checks 100 ms
 * later whether a runtime exists. It then either starts the launcher with a calling view or shows
 * a no-room layout and closes after 5 seconds.
 */
package com.talrivia.skt_lmc.ui.activity;


import unnamed.Logger;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.util.HashMap;

import unnamed.AppPropertiesTable;
import unnamed.DebugLog;
import unnamed.GroupCallCallingView;
import unnamed.LssGroupCallAccessor;
import unnamed.ToastUtil;

public class OpenListenActivity extends Activity {

    /**
     * Created first in onCreate, so finishDelayed and enterLauncher can post to it.
     */
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();

        Intent intent = getIntent();
        if (intent == null) {
            Logger.error(this, "RunEntry() intent is null !!!");
            finish();
            return;
        }

        DebugLog.logIntent(this, "OpenListenActivity()", intent);

        AppPropertiesTable appProperties = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
        // A missing properties table or an empty iuid means the user has not joined, so
        // IntroActivity takes over.
        if (appProperties == null || TextUtils.isEmpty(appProperties.getIuid()) ) {
            Logger.info(this, "Not a joiner. start IntroActivity...");

            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }

        com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
        // An existing runtime means a group call is running: its launchers are told show_launcher
        // true and the link is not read.
        if (runtime != null) {
            Logger.debug(this, "now is groupCalling~");
            runtime.broadcastRuntimeLaunchers(OpenListenActivity.this, "show_launcher", "true");
            finish();
            return;
        } else {
            TelephonyManager telMrg = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
            Logger.debug(this, "callstate:" + telMrg.getCallState());
                    
            // During an ordinary off-hook phone call the link is dropped and the activity closes.
            if(telMrg.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                Logger.debug(this, "now is offhook~~~");
                finish();
                return;
            }
        }

       routeIntent(intent);
    }

    /**
     * Non-VIEW actions finish at once. A VIEW with no scheme, or with a scheme not containing
     * tgroupon, returns without finishing.
     */
    public final void routeIntent(Intent intent) {
        String action = intent.getAction();
        if (!Intent.ACTION_VIEW.equals(action) ) {
            finish();
            return;
        }

        String scheme = intent.getScheme();
        if (scheme == null) {
            return;
        }

        Logger.debug(this, "findFunction() intent ACTION_VIEW, scheme: " + scheme);

        if ( scheme.contains("tgroupon") ) {
            parseInviteLink(intent);
        }
    }

    public final void parseInviteLink(Intent intent) {
        HashMap<String, String> map = new HashMap<String, String>();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action) ) {
            Uri uri = intent.getData();
            if (uri == null) {
                Logger.error(this, "checkScheme() uri is null");
                return;
            }

            String referrer = uri.getQueryParameter("referrer");
            // An empty referrer shows the no-room layout and closes after 5000 ms.
            if (TextUtils.isEmpty(referrer) ) {
                Logger.error(this, "checkScheme() referrer is null");
                showLayout(this, R.layout.activity_open_cast_no_room);
                finishDelayed(5000);
                return;
            } else {
                Logger.debug(this, "checkScheme() ## uri : [%s]", uri);

                Logger.debug(this, "checkScheme() ## getQueryParameter ## referrer : [%s]", referrer);
            }

            // Parts are read by position. For referrer sid=12&room=345 the parts are sid=12 and
            // room=345, and splitting on sid= gives an empty string and 12, so id is 12 and room
            // is 345. With room=5&sid=7, the first part has no sid= and nothing is started.
            String str[] = referrer.split("&");

            String sId = "";
            long id = 0;
            String roomNo = "";
            String passwd = "";

            // A single part only parses sid; with no room, no request is sent.
            if (str.length == 1) {
                String str2[] = str[0].split("sid=");
                if (str2.length > 1) {
                    sId = str2[1];
                    if ( TextUtils.isEmpty(sId) ) {
                        return;
                    }

                    try {
                        id = Long.parseLong(sId);
                    } catch (NumberFormatException e) {
                        Logger.error(this, "checkScheme() invalid sid");
                        return;
                    }
                }
            } else if (str.length > 1) {
                String str2[] = str[0].split("sid=");
                String str3[] = str[1].split("room=");
                // the password part is optional
                String str4[] = str.length > 2 ? str[2].split("passwd=") : new String[0];

                if (str2.length > 1) {
                    sId = str2[1];
                    if ( TextUtils.isEmpty(sId) ) {
                        finish();
                        return;
                    }

                    try {
                        id = Long.parseLong(sId);
                    } catch (NumberFormatException e) {
                        Logger.error(this, "checkScheme() invalid sid");
                        finish();
                        return;
                    }

                    // The password is Base64-decoded, and an IllegalArgumentException from
                    // malformed input finishes the activity.
                    if (str4.length > 1) {
                        try {
                            passwd = decodePasswd(str4[1]);
                        } catch (IllegalArgumentException e) {
                            Logger.error(this, "checkScheme() invalid passwd");
                            finish();
                            return;
                        }
                    }

                    // A missing room leaves roomNo empty, so parseInt throws and the activity
                    // finishes.
                    if (str3.length > 1) {
                        roomNo = str3[1];
                    }

                    int room;
                    try {
                        room = Integer.parseInt(roomNo);
                    } catch (NumberFormatException e) {
                        Logger.error(this, "checkScheme() invalid room");
                        finish();
                        return;
                    }

                    // The user's own phone number is passed both as the user id and as the sip
                    // argument.
                    String userId = Storage.getInstance().getEnv().getContactObject().getPhoneNumber();
                    startOpenListen2(getApplicationContext(),
                        room, userId, userId, passwd);
                }
            }
            Logger.debug(this, "checkScheme() strSid : " + sId
            + ", sid : " + id + ", passwd : " + passwd);

        }
    }

    /**
     * If getOpenListenInfo returns false, a toast is shown and the activity finishes. Otherwise
     * the response callback calls enterLauncher whatever the result or error is.
     */
    public final void startOpenListen2(final Context context, int roomNo,
                final String userId, String sip, String inputPw) {
        Logger.debug(this, "startOpenListen() roomNo=[%d], passwd=[%s]", roomNo,
                inputPw);
        
        boolean success = LssGroupCallAccessor.getOpenListenInfo(roomNo, userId, sip,
                inputPw, new TI2HTTPRequestVerifier.IHttpResponseExpansion() {
                    @Override
                    public void onResult(TI2HTTP.EHTTP_ERROR result, Object obj) {
                        enterLauncher(context);
                    }
                });
        
        if (!success) {
            ToastUtil.show(context,
                    getResources().getString(R.string.popup_error_groupcall_accept) );
            finish();
        }
    }
    
    /**
     * After 100 ms the runtime is read. Without one, the no-room layout shows for 5 seconds. With
     * one, a root layout is inflated, a GroupCallCallingView for the runtime's room becomes the
     * launcher layout, LauncherService starts with an empty argument and this activity finishes.
     */
    public final void enterLauncher(final Context context) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
                if (runtime == null) {
                    showLayout(context, R.layout.activity_open_cast_no_room);
                    finishDelayed(5000);
                } else {
                    RootLayout windowLayout = runtime.inflateRootLayout();
                    runtime.setLauncherLayout(new GroupCallCallingView(windowLayout,
                            runtime.getRoom(), false, false) );
                    LauncherService.start(context, "");
                    finish();
                }
            }
        }, 100);
    }

    public final void showLayout(Context context, final int resId) {
        setContentView(resId);
    }

    /**
     * i is the delay in milliseconds before finish runs on the handler; callers here pass 5000.
     */
    public final void finishDelayed(final int i) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, i);
    }


    /**
     * Decodes with Base64.DEFAULT and builds the String with the platform default charset; invalid
     * Base64 throws IllegalArgumentException, which parseInviteLink catches.
     */
    public String decodePasswd(String passwd) {
        return new String(Base64.decode(passwd, Base64.DEFAULT));
    }
}
