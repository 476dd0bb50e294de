/*
 * Registers the device with Google Cloud Messaging when the service is started with a "gcm"
 * command extra, then reports the registration id to the server through
 * ServerRequests.requestRegGcm and stops itself. onStartCommand reads the command and calls
 * registerGcm, which does the blocking registration in an AsyncTask. The gcm and registrationId
 * fields are shared between the service, that task and the server callback. An intent without a
 * command stops the service at once, while a null intent or any other command leaves it running.
 */
package com.talrivia.skt_lmc.aid.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;

import java.io.IOException;

import unnamed.Logger;
import unnamed.ServerRequests;

public class DaemonService extends Service {


    /*----- gcm ----------------------------------------------------------------------------------*/

    private GoogleCloudMessaging gcm = null;
    /**
     * Written by the background task and read again inside the server callback for logging.
     */
    private String registrationId = null;

    /**
     * The blocking register call runs in doInBackground to stay off the main thread; onPostExecute
     * then calls stopSelf on the main thread whether registration worked or not.
     */
    private void registerGcm() {
        new AsyncTask<Void, Void, String> () {

            @Override
            protected String doInBackground(Void... params) {
                try {

                    // gcm res
                    if (gcm == null) {
                        // Created lazily on first use and reused afterwards, since the field
                        // outlives each task.
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }

                    registrationId = gcm.register("YOUR_GCM_SENDER_ID");

                    // server
                    if (registrationId != null && registrationId.length() > 0) {
                        ServerRequests.requestRegGcm(registrationId, new TI2HTTPRequestVerifier.IHttpResponse() {
                            @Override
                            public void onResult(TI2HTTP.EHTTP_ERROR error, String result) {

                                // The id is logged whatever error value the request reports.
                                Logger.debug(this, "regist gcm : " + registrationId);

                            }
                        });
                    }

                } catch (IOException e) {

                    // An IOException is only printed, and execution still reaches return null, so
                    // onPostExecute stops the service.
                    e.printStackTrace();

                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {

                stopSelf();

            }

        }.execute(null, null, null);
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

                // Only the exact string "gcm" starts registration; any other command is logged and
                // the service keeps running.
                if (command.equals("gcm")) {

                    // register gcm
                    registerGcm();

                }

            }

        }

        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;

    }

}
