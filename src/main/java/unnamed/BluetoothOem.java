/*
 * Wraps a BluetoothScoController so UI views can switch Bluetooth SCO audio, speakerphone and
 * microphone mute, and relays controller events to one StateListener. The constructor builds the
 * controller and registers its receivers through initController, and release() stops the
 * controller and unregisters them. The public enabled and state fields are shared between the
 * controller callbacks and setBluetoothOn/queryBluetoothState, which can both reassign enabled.
 * Status toasts go through showStatusToast, which produces text only for button type 5.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.talrivia.skt_lmc.R;

public class BluetoothOem {
    public final Context context;

    /**
     * Null until initController assigns it; the constructor calls initController, so an instance
     * built through the constructor has a controller.
     */
    public BluetoothScoController bluetooth = null;
    /**
     * Receives the relayed controller events; each forwarding callback checks it for null, so
     * events arriving before setListener are dropped.
     */
    public StateListener listener;

    public BluetoothOem(Context context) {
        this.context = context;
        initController();
    }

    public void toggleView(View view) {
        this.toggleViewWithState(view, false);
    }

    public void toggleViewWithState(View view, boolean boolCommon) {
        // The view is flipped to the requested state first and then overwritten with enabled after
        // setBluetoothOn returns, so a turn-on request that finds no connected device leaves the
        // view unselected.
        boolean isSelected = !view.isSelected();
        view.setSelected(isSelected);
        this.setBluetoothOn(isSelected, true);
        view.setSelected(enabled);
    }

    public void toggleSetting(View view) {
        // The flipped selection is taken as the requested microphone mute state.
        boolean isSelected = !view.isSelected();
        view.setSelected(isSelected);
        this.setSetting(isSelected);
    }

    /**
     * Shows the status toast about 10 ms later on the handler's thread instead of at once; a null
     * handler means nothing is shown, and showMessage always passes isNoConnectedDevice as false.
     */
    public static void postMessage(Handler handler, final Context context, final int buttonType, final boolean enabled) {
        if (handler == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMessage(context, buttonType, enabled);
            }
        }, 10);
    }

    public static void showMessage(Context context, int buttonType, boolean enabled) {
        BluetoothOem.showStatusToast(context, buttonType, enabled, false);
    }

    /**
     * Only type 5 yields text: types 0, 1, 3, 4 and any unlisted value return at once, and type 6
     * breaks out with message still null, so no toast appears. For type 5 with enabled false and
     * isNoConnectedDevice true the nodevice string is shown; with both false, the off string.
     */
    public static void showStatusToast(Context context, int buttonType, boolean enabled, boolean isNoConnectedDevice) {
        String message = null;
        switch (buttonType) {
            case 0:
            case 1:
            case 3:
            case 4:
                return;
            case 6:
                break;
            case 5:
                if (enabled) {
                    message = context.getString(R.string.oem_button_bluetooth_on);
                } else {
                    if (isNoConnectedDevice) {
                        message = context.getString(R.string.oem_button_bluetooth_nodevice);
                    } else {
                        message = context.getString(R.string.oem_button_bluetooth_off);
                    }
                }
                break;
            default:
                return;
        }
        if (message != null) {
            ToastUtil.show(context, message);
        }
    }

    public void setSetting(boolean setSetting) {
        // Acts only when the requested mute state differs from the current one, so repeating the
        // same value does nothing; type 0 passed to showMessage produces no toast.
        boolean isMicrophoneMuted = PhoneState.isMicrophoneMuted(context);
        if (setSetting != isMicrophoneMuted) {
            PhoneState.setMicrophoneMute(context, setSetting);
            showMessage(context, 0, setSetting);
        }
    }

    public void applySetting(boolean setSetting, boolean showMessage) {
        // Acts only when the requested speakerphone state differs from the current one; turning
        // the speaker on first turns Bluetooth off without a toast, and type 1 passed to
        // showMessage shows nothing.
        boolean isSpeakerPhoneOn = PhoneState.isSpeakerphoneOn(context);
        if (setSetting != isSpeakerPhoneOn) {
            if (setSetting) {
                this.setBluetoothOn(false, false);
            }
            PhoneState.setSpeakerphoneOn(context, setSetting);
            if (showMessage) {
                showMessage(context, 1, setSetting);
            }
        }
    }

    public void toggleWithBroadcast(View view) {
        // Unlike toggleViewWithState, the view keeps the flipped selection whatever applySetting
        // does.
        boolean isSelected = !view.isSelected();
        view.setSelected(isSelected);
        this.applySetting(isSelected, true);
    }

    public interface StateListener {
        void onConnect();

        void onAudioConnecting();

        void onAudioConnect();

        void onStateConnected();

        void onStateDisconnected();

        void onAudioDisconnect();

        void onError();

        void onDisconnect();
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * Set true only by onScoConnected or by the result of setOn, startA2dp or startHeadset;
     * cleared by onError, onDisconnected, onDisconnect and by turning Bluetooth off.
     */
    public boolean enabled = false;
    /**
     * Starts at 0; onConnected and onScoConnected set it to 1 and onDisconnected to 2, and nothing
     * here assigns another value.
     */
    public int state;

    public void initController() {
        // Callback names differ between controller and listener: onScoConnected reports onConnect,
        // onPlaying reports onAudioConnecting, onDisconnected reports onStateDisconnected, and
        // onNotPlaying forwards nothing.
        BluetoothScoController.BluetoothListener btListener = new BluetoothScoController.BluetoothListener() {
            @Override
            public void onError() {
                Logger.debug(this, "no connected bluetooth");
                enabled = false;

                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onConnected() {
                state = 1;

                if (listener != null) {
                    // Controller events map to differently named listener calls, e.g. onConnected
                    // reports onStateConnected.
                    listener.onStateConnected();
                }
            }

            @Override
            public void onScoConnected() {
                Logger.debug("CommonOEM", "bluetooth connected");
                state = 1;
                enabled = true;

                if (listener != null) {
                    listener.onConnect();
                }
            }

            @Override
            public void onPlaying() {
                if (listener != null) {
                    listener.onAudioConnecting();
                }
            }

            @Override
            public void onNotPlaying() {
            }

            @Override
            public void onAudioConnected3() {
                if (listener != null) {
                    listener.onAudioConnect();
                }
            }

            @Override
            public void onAudioDisconnected3() {
                if (listener != null) {
                    listener.onAudioDisconnect();
                }
            }

            @Override
            public void onDisconnected() {
                enabled = false;
                state = 2;

                if (listener != null) {
                    listener.onStateDisconnected();
                }
            }

            @Override
            public void onDisconnect() {
                Logger.debug("CommonOEM", "bluetooth disconnected");
                enabled = false;

                if (listener != null) {
                    listener.onDisconnect();
                }
            }
        };

        bluetooth = new BluetoothScoController(context, btListener);
        // Registered straight after construction; release() is the place they are unregistered.
        bluetooth.registerReceivers();
    }

    public boolean isBluetoothOn() {
        // Not a pure read: with the adapter on, this calls startHeadset through
        // queryBluetoothState(false) and stores the result in enabled.
        return queryBluetoothState(false);
    }

    public boolean setBluetoothOn(boolean on, boolean showMessage) {
        Logger.debug("CommonOEM", "|setBluetoothOn| current:" + enabled + "| command:" + on);
        boolean isNoConnectedDevice = false;
        // Turning on enables the adapter if needed, then calls setOn only when a device is
        // connected; with none connected, enabled becomes false and the no-device toast text is
        // chosen.
        if (on) {
            if (!bluetooth.isBluetoothEnabled()) {
                Logger.debug("CommonOEM", "[OEM] BLUETOOTH enable");
                bluetooth.enableAdapter();
            }

            if (!bluetooth.isConnected()) {
                enabled = false;
                isNoConnectedDevice = true;
            } else {
                enabled = bluetooth.setOn(on);
            }

            Logger.debug("CommonOEM", "[OEM] BLUETOOTH setBluetoothOn state:" + enabled);
        } else {
            // setOn(false) still runs, but its result is replaced by false, so every off request
            // returns false.
            enabled = bluetooth.setOn(on);
            enabled = false;
        }

        if (showMessage) {
            showStatusToast(context, 5, enabled, isNoConnectedDevice);
        }

        return enabled;
    }

    public boolean queryBluetoothState(boolean isSupportedDevice) {
        // With the adapter off this returns false without touching enabled; with isSupportedDevice
        // true and A2DP off, enabled is returned unchanged from an earlier call.
        if (!bluetooth.isBluetoothEnabled()) {
            return false;
        }
        if (isSupportedDevice) {
            if (bluetooth.isA2dpOn()) {
                enabled = bluetooth.startA2dp();
            }
        } else {
            enabled = bluetooth.startHeadset();
        }
        return enabled;
    }

    public void release() {
        // The null check lets release() run even if initController never assigned a controller.
        if (bluetooth != null) {
            bluetooth.stopAll();
            bluetooth.unregisterReceivers();
        }
    }
}
