/*
 * Hosts the main screen. On creation it sends users without the intro flag to IntroActivity;
 * otherwise it builds a MainUI on the root layout, registers for local notify broadcasts and
 * EventBus events, and starts a ConfigLoadTask that requests compound info and then loads history,
 * with the push load chained after history progress. Each resume starts session tracking and the
 * Facebook event logger on worker threads. It then either re-broadcasts a running group call's
 * launchers or acts on a stored incoming-call number. Window focus triggers an overlay-permission
 * check whose popup opens the system settings screen (request code 1, handled in onActivityResult)
 * or closes the task.
 */
package com.talrivia.skt_lmc.ui.activity;


import unnamed.Logger;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.facebook.appevents.AppEventsLogger;
import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.receiver.NotifyReceiver;
import com.talrivia.skt_lmc.aid.service.DaemonService;
import com.talrivia.skt_lmc.aid.service.RetryLauncherService;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.AppSession;
import unnamed.BackPressGuard;
import unnamed.BaseLayout;
import unnamed.DebugFormat;
import unnamed.DebugLog;
import unnamed.EventBus;
import unnamed.EventMessage;
import unnamed.EventPopup;
import unnamed.GoogleAnalyticsLogger;
import unnamed.GroupNameUtil;
import unnamed.HistoryManager;
import unnamed.LoadCompleteListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.LssGroupCallAccessor;
import unnamed.MainUI;
import unnamed.NetworkChecker;
import unnamed.PhoneInfo;
import unnamed.PhoneNumberUtil2;
import unnamed.PopupNormalDialog;
import unnamed.PrefStore;
import unnamed.ContactSyncManager;
import unnamed.ServiceMonitor;
import unnamed.SessionTracker;

public class MAIN extends AbstractBaseActivity implements Observer, LoadCompleteListener
{
    // MainUI
    public BaseLayout mainView = null;
    
    /**
     * Holds the overlay-permission popup while it exists; its dismiss listener sets this back to
     * null, so non-null means a popup was created and has not been dismissed yet.
     */
    public PopupNormalDialog overlayPopup;
    /**
     * Created in onCreate after the intro check, so the delayed posts in onResume and
     * checkOverlayPermission2 rely on onCreate having passed that check.
     */
    public Handler handler = null;
    
    /**
     * Static copy of this activity's task id, set in onCreate and reset to 0 in onDestroy, so
     * other code can read it through getTaskId2 while an instance is alive.
     */
    public static int taskId = 0;
    public static int getTaskId2() { return taskId; }
    
    /**
     * Decides the final back press in onRootBackPressed; the app exits only when its
     * handleBackPress returns true.
     */
    public BackPressGuard closeDialog = null;
    
    /**
     * Registered with LocalBroadcastManager for NotifyReceiver.actionName in onCreate and
     * unregistered in onDestroy, so it only fires while this activity exists.
     */
    public BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Logger.debug(this, "devuser MAIN onReceive() intent [%s]", intent);
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            
            DebugLog.logIntent(this, "onReceive", intent);
            Logger.debug(this, "devuser action [%s]", action);

            // A notify broadcast with a non-null notifyId first removes every layout stacked above
            // the main view. The id PROMOTION then pushes the main view again, while UNSPECIFIED
            // and all other ids leave the stack at the main view.
            if (action.equals(NotifyReceiver.actionName)) {
                String id = null;
                if ( intent.hasExtra("notifyId") ) {
                    id = intent.getStringExtra("notifyId");
                }
                Logger.debug(this, "devuser notifyid [%s]", id);

                if (id == null) {
                    return;
                }

                rootLayout.removeLayoutsAbove(mainView);
                if (id.equals("PROMOTION")) {
                    rootLayout.pushLayout(mainView, false);
                } else if (id.equals("UNSPECIFIED")) {
                }
            }
        }
    };
    
    /**
     * Starts SessionTracker on a new thread, but only when a network is connected. It is called
     * from each onResume and paired with stopBackgroundWork in onPause. The try covers only the
     * connectivity check and thread start, not the work inside run.
     */
    public final void prefetchConfig() {
        try {
            if (NetworkChecker.isNetworkConnected(this)) {
                new Thread(new Runnable() {
                    public void run() {
                        SessionTracker.start(MAIN.this);
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Creates a Facebook AppEventsLogger for the app id resource on a worker thread, again only
     * when online; the returned logger is not stored.
     */
    public final void initFacebookLogger() {
        try {
            if (NetworkChecker.isNetworkConnected(this)) {
                new Thread(new Runnable() {
                    public void run() {
                        AppEventsLogger.newLogger(MAIN.this.getApplicationContext(),
                                getString(R.string.facebook_app_id));
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Stops SessionTracker on a worker thread from onPause; like the start in prefetchConfig, it
     * is skipped when no network is connected.
     */
    public final void stopBackgroundWork() {
        try {
            if (NetworkChecker.isNetworkConnected(this)) {
                new Thread(new Runnable() {
                    public void run() {
                        SessionTracker.stop();
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Runs runConfigProc and then runLoadHistory off the main thread, then reports to callback on
     * the UI thread. onCreate passes the activity itself, whose onCompleteFLoader only logs. A
     * null callback would make onPostExecute throw NullPointerException.
     */
    public class ConfigLoadTask extends AsyncTask<String, Integer, Object> {
        public LoadCompleteListener callback = null;
        
        public ConfigLoadTask(LoadCompleteListener callback) {
            super();
            this.callback = callback;
        }
        
        public void onPreExecute() {
            super.onPreExecute();
        }
        
        /**
         * Results of both steps arrive through listener callbacks, not through the return value,
         * which is always null.
         */
        public Object doInBackground(String... args) {
            Logger.debug(this, "devuser doInBackground()");
            runConfigProc();
            runLoadHistory();
            
            return null;
        }
        
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            
            Logger.debug(this, "devuser onPostExecute()");
            
            // Passes null, so the listener never receives a result list.
            callback.onCompleteFLoader(null);
        }
    }
    
    public interface BooleanCallback {
        void onResult(boolean result);
    }
    
    @Override
    public void onCompleteFLoader(List<Object> result) {
        Logger.debug(this, "devuser onCompleteFLoader()");
    }
    
    /**
     * Requests compound info through LssGroupCallAccessor; the response callback only logs the
     * error code and discards jsonData.
     */
    public final void runConfigProc() {
        Logger.debug(this, "devuser configProc()");
        
        LssGroupCallAccessor.getCompoundInfo(new
        TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR result,
            String jsonData) {
                Logger.debug(this,
                "devuser configProc() result [%d]",
                result.getCode());
            }
        });
        
    }
    
    /**
     * Loads history only if HistoryManager is idle. Every progress report sets an APP flag and
     * then calls runLoadPush, so the push load is started from history progress rather than from
     * onCreate. State 3 goes through setHistoryLoadedNotify(true, false), and any other state
     * through setHistoryLoaded(true).
     */
    public final void runLoadHistory() {
        Logger.debug(this, "devuser startLoadHistory()");
        
        HistoryManager.loadHistoryIfIdle(
        new HistoryManager.ProgressListener() {
            @Override
            public void onProgress(int state, int totalCount,
            int completeCount) {
                if (state == 3) {
                    APP.setHistoryLoadedNotify(true, false);
                } else {
                    APP.setHistoryLoaded(true);
                }
                
                runLoadPush();
            }
        });
    }
    
    /**
     * Starts an asynchronous history load whose listener only logs, and only when the state is 3,
     * the same value runLoadHistory treats separately.
     */
    public final void runLoadPush() {
        Logger.debug(this, "devuser startLoadPush()");
        HistoryManager.loadHistoryAsync(new HistoryManager.ProgressListener() {
            @Override
            public void onProgress(int state, int totalCount, int completeCount) {
                if (state == 3) {
                    Logger.debug(this, "devuser startLoadPush() end");
                }
            }
        });
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Logger.debug(this, "onCreate");
        // The ServiceMonitor is constructed here and no reference to it is kept.
        new ServiceMonitor(this);
        
        GoogleAnalyticsLogger.sendCodeEvent(7
        , this);
        
        {
            Logger.debug(this, "IntroFlag=" + Storage.getInstance().isIntroFlag()
            );
                    
            // Until the intro flag is set, the user is sent to IntroActivity and this activity
            // finishes before any receiver, layout, handler or task is set up.
            if (!Storage.getInstance().isIntroFlag()) {
                // 일단은 앱인트로로 ~~
                startActivity(new Intent(this, IntroActivity.class));
                finish();
                return;
            }
        }
        
        taskId = this.getTaskId();
        
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver,
        new IntentFilter(NotifyReceiver.actionName));
        
        // The root layout must exist before MainUI is built on it and pushed as the bottom layer;
        // notifyReceiver's removeLayoutsAbove relies on this main view being in the stack.
        initRootLayout(this, R.layout.activity_main);
        mainView = new MainUI(this, rootLayout);
        rootLayout.pushLayout(mainView, false);
        
        EventBus.register(this);
        handler = new Handler();
        
        closeDialog = new BackPressGuard(this, R.string.common_close);
        // Storage keeps this activity as its current activity from here on.
        Storage.getInstance().setActivity(this);
        
        // Runs only after mainView exists, because handleViewIntent casts and uses it.
        handleIntent(getIntent());
        
        // Background loading starts after the main UI is in place; DaemonService is then started
        // with the command extra set to gcm.
        ConfigLoadTask task = new ConfigLoadTask(this);
        task.execute();
        startService(new Intent(this, DaemonService.class).putExtra("command", "gcm"));
    }
    
    @Override
    public void onResume() {
        Logger.debug(this, "devuser onResume()");
        
        // Both the bottom layout and the billing layout are passed with false against the shared
        // bottom background layout on each resume.
        if (mainView != null) {
            rootLayout.attachOrDetachViews( ((MainUI) mainView).getBottomBackgroundLayout(),
            ( (MainUI) mainView).getBottomLayout(), false);
            
            rootLayout.attachOrDetachViews( ((MainUI) mainView).getBottomBackgroundLayout(),
            ( (MainUI) mainView).getBillingLayout(), false);
        }
        super.onResume();
        
        initFacebookLogger();
        prefetchConfig();
        
        // When a group call is running, its launchers are broadcast with execute and main after
        // 300 ms. The runtime is read again at that moment and nothing is sent if it has become
        // null meanwhile.
        if (Storage.getInstance().isTgroupOnRunning()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
                    if (runtime == null) {
                        return;
                    }
                    runtime.broadcastRuntimeLaunchers(MAIN.this,
                        "execute",
                        "main");
                }
            }, 300);
        } else {
            // Otherwise a stored incoming number under incomming_no is acted on. An empty or
            // missing value ends onResume. If the phone is still off-hook, the retry launcher
            // service receives the number; otherwise the key is removed so later resumes ignore
            // it.
            String incomingCall = PrefStore.getString(this,
                    "incomming_no");
            Logger.debug(this, "incomming_call = [%s]", incomingCall);
                    
            if ( TextUtils.isEmpty(incomingCall) ) {
                return;
            }
            
            if ( PhoneInfo.isCallOffhook(this) ) {
                startRetryLauncher2(this, incomingCall);
            } else {
                Logger.debug(this, "delete incomming_no = [%s]", incomingCall);
                PrefStore.remove(this, "incomming_no");
            }
        }
    }
    
    @Override
    public void onPause() {
        Logger.debug(this, "onPause()");
        stopBackgroundWork();
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        // Resetting to 0 marks that this main activity is gone for anyone reading getTaskId2.
        taskId = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            IntroActivity.isPermissionShow = false;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
        
        super.onDestroy();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.debug(this, "devuser onWindowFocusChanged() hasFocus=[%b]", hasFocus);
        // Runs on every focus gain, so returning from the overlay settings screen or closing a
        // dialog repeats the check.
        if (hasFocus) {
            checkOverlayPermission2();
        }
    }
        
    @Override
    public void update(Observable observable, Object data) {
        // Called by the AppSession observable this activity registers with through EventBus. The
        // casts expect those types and throw ClassCastException for any others. Event type 10014
        // clears the MainUI badge to 0 and finishes the activity; all other types are ignored.
        AppSession app = (AppSession)observable;
        EventMessage ev = (EventMessage)data;
        if ( (app == null) || (ev == null) ) {
            return;
        }
        
        Logger.debug(this, "devuser update [%s]",
            DebugFormat.eventName(ev.getType() ) );
        switch (ev.getType() ) {
            
            case 10014:
                MainUI main = MainUI.getUniqueMainUI();
                main.updateBadge(0);
                
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
    
    /**
     * Used for both the launching intent and onNewIntent; only run_type external is processed
     * further.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        
        String runType = intent.getStringExtra("run_type");
        if (runType != null) {
            Logger.debug(this, "devuser intent run_type [%s]",
                    intent.getStringExtra("run_type"));
                    
            if (runType.equals("external")) {
                handleViewIntent(intent);
            }
        }
    }
    
    public final void handleViewIntent(Intent intent) {
        String viewType = intent.getStringExtra("view_type");
        if (viewType == null) {
            Logger.debug(this, "devuser intent view_type [%s]", viewType
            );
            return;
        }
        
        Logger.debug(this, "devuser intent view_type [%s]", viewType);
        
        if (viewType.equals("main")) {
            if (intent.hasExtra("call_type")
            && intent.hasExtra("phone_nums")) {
                String callType = intent.getStringExtra("call_type");
                String phoneList = intent.getStringExtra("phone_nums");
                
                if (callType.equals("immediately") || callType.equals("0") ) {
                } else if (callType.equals("reserve") ) {
                } else if (callType.equals("1") ) {
                }
                
                // phone_nums is split on ampersands, so a&b gives two entries. Each entry is
                // normalized and then skipped if empty, equal to the user's own normalized number,
                // invalid, or unknown to ContactSyncManager. The remaining contacts are shown in
                // MainUI only if at least one is left.
                String[] strArr = phoneList.split("&");
                if (strArr == null) {
                    return;
                }
                
                ArrayList<ContactObject> addlist = new ArrayList<ContactObject>();
                String meNum = PhoneInfo.getCachedPhoneNumber(this);
                meNum = PhoneNumberUtil2.normalizeNumber(meNum);
                
                for (int i = 0; i < strArr.length; i++) {
                    String tel = PhoneNumberUtil2.normalizeNumber(strArr[i]);
                    if ( GroupNameUtil.isEmptyName(tel) ) {
                        continue;
                    }
                    
                    if ( tel.equals(meNum) ) {
                        continue;
                    }
                                
                    if ( !PhoneNumberUtil2.isValidPhone(tel)) {
                        continue;
                    }
                    
                    ContactObject contactObject = ContactSyncManager.getContactByNumber(tel);
                    if (contactObject != null) {
                        Logger.debug(this, "recv phonenumber :" + contactObject.getDisplayName());
                        addlist.add(contactObject);
                    }
                }
                
                if (addlist.size() > 0) {
                    ( (MainUI) mainView).setViewContacts(addlist);
                }
            }
        } else if (viewType.equals("history") ) {
            ( (MainUI) mainView).refreshView();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode,
    Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        Logger.debug(this, "devuser onActivityResult:" + requestCode + " result:"
        + resultCode);
        
        // Request code 1 is the overlay settings screen opened from showOverlayPopup. Once
        // permission is granted, an open popup is dismissed, and its dismiss listener then clears
        // overlayPopup.
        if (requestCode == 1 && hasOverlayPermission() ) {
            if (overlayPopup == null) {
                return;
            }
            overlayPopup.dismiss();
            
        }
    }
    
    @Override
    public void onBackPressed() {
        // MainUI gets two chances to consume the key: first by closing an editing menu, then by
        // its own back handling. Only when both decline does the default back behaviour run.
        if ( ( (MainUI) mainView).closeEditingMenu() ) {
            return;
        }
        if ( ( (MainUI) mainView).handleBackPress() ) {
            return;
        }
        
        super.onBackPressed();
    }
    
    @Override
    public void onRootBackPressed() {
        Logger.debug(this, "devuser onExit()");
        // MainUI may consume the key first. Otherwise closeDialog decides, and EventBus.exitApp
        // runs only when it returns true.
        if ( ( (MainUI) mainView).onBackKeyPressed() ) {
            return;
        }
        
        if ( closeDialog.handleBackPress() ) {
            EventBus.exitApp(this);
        }
    }
    
    /**
     * Returns false below M, where Settings.canDrawOverlays does not exist. Callers therefore
     * check the SDK level first, as checkOverlayPermission2 does.
     */
    public final boolean hasOverlayPermission() {
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = Settings.canDrawOverlays(getApplicationContext());
        }
        return hasPermission;
    }
    
    /**
     * On M and later without permission, a popup is scheduled for 1000 ms later, unless at that
     * time an event popup is both showing and animating. Any existing popup is dismissed right
     * away, before the delayed run, so showOverlayPopup then builds a fresh one.
     */
    public void checkOverlayPermission2() {
        Logger.debug(this, "checkOverlayPermission() ");
        
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.M) {
            Logger.debug(this, "No overlay is required. [SDK=[%d]]", sdkVersion);
            return;
        }
        
        if ( hasOverlayPermission() ) {
            Logger.debug(this, "you can already draw overlays.");
            return;
        }
        
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.debug(this,
                    "checkOverlayPermission() EventPopupWindow.hasLoading=[%b] EventPopupWindow.isLoadingComplete=[%b]",
                    EventPopup.popupShowing, EventPopup.eventAnimating);
                if (EventPopup.popupShowing && EventPopup.eventAnimating) {
                    Logger.debug(this, "devuser 이벤트 팝업이 있습니다.");
                } else {
                    showOverlayPopup(null,
                        getString(R.string.popup_permission_overlay_msg) );
                }
            }
        }, 1000);
        
        if (overlayPopup != null) {
            overlayPopup.dismiss();
        }
    }
    
    /**
     * Does nothing while a popup is already showing. The right button opens the overlay permission
     * settings for this package with request code 1. The left button calls finishAffinity, closing
     * this activity and those below it with the same affinity. title may be null, as
     * checkOverlayPermission2 passes.
     */
    public final void showOverlayPopup(String title, String content) {
        if ( (overlayPopup != null) && overlayPopup.isShowing() ) {
            Logger.debug(this, "showOverlayPermissionPopup is showing~");
            return;
        }
        
        overlayPopup = new PopupNormalDialog(getApplicationContext(), rootLayout);
        overlayPopup.setContent(title, content, R.drawable.button_text_cancel,
            R.drawable.button_text_check);
        overlayPopup.setListener(new PopupNormalDialog.PopupButtonListener() {
            public void onRightClick() {
                Logger.debug(this, "devuser onPositiveClick()");
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName() ));
                                
                MAIN.this.startActivityForResult(intent, 1);
            }
            
            public void onLeftClick() {
                MAIN.this.finishAffinity();
            }
        });
        
        overlayPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the field here lets the next showOverlayPopup call create a new popup.
                overlayPopup = null;
            }
        });
        
        overlayPopup.showAtAnchor();
    }
    
    /**
     * The intent is built from this activity, but the passed context starts the service. From O
     * on, startForegroundService is used, which requires the service to call startForeground
     * shortly after it starts.
     */
    public final void startRetryLauncher2(Context context, String incomingNo) {
        Logger.debug(this, "startRetryLauncher()");
        
        Intent retryIntent = new Intent(this, RetryLauncherService.class);
        retryIntent.putExtra("incomming_no",
                incomingNo);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(retryIntent);
        } else {
            context.startService(retryIntent);
        }
    }
}
