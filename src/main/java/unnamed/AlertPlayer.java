/*
 * Raises an alert that matches the device ringer mode: a looping default ringtone on the ring
 * stream in normal mode, a repeating vibration in vibrate mode, and nothing in silent mode. The
 * mode is read once in the constructor into ringerMode. startAlert and stopAlert both switch on
 * that one field, so stopping undoes the routine that starting chose. Both are synchronized on the
 * instance, and alerting records which of the two ran last.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

public class AlertPlayer {
    public final Context context;
    public MediaPlayer mediaPlayer;

    public final AudioManager audioManager;
    public int ringerMode = AudioManager.RINGER_MODE_NORMAL;
    public final Vibrator vibrator;
    public boolean alerting = false;

    /**
     * A 0 ms delay, 1700 ms of vibration, then a 1800 ms pause. Passing repeat index 0 at the
     * vibrate call restarts the pattern from its start until cancel is called.
     */
    public static final long[] VIBRATION_PATTERN = {0, 1700, 1800};

    public AlertPlayer(Context context) {
        this.context = context;
        audioManager = (AudioManager) this.context.getSystemService(context.AUDIO_SERVICE);
        vibrator = (Vibrator) this.context.getSystemService(context.VIBRATOR_SERVICE);
        // This overwrites the field initializer, and the value is not refreshed afterwards.
        ringerMode = audioManager.getRingerMode();
    }

    public synchronized void startAlert() {
        // A ringer mode other than these three starts nothing but still sets alerting to true.
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                startSilent();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                startVibration();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                startRingtone();
                break;
        }
        alerting = true;
    }

    public final void startSilent() {
    }

    public final void startRingtone() {
        try {
            // A second call while a player exists does nothing, so only one ringtone plays at a
            // time.
            if (mediaPlayer == null) {
                Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(this.context, ringtoneUri);
                // The stream type and looping are set before prepare, which loads the source
                // synchronously and must finish before start.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A player that failed part way is released and cleared, so the next call builds a new
            // one.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public final void startVibration() {
        try {
            vibrator.vibrate(VIBRATION_PATTERN, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void stopAlert() {
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                stopSilent();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                stopVibration();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                stopRingtone();
                break;
        }
        alerting = false;
    }


    public final void stopSilent() {
    }

    public final void stopRingtone() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                // Clearing the field lets a later startRingtone create a fresh player.
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stopVibration() {
        try {
            vibrator.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
