/*
 * Tracks Bluetooth headset and A2DP links for audio routing and forwards their events to a
 * BluetoothListener. The outer class holds two integer codes. state is fed by headset connection,
 * headset proxy, audio and playing events, and scoState by A2DP connection, A2DP proxy and A2DP
 * error events. The non-static inner BluetoothStateAdapter writes both fields and calls the
 * listener, while its base BluetoothProfileBase requests profile proxies and receives system
 * broadcasts. Events arrive only after registerReceivers (broadcasts) or startHeadset/startA2dp
 * (proxy callbacks) have been called, and stopAll and unregisterReceivers undo those two steps.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.List;

public class BluetoothScoController {

    /**
     * Class.toString is used, so the tag reads "class " followed by the fully qualified name
     * rather than the simple name.
     */
    public static final String TAG = BluetoothScoController.class.toString();

    /**
     * Codes stored in state and scoState; 0 is the initial value before any event, and
     * getStateName and isConnected switch on these same numbers.
     */
    private static final int I_STATE_CONNECTED = 1;
    private static final int I_STATE_DISCONNECTED = 2;
    private static final int I_STATE_AUDIO_CONNECTED = 3;
    private static final int I_STATE_AUDIO_DISCONNECTED = 4;
    private static final int I_STATE_PLAYING = 5;
    private static final int I_STATE_NOTPLAYING = 6;
    private static final int I_STATE_ERROR = 7;

    public final Context context;
    /**
     * Headset-side and playback code, starting at 0; isConnected and setOn read only this field,
     * so A2DP connection changes alone never affect them.
     */
    public int state = 0;
    public BluetoothListener listener = null;
    public BluetoothStateAdapter profile = null;
    /**
     * A2DP-side code, written only by the inner adapter for A2DP connection, proxy and error
     * events; nothing in this class reads it.
     */
    public int scoState;

    public BluetoothScoController(Context context, BluetoothListener listener) {
        this.context = context;
        profile = new BluetoothStateAdapter(context);

        this.listener = listener;
    }

    // Returns 1 when enabling was requested, otherwise 2
    public static int setAdapterEnabled(boolean enabled) {
        BluetoothAdapter adapter = getAdapter();
        // Disabling also yields 2, the same as having no adapter; the boolean returned by
        // adapter.enable() is ignored, so 1 only means enable was called.
        int result = 2;
        if (adapter != null) {
            if (enabled) {
                adapter.enable();
                result = 1;
            } else {
                adapter.disable();
            }
        }

        return result;
    }

    /**
     * Returns true whenever an AudioManager is obtained, whether or not the SCO route actually
     * changed; false only when getSystemService yields null.
     */
    public static boolean setScoOn(Context context, boolean on) {
        AudioManager manager = getAudioManager(context);
        boolean result = false;
        if (manager != null) {
            manager.setBluetoothScoOn(on);
            result = true;
        }

        return result;
    }

    public static boolean isScoOn(Context context) {
        AudioManager manager = getAudioManager(context);
        return manager != null ? manager.isBluetoothScoOn() : false;
    }

    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Maps each code to its constant name for log lines, including 0, which has no constant here;
     * any value outside 0..7 gives "STATE UNKNOWN".
     */
    public String getStateName() {
        switch (state) {
            case 0:
                return "I_STATE_NONE";
            case 1:
                return "I_STATE_CONNECTED";
            case 2:
                return "I_STATE_DISCONNECTED";
            case 3:
                return "I_STATE_AUDIO_CONNECTED";
            case 4:
                return "I_STATE_AUDIO_DISCONNECTED";
            case 5:
                return "I_STATE_PLAYING";
            case 6:
                return "I_STATE_NOTPLAYING";
            case 7:
                return "I_STATE_ERROR";
            default: {
                return "STATE UNKNOWN";
            }
        }
    }

    public static BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothEnabled() {
        return isAdapterEnabled();
    }

    public static boolean isAdapterEnabled() {
        BluetoothAdapter adapter = getAdapter();
        boolean isEnabled = false;
        if (adapter != null) {
            isEnabled = adapter.isEnabled();
        }

        return isEnabled;
    }

    /**
     * Counts every code from an established link onward as connected: after an A2DP playing event
     * state is 5 and this returns true, while 0 (no event yet), 2 (headset disconnected) and 7
     * (error) return false.
     */
    public boolean isConnected() {
        switch (state) {
            case 0:
            case 2:
            case 7: {
                return false;
            }
            case 1:
            case 3:
            case 4:
            case 5:
            case 6: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Reports the AudioManager's A2DP routing flag, independent of whether a proxy was requested.
     */
    public boolean isA2dpOn() {
        BluetoothProfileBase p = profile;
        return p != null ? p.isA2dpOn() : false;
    }

    /**
     * SCO routing is changed only while state is 3 or 4; in any other state the request is logged
     * and false is returned without touching the AudioManager.
     */
    public boolean setOn(boolean on) {
        switch (state) {
            case I_STATE_AUDIO_CONNECTED:
            case I_STATE_AUDIO_DISCONNECTED: {
                return setScoOn(context, on);
            }

            default: {
                Logger.error(TAG, "|BLUETOOTH| setOn:" + on + " |state:" + getStateName());
                break;
            }
        }
        return false;
    }

    public boolean startHeadset() {
        BluetoothProfileBase p = profile;
        return p != null ? p.startHeadset() : false;
    }

    public boolean startA2dp() {
        BluetoothProfileBase p = profile;
        return p != null ? p.startA2dp() : false;
    }

    public void enableAdapter() {
        setAdapterEnabled(true);
    }

    public void registerReceivers() {
        BluetoothProfileBase p = profile;
        if (p != null) {
            p.registerReceivers();
        }
    }

    public void stopAll() {
        BluetoothProfileBase p = profile;
        if (p != null) {
            p.stopAll();
        }
    }

    public void unregisterReceivers() {
        BluetoothProfileBase p = profile;
        if (p != null) {
            p.unregisterReceivers();
        }
    }

    public interface BluetoothListener {
        void onAudioConnected3();

        void onAudioDisconnected3();

        void onConnected();

        void onDisconnected();

        void onScoConnected();

        void onDisconnect();

        void onError();

        void onPlaying();

        void onNotPlaying();
    }

    /**
     * Non-static inner class, so subclasses can write the controller's fields; each proxy field is
     * non-null only between its onServiceConnected and the matching stop call.
     */
    public abstract class BluetoothProfileBase {

        public final Context context;
        public BluetoothAdapter adapter = null;
        public BluetoothHeadset headset = null;
        public BluetoothA2dp a2dp = null;
        public AudioManager audioManager = null;
        /**
         * First device reported by whichever proxy connected last; both listeners overwrite it.
         */
        public BluetoothDevice connectedDevice;
        /**
         * These flags mean a proxy was requested and not yet released or failed, not that a device
         * is linked; they gate startHeadset, startA2dp and stopAll.
         */
        public boolean headsetConnected = false;
        public boolean a2dpConnected = false;
        public boolean receiverRegistered = false;
        /**
         * Invoked asynchronously once getProfileProxy in startHeadsetProfile has been accepted.
         */
        public final BluetoothProfile.ServiceListener headsetListener = new BluetoothProfile.ServiceListener() {
            @Override
            @TargetApi(11)
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                // Keeps the proxy and takes the first connected device; with none, the flag is
                // dropped so a later startHeadset asks again, and an error is reported for the
                // headset side.
                headset = (BluetoothHeadset) proxy;
                List<BluetoothDevice> devices = headset.getConnectedDevices();
                if (devices.size() > 0) {
                    connectedDevice = devices.get(0);
                    onScoConnected(false);
                } else {
                    headsetConnected = false;
                    onScoError(false);
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                // Releases the proxy when the service goes away, so the stale reference is not
                // reused, and clears the flag so that a later startHeadset requests it again.
                headsetConnected = false;
                stopHeadsetProfile();
            }
        };
        public final BluetoothProfile.ServiceListener a2dpListener = new BluetoothProfile.ServiceListener() {
            @Override
            @TargetApi(11)
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                // Same as the headset path, but passes true so the adapter updates scoState
                // instead of state.
                a2dp = (BluetoothA2dp) proxy;
                List<BluetoothDevice> devices = a2dp.getConnectedDevices();
                if (devices.size() > 0) {
                    connectedDevice = devices.get(0);
                    onScoConnected(true);
                } else {
                    a2dpConnected = false;
                    onScoError(true);
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                // Mirrors the headset listener: releases the A2DP proxy and clears the flag so
                // startA2dp will request it again.
                a2dpConnected = false;
                stopA2dpProfile();
            }
        };

        /**
         * One receiver serves all four actions registered in registerReceivers; each branch reads
         * EXTRA_STATE with a default that matches no case, so an intent lacking the extra only
         * reaches the logging default branch.
         */
        public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                int state;
                if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                    state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0x80000000);
                    switch (state) {
                        case 0 /*BluetoothHeadset.STATE_DISCONNECTED*/: {
                            Logger.debug("OEM", "BLUETOOTH |HEADSET| STATE_DISCONNECTED");
                            onDisconnected(false);
                            break;
                        }
                        case 2 /*BluetoothHeadset.STATE_CONNECTED*/: {
                            Logger.debug("OEM", "BLUETOOTH |HEADSET| STATE_CONNECTED");
                            onConnected(false);
                            break;
                        }
                        default: {
                            Logger.debug("OEM", "BLUETOOTH |HEADSET| STATE:" + state);
                            break;
                        }
                    }
                } else if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
                    state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0x80000000);
                    switch (state) {
                        case 10 /*BluetoothHeadset.STATE_AUDIO_DISCONNECTED*/: {
                            Logger.debug("OEM", "BLUETOOTH |HEADSET| STATE_AUDIO_DISCONNECTED");
                            onAudioDisconnected2();
                            break;
                        }
                        case 12 /*BluetoothHeadset.STATE_AUDIO_CONNECTED*/: {
                            Logger.debug("OEM", "BLUETOOTH |HEADSET| STATE_AUDIO_CONNECTED");
                            onAudioConnected2();
                            break;
                        }
                        default: {
                            Logger.debug("OEM", "BLUETOOTH |HEADSET| STATE:" + state);
                            break;
                        }
                    }
                } else if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                    // BluetoothHeadset.EXTRA_STATE is the key inherited from BluetoothProfile, so
                    // it also reads the state of A2DP broadcasts.
                    state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0x80000000);
                    switch (state) {
                        case 0 /*BluetoothA2dp.STATE_DISCONNECTED*/: {
                            Logger.debug("OEM", "BLUETOOTH |A2DP| STATE_DISCONNECTED");
                            onDisconnected(true);
                            break;
                        }
                        case 2 /*BluetoothA2dp.STATE_CONNECTED*/: {
                            Logger.debug("OEM", "BLUETOOTH |A2DP| STATE_CONNECTED");
                            onConnected(true);
                            break;
                        }
                        default: {
                            Logger.debug("OEM", "BLUETOOTH |A2DP| STATE:" + state);
                            break;
                        }
                    }
                } else if (action.equals(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED)) {
                    state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0x80000000);
                    switch (state) {
                        case 10 /*BluetoothA2dp.STATE_PLAYING*/: {
                            Logger.debug("OEM", "BLUETOOTH |A2DP| STATE_PLAYING");
                            onPlaying();
                            break;
                        }
                        case 11 /*BluetoothA2dp.STATE_NOT_PLAYING*/: {
                            Logger.debug("OEM", "BLUETOOTH |A2DP| STATE_NOT_PLAYING");
                            onNotPlaying();
                            break;
                        }
                        default: {
                            Logger.debug("OEM", "BLUETOOTH |A2DP PLAY| STATE:" + state);
                            break;
                        }
                    }
                }
            }
        };

        /**
         * getDefaultAdapter returns null on devices without Bluetooth; registerReceivers and
         * unregisterReceivers then return at once and the proxy requests fail.
         */
        public BluetoothProfileBase(Context context) {
            this.context = context;
            adapter = BluetoothAdapter.getDefaultAdapter();
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        /**
         * The first call stores the result of startHeadsetProfile; once that is true, later calls
         * return true without a new request until a proxy callback or stopAll clears the flag.
         */
        public boolean startHeadset() {
            if (!headsetConnected) {
                headsetConnected = true;
                headsetConnected = startHeadsetProfile();
            }
            return headsetConnected;
        }

        /**
         * Requires an adapter and off-call SCO support; true only means the proxy request was
         * accepted, and the proxy itself arrives later in headsetListener.
         */
        @TargetApi(11)
        public final boolean startHeadsetProfile() {
            boolean result = false;
            if (adapter != null && audioManager.isBluetoothScoAvailableOffCall()) {
                if (adapter.getProfileProxy(context, headsetListener, BluetoothProfile.HEADSET)) {
                    result = true;
                    Logger.debug(TAG, "startBluetooth11() succeeded");
                }
            }

            return result;
        }

        /**
         * Same rules as startHeadset, applied to the A2DP flag and proxy.
         */
        public boolean startA2dp() {
            if (!a2dpConnected) {
                a2dpConnected = true;
                a2dpConnected = startA2dpProfile();
            }
            return a2dpConnected;
        }

        /**
         * Uses the same adapter and SCO-availability checks as the headset path before asking for
         * the A2DP proxy.
         */
        @TargetApi(11)
        public final boolean startA2dpProfile() {
            boolean result = false;
            if (adapter != null && audioManager.isBluetoothScoAvailableOffCall()) {
                if (adapter.getProfileProxy(context, a2dpListener, BluetoothProfile.A2DP)) {
                    result = true;
                    Logger.debug(TAG, "startBluetoothA2dp() succeeded");
                }
            }

            return result;
        }

        /**
         * The same receiver is registered once per action; receiverRegistered keeps a second call
         * from adding the four filters again.
         */
        public void registerReceivers() {
            if (adapter == null || receiverRegistered) {
                return;
            }

            Logger.debug("OEM", "[OEM] stateReceiver:register");
            context.registerReceiver(stateReceiver,
                    new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
            context.registerReceiver(stateReceiver,
                    new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED));
            context.registerReceiver(stateReceiver,
                    new IntentFilter(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED));
            context.registerReceiver(stateReceiver,
                    new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED));
            receiverRegistered = true;
        }

        /**
         * Acts only when a proxy was requested; both flags are cleared before the proxies are
         * closed so later start calls issue new requests, then onProfileDisconnect(false) runs
         * while state and scoState keep their values.
         */
        public void stopAll() {
            if (headsetConnected || a2dpConnected) {
                headsetConnected = false;
                a2dpConnected = false;
                stopA2dpProfile();
                stopHeadsetProfile();
                onProfileDisconnect(false);
            }
        }

        /**
         * A single unregisterReceiver call removes all four filter registrations of stateReceiver.
         */
        public void unregisterReceivers() {
            if (adapter == null || (!receiverRegistered)) {
                return;
            }

            Logger.debug("OEM", "[OEM] stateReceiver:unregister");
            context.unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }

        @TargetApi(11)
        public void stopA2dpProfile() {
            // A second call finds a2dp already null and only logs, so stopAll and
            // onServiceDisconnected may both reach this.
            if (a2dp != null) {
                adapter.closeProfileProxy(BluetoothProfile.A2DP, a2dp);
                a2dp = null;
            }
            Logger.debug(TAG, "stopBluetootha2dp()");
        }

        @TargetApi(11)
        public void stopHeadsetProfile() {
            if (headset != null) {
                adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
                headset = null;
            }
            Logger.debug(TAG, "stopBluetooth11()");
        }

        /**
         * Returns false when no AudioManager was obtained.
         */
        public boolean isA2dpOn() {
            boolean isOn;
            if (audioManager != null) {
                isOn = audioManager.isBluetoothA2dpOn();
            } else {
                isOn = false;
            }

            return isOn;
        }

        /**
         * The boolean tells whether the event came from A2DP (true) or the headset (false);
         * stopAll always passes false to onProfileDisconnect.
         */
        public abstract void onScoConnected(boolean a2dpConnected);

        public abstract void onAudioConnected2();

        public abstract void onProfileDisconnect(boolean a2dpConnected);

        public abstract void onAudioDisconnected2();

        public abstract void onScoError(boolean a2dpConnected);

        public abstract void onNotPlaying();

        public abstract void onConnected(boolean a2dpConnected);

        public abstract void onPlaying();

        public abstract void onDisconnected(boolean a2dpConnected);
    }

    /**
     * Turns each base callback into a code and a listener call: events flagged true write
     * scoState, other events write state, onProfileDisconnect writes neither, and every listener
     * call is skipped when listener is null.
     */
    public class BluetoothStateAdapter extends BluetoothProfileBase {
        public BluetoothStateAdapter(Context context) {
            super(context);
        }

        @Override
        public void onScoConnected(boolean a2dpConnected) {
            // A headset proxy connection sets state straight to 3, which is one of the two codes
            // under which setOn acts.
            if (a2dpConnected) {
                scoState = I_STATE_CONNECTED;
            } else {
                state = I_STATE_AUDIO_CONNECTED;
            }
            if (listener != null) {
                listener.onScoConnected();
            }
        }

        @Override
        public void onAudioConnected2() {
            Logger.debug("OEM", "onAudioConnected()");
            state = I_STATE_AUDIO_CONNECTED;
            if (listener != null) {
                listener.onAudioConnected3();
            }
        }

        @Override
        public void onProfileDisconnect(boolean a2dpConnected) {
            if (listener != null) {
                listener.onDisconnect();
            }
        }

        @Override
        public void onAudioDisconnected2() {
            Logger.debug("OEM", "onAudioDisconnected()");
            state = I_STATE_AUDIO_DISCONNECTED;
            if (listener != null) {
                listener.onAudioDisconnected3();
            }
        }

        @Override
        public void onScoError(boolean a2dpConnected) {
            if (a2dpConnected) {
                scoState = I_STATE_ERROR;
            } else {
                state = I_STATE_ERROR;
            }
            if (listener != null) {
                listener.onError();
            }
        }

        @Override
        public void onConnected(boolean a2dpConnected) {
            if (a2dpConnected) {
                scoState = I_STATE_CONNECTED;
            } else {
                state = I_STATE_CONNECTED;
            }
            if (listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onNotPlaying() {
            state = I_STATE_NOTPLAYING;
            if (listener != null) {
                listener.onNotPlaying();
            }
        }

        @Override
        public void onDisconnected(boolean a2dpConnected) {
            if (a2dpConnected) {
                scoState = I_STATE_DISCONNECTED;
            } else {
                state = I_STATE_DISCONNECTED;
            }
            if (listener != null) {
                listener.onDisconnected();
            }
        }

        @Override
        public void onPlaying() {
            state = I_STATE_PLAYING;
            if (listener != null) {
                listener.onPlaying();
            }
        }
    }
}
