/*
 * Wraps one Ti2RPlayer at a time for a live stream. play() releases any earlier player, builds a
 * new one and prepares it asynchronously; its callbacks then update the state field and notify the
 * PlayerListener. Each callback compares its player with the current one, so events from a
 * released player are dropped. Audio focus is taken by isReady() and given back by stop(), and a
 * permanent loss of focus calls stop() by itself.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;

import com.talrivia.ti2me.rplayer.Ti2RPlayer;

import java.io.IOException;

/**
 * 개방형 음성채널(RTSP/HTTP 스트림) 재생기 - Ti2RPlayer 를 감싸고 오디오 포커스를 관리한다.
 *
 * 상태값은 Ti2RPlayer.PLAYER_STATES 의 ordinal 이다 (isState 로 비교).
 * 재생 중 스트림 오류가 나면 Ti2RPlayer 가 오류 다음에 완료 이벤트를 보내므로, 이때 상태는
 * PLAYBACK_COMPLETE(8) 이고 PlayerListener.onError 로 알린다. 스트림 주소를 열지 못한 경우는
 * STATE_ERROR 상태로 onError 를 알린다.
 */
public class AudioPlayer2 {

    public interface PlayerListener {
        void onCompletion();

        void onFocusLossTransient();

        void onFocusGain();

        void onPlaybackStarted();

        void onError();
    }

    public final Context context;
    public final AudioManager audioManager;
    public Ti2RPlayer player = null;
    public PlayerListener playerListener = null;
    /**
     * Only this class sets the state; it is never read back from the player, so it reflects what
     * this wrapper last did.
     */
    public Ti2RPlayer.PLAYER_STATES state = Ti2RPlayer.PLAYER_STATES.PLAYER_IDLE;
    /** 현재 재생에서 오류가 있었는지 - 이어지는 완료 이벤트를 오류로 알린다. */
    public boolean errorOccurred = false;

    public AudioPlayer2(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public final AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.debug(this, "[RTSP] onAudioFocusChange [%d]", focusChange);
            // Transient losses, including can-duck, only go to the listener, which decides whether
            // to pause. Only AUDIOFOCUS_LOSS releases the player here.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (playerListener != null) playerListener.onFocusGain();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (playerListener != null) playerListener.onFocusLossTransient();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    stop();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 오디오 포커스를 요청한다. 포커스를 얻으면 재생할 수 있다.
     */
    @SuppressWarnings("deprecation")
    public boolean isReady() {
        if (audioManager == null) return false;
        // Uses the same listener object that stop() passes to abandonAudioFocus, which is how the
        // framework pairs the request with its release.
        int result = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    public Ti2RPlayer getPlayer() {
        return player;
    }

    /**
     * Compares by ordinal, so callers' int values depend on the declaration order of
     * Ti2RPlayer.PLAYER_STATES.
     */
    public boolean isState(int state) {
        return this.state.ordinal() == state;
    }

    /**
     * url 스트림을 새 플레이어로 준비하고, 준비되면 재생을 시작한다.
     */
    public void play(String url) {
        Logger.debug(this, "[RTSP] play() url [%s]", url);
        // Releasing first clears the old player reference, so its late callbacks fail the mp !=
        // player checks below. Resetting errorOccurred keeps an earlier stream's error from
        // turning this stream's completion into an error report.
        releasePlayer();
        errorOccurred = false;

        player = new Ti2RPlayer();
        player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new Ti2RPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(Ti2RPlayer mp) {
                // Starts playing as soon as preparation ends, so state passes through PREPARED to
                // STARTED within this one callback.
                if (mp != player) return;
                state = Ti2RPlayer.PLAYER_STATES.PREPARED;
                mp.start();
                state = Ti2RPlayer.PLAYER_STATES.STARTED;
                if (playerListener != null) playerListener.onPlaybackStarted();
            }
        });
        player.setOnErrorListener(new Ti2RPlayer.OnErrorListener() {
            @Override
            public boolean onError(Ti2RPlayer mp, int what, int extra) {
                Logger.error(this, "[RTSP] onError what [%d] extra [%d] state [%s]", what, extra, state);
                // A stale player's error is marked handled and ignored. For the current player the
                // error is only recorded, and false is returned so the completion callback that
                // follows can report it.
                if (mp != player) return true;
                // 재생 중 오류 - 이어지는 완료 이벤트에서 알린다.
                errorOccurred = true;
                return false;
            }
        });
        player.setOnCompletionListener(new Ti2RPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(Ti2RPlayer mp) {
                if (mp != player) return;
                // The state is set before the listener check, so isState sees the completion even
                // when no listener is attached.
                state = Ti2RPlayer.PLAYER_STATES.PLAYBACK_COMPLETE;
                if (playerListener == null) return;
                if (errorOccurred) {
                    playerListener.onError();
                } else {
                    playerListener.onCompletion();
                }
            }
        });

        try {
            // INITIALIZED is set only after setDataSource succeeds. On failure the new player
            // stays assigned until the next play() or stop() releases it.
            player.setDataSource(url);
            state = Ti2RPlayer.PLAYER_STATES.INITIALIZED;
            player.prepareAsync();
            state = Ti2RPlayer.PLAYER_STATES.PREPARING;
        } catch (IOException e) {
            Logger.error(this, "[RTSP] setDataSource failed [%s]", e.getMessage());
            state = Ti2RPlayer.PLAYER_STATES.STATE_ERROR;
            if (playerListener != null) playerListener.onError();
        }
    }

    public void pause() {
        // Pausing keeps audio focus; only stop() abandons it.
        if (player == null) return;
        player.pause();
        state = Ti2RPlayer.PLAYER_STATES.PAUSED;
    }

    /**
     * 재생을 멈추고 플레이어와 오디오 포커스를 놓는다.
     */
    @SuppressWarnings("deprecation")
    public void stop() {
        releasePlayer();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    /**
     * Clears player before stopping the old instance, so any callback raised during stop or
     * release sees a different player and returns early.
     */
    public final void releasePlayer() {
        if (player == null) return;
        state = Ti2RPlayer.PLAYER_STATES.STOPPED;
        Ti2RPlayer old = player;
        player = null;
        old.stop();
        old.release();
    }
}
