/*
 * Fetches the Firebase instance token when the service is started with an "fcm" command extra,
 * sends it to the server through the same ServerRequests.requestRegGcm call, and stops itself.
 * onStartCommand reads the command and calls registerFcm, which starts an AsyncTask that calls
 * fetchFcmToken only while no token is cached. fetchFcmToken attaches a completion listener, and
 * that listener stores the token in fcmToken and sends it. getInstanceId returns a Task at once,
 * so the token arrives later through the listener rather than inside doInBackground.
 */
package com.talrivia.skt_lmc.aid.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;

import unnamed.Logger;
import unnamed.ServerRequests;

public class FCMDaemonService extends Service {


    /*----- fcm ----------------------------------------------------------------------------------*/

    private String fcmToken;

    /**
     * doInBackground only starts the token lookup; onPostExecute then calls stopSelf on the main
     * thread.
     */
    private void registerFcm() {
        new AsyncTask<Void, Void, String> () {

            @Override
            protected String doInBackground(Void... params) {
                // Once a token is cached on this instance, no new lookup is started.
                if (fcmToken == null) {
                    fetchFcmToken();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                stopSelf();
            }

        }.execute(null, null, null);
    }

    private void fetchFcmToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // On failure the exception is logged, fcmToken stays null, and nothing is sent to
                // the server.
                if (!task.isSuccessful()) {
                    Logger.error(this, "getInstanceId failed", task.getException());
                    return;
                }

                // Get new Instance ID token
                fcmToken = task.getResult().getToken();

                // server
                if (fcmToken != null && fcmToken.length() > 0) {
                    // A null or empty token is not sent; the response listener only logs the token
                    // and ignores both the error and the result.
                    ServerRequests.requestRegGcm(fcmToken, new TI2HTTPRequestVerifier.IHttpResponse() {
                        @Override
                        public void onResult(TI2HTTP.EHTTP_ERROR error, String result) {
                            Logger.debug(this, "regist fcm : " + fcmToken);
                        }
                    });
                }
            }
        });
    }

    /*----- service ------------------------------------------------------------------------------*/

    @Override
    public void onCreate() {

        super.onCreate();

        Logger.debug(this, "start daemon service");

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        Logger.debug(this, "destroy daemon service");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent gets no handling at all.
        if (intent == null) {

            //i'm not care

        }

        // check command
        else {

            String command = intent.getStringExtra("command");

            if (command == null) {

                Logger.debug(this, "not found command");

                stopSelf();

            }

            else {

                Logger.debug(this, "command : " + command);

                // Only the exact string "fcm" starts registration; any other command is logged and
                // the service keeps running.
                if (command.equals("fcm")) {

                    // register fcm
                    registerFcm();

                }

            }

        }

        // Returns the default start mode of the base Service class.
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind to this service.
        return null;

    }

}
