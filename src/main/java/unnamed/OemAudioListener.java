/*
 * Tells a callback whether call audio is on the built-in speaker. On Android S and later it
 * watches communication-device changes and checks the new device's type. On earlier versions it
 * re-reads the speakerphone flag whenever an audio device is added or removed. Both listeners run
 * on the main thread. release unregisters whichever listener was registered.
 */
package unnamed;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * 통화 오디오 경로(스피커폰) 변경 감시 - API 30 이상에서 스피커 전환은 기본 전화 앱이 하므로
 * 경로가 바뀌면 OemAudioCallback 으로 알린다.
 */
public class OemAudioListener {

    public interface OemAudioCallback {
        void onSpeakerChanged(boolean speaker);
    }

    public final Context context;
    public final AudioManager audioManager;
    public final OemAudioCallback callback;
    // 등록한 리스너 - release 에서 해제한다.
    public AudioManager.OnCommunicationDeviceChangedListener deviceChangedListener;
    public AudioDeviceCallback deviceCallback;

    public OemAudioListener(Context context, OemAudioCallback callback) {
        this.context = context;
        this.callback = callback;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With no audio service or no callback, nothing is registered, so release later finds both
        // listener fields null and does nothing.
        if (audioManager == null || callback == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // 통화 장치가 바뀔 때마다 내장 스피커인지 알린다.
            audioManager.addOnCommunicationDeviceChangedListener(context.getMainExecutor(),
                    deviceChangedListener = new AudioManager.OnCommunicationDeviceChangedListener() {
                        @Override
                        public void onCommunicationDeviceChanged(AudioDeviceInfo device) {
                            // A null device counts as not on the speaker, so a switch to, for
                            // example, the earpiece or a Bluetooth headset reports false.
                            boolean speaker = device != null && device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
                            Logger.debug(OemAudioListener.this, "onCommunicationDeviceChanged speaker [%b]", speaker);
                            OemAudioListener.this.callback.onSpeakerChanged(speaker);
                        }
                    });
        } else {
            // 장치 추가/제거 시 스피커폰 상태를 다시 읽어 알린다.
            audioManager.registerAudioDeviceCallback(deviceCallback = new AudioDeviceCallback() {
                @Override
                public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                    // Android also calls this once on registration with the devices already
                    // present, so the current speakerphone state is reported right away.
                    notifySpeaker();
                }

                @Override
                public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                    notifySpeaker();
                }
            }, new Handler(Looper.getMainLooper()));
        }
    }

    /** 통화 화면이 닫힐 때 등록한 리스너를 해제한다. */
    public final void release() {
        // Each field is nulled after removal, so calling release twice does not unregister twice.
        if (deviceChangedListener != null) {
            audioManager.removeOnCommunicationDeviceChangedListener(deviceChangedListener);
            deviceChangedListener = null;
        }
        if (deviceCallback != null) {
            audioManager.unregisterAudioDeviceCallback(deviceCallback);
            deviceCallback = null;
        }
    }

    @SuppressWarnings("deprecation")
    public final void notifySpeaker() {
        // Below Android S there is no communication-device listener, so the deprecated
        // speakerphone flag is read instead, hence the warning suppression.
        boolean speaker = audioManager.isSpeakerphoneOn();
        Logger.debug(this, "onAudioDevicesChanged speaker [%b]", speaker);
        callback.onSpeakerChanged(speaker);
    }
}
