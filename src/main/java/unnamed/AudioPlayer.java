package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 녹음 파일(.wav) 재생기 - android.media.MediaPlayer 를 감싼다.
 * setFilePath 로 파일을 지정하고 prepare 후 getMediaPlayer().start() 로 재생한다.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener {

    public MediaPlayer mediaPlayer = null;
    public String filePath = null;

    public AudioPlayer() {
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * 지정된 파일로 새 MediaPlayer 를 만들어 재생 준비한다. 이전 플레이어는 해제한다.
     * @return 준비 성공 여부
     */
    public boolean prepare() {
        // The previous player is released first, so repeated prepare calls leave at most one
        // player alive.
        release();
        mediaPlayer = new MediaPlayer();
        // The stream type must be set before prepare for it to take effect.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            return true;
        } catch (IOException e) {
            Logger.error(this, "prepare() failed file [%s] : %s", filePath, e.getMessage());
        } catch (IllegalStateException e) {
            Logger.error(this, "prepare() failed file [%s] : %s", filePath, e.getMessage());
        }
        return false;
    }

    /**
     * 재생 완료 - 플레이어를 정지 상태로 둔다.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug(this, "onCompletion() file [%s]", filePath);
        if (mp != null) {
            // A stopped MediaPlayer must be prepared again before it can start.
            mp.stop();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
