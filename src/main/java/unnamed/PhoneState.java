/*
 * Static helpers that read or change speakerphone, microphone mute and ringer mode through the
 * AudioManager system service, looking the service up again on every call.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

public class PhoneState {

    public static AudioManager getAudioManager(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
    }

    public static boolean isSpeakerphoneOn(Context context) {
        AudioManager audm = getAudioManager(context);
        // If the service is unavailable, the queries report false and the setters do nothing.
        if (audm != null) {
            return audm.isSpeakerphoneOn();
        }
        return false;
    }


    public static void setSpeakerphoneOn(Context context, boolean on) {
        AudioManager audm = getAudioManager(context);
        if (audm != null) {
            audm.setSpeakerphoneOn(on);
        }
    }


    public static boolean isMicrophoneMuted(Context context) {
        AudioManager audm = getAudioManager(context);
        if (audm != null) {
            return audm.isMicrophoneMute();
        }
        return false;
    }

    public static void setMicrophoneMute(Context context, boolean on) {
        AudioManager audm = getAudioManager(context);
        if (audm != null) {
            audm.setMicrophoneMute(on);
        }
    }

    public static int getRingerMode(Context context) {
        AudioManager audm = getAudioManager(context);
        if (audm != null) {
            return audm.getRingerMode();
        }
        // -1 matches no AudioManager ringer mode constant, so callers can tell that the service
        // was missing.
        return -1;
    }


}
