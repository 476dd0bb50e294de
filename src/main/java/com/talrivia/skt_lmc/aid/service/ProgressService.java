/*
 * Shows a full-screen loading overlay that swallows touches while work runs. Callers use the
 * static showFullLoading2 or showFullLoading3 and stopFullLoading2. The static fullLoading flag
 * pairs each show with one stop, and the static dimAmount carries the background alpha into the
 * service, since the start intent has no extras. onCreate prepares the window parameters,
 * onStartCommand adds the LoadingView, and onDestroy removes it; the destroyed flag keeps a view
 * from being added after the service has ended.
 */
package com.talrivia.skt_lmc.aid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.talrivia.skt_lmc.R;

import unnamed.Logger;

/**
 * 설명 로딩 이미지 뷰 처리를 수행함
 */
public class ProgressService extends Service {
    /**
     * Set in onDestroy and checked twice in onStartCommand, so a start that arrives after
     * destruction adds nothing.
     */
    public boolean destroyed = false;

    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public LoadingView loadingView;

    /**
     * Static so that it spans service instances: true from a show call until the matching stop
     * call.
     */
    public static boolean fullLoading = false;
    /**
     * Background alpha as a fraction from 0 to 1, read by onStartCommand when it builds the view.
     */
    public static float dimAmount = 0;

    /**
     * 로딩 이미지 뷰 생성
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // The overlay window type depends on the platform level, and API 26 and later use a
        // different type than older releases.
        int windowType = 2007;
        if(Build.VERSION.SDK_INT >= 26){
            windowType = 2038;
        }

        // Full-screen translucent window; without a not-focusable flag it can take focus, so the
        // back key listener receives keys.
        int windowFlags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                windowType,
                windowFlags,
                PixelFormat.TRANSLUCENT
        );

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void onDestroy() {
        Logger.info("ProgressService", "onDestroy()");
        destroyed = true;

        try {
            Logger.info("ProgressServie", "onDestroy() remove View");
            // Guarded because loadingView is null or not attached when no view was ever added.
            windowManager.removeView(loadingView);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("ProgressServie", "onDestroy() remove error");
        }
        super.onDestroy();
    }

    /**
     * 사용자 입력 차단을 위해 전체 화면 로딩 뷰를 윈도우 최상위에 추가함
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (destroyed) {
            Logger.debug("ProgressServie", "onStartCommand() but already stopped");
            return Service.START_NOT_STICKY;
        }
        Logger.info("ProgressServie", "onStartCommand()");

        loadingView = new LoadingView(getApplicationContext());
        // Alpha is 255 times dimAmount over black: 0.5 gives 127, and 0 from showFullLoading3
        // gives a fully transparent layer that still blocks input.
        loadingView.setBackgroundColor(Color.argb((int) (255 * dimAmount), 0, 0, 0));
        loadingView.requestFocus();
        // Consumes every touch so that the views underneath cannot be used while loading is shown.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // addView 전에 서비스가 종료되었으면 뷰를 추가하지 않음
        if (destroyed) {
            Logger.debug("ProgressServie", "onStartCommand() addView. but already service is destroyed");
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        // The key listener and touch-mode focus are set after the view is added, so the back key
        // can stop the service.
        windowManager.addView(loadingView, layoutParams);
        loadingView.setOnKeyListener(keyListener);
        loadingView.setFocusableInTouchMode(true);

        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 로딩 이미지 뷰 처리를 수행함
     */
    public class LoadingView extends LinearLayout {

        /**
         * Inflates the loading layout into this view, so the view serves as its own layout root.
         */
        public LoadingView(Context context) {

            super(context);

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.progress_loading, this);

        }

        @Override
        public void onAttachedToWindow() {
            Logger.debug(this, "devuser onAttachedToWindow()", new Object[0]);
            setViewAttached(true);
            super.onAttachedToWindow();
        }

        @Override
        public void onDetachedFromWindow() {
            Logger.debug(this, "devuser onDetachedFromWindow()", new Object[0]);
            setViewAttached(false);
            super.onDetachedFromWindow();
        }
    }

    /**
     * Returns its argument and stores nothing, so the attach and detach callbacks keep no state.
     */
    public static boolean setViewAttached(boolean yn) {
        return yn;
    }

    /**
     * Consumes every key; a released back key stops the service, and onDestroy then removes the
     * view.
     */
    public final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // 백키 처리
                        Logger.info("ProgressServie", "|BACK KEY| stop Self");
                        ProgressService.this.stopSelf();
                        break;
                }
            }

            return true;
        }
    };

    /**
     * 로딩 색상처리를 위한 Full Loading 처리를 수행함
     *
     * @param dimAmount (배경 음영 처리를 위한 투명 Alpha값)
     */
    public static void showFullLoading2(Context context, float dimAmount, String where) {
        // A second show while one is active is ignored, including its dimAmount.
        if (fullLoading == false) {
            fullLoading = true;

            ProgressService.dimAmount = dimAmount;
            context.startService(new Intent(context, ProgressService.class));
            Logger.debug(ProgressService.class.toString(), "[" + where + "] devuser showFullLoading()", new Object[0]);
        } else {
            Logger.debug("ProgressServie", "showFullLoading() but already showing");
        }

    }

    public static void showFullLoading3(Context context, String where) {
        showFullLoading2(context, 0.0f, where);
    }

    /**
     * Stops the service only after a show; repeated stops only log.
     */
    public static void stopFullLoading2(Context context, String where) {
        if (fullLoading) {
            context.stopService(new Intent(context, ProgressService.class));
            Logger.debug(ProgressService.class.toString(), "[" + where + "] devuser stopFullLoading()", new Object[0]);

            fullLoading = false;
        } else {
            Logger.debug("ProgressServie", "stopFullLoading() but already stopped");
        }
    }

}
