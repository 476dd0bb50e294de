/*
 * Shows an open-listen screen that starts playing a room's audio stream as soon as it is built and
 * stops it when the view leaves the window. The constructor sets up a Bluetooth helper wired to
 * the owner's listener, wires the off button, then calls playStreaming2. PlaybackListener reacts
 * to player events: it pauses and resumes on audio focus changes, resets retryCount on start or
 * completion, and on error stops the player and schedules up to two delayed replays before giving
 * up. audioPlayer, retryCount and handler are shared between the outer view and the listener, and
 * player stops are posted to the handler rather than run inline.
 */
package unnamed;

import android.content.Context;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageButton;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.util.List;

public class GroupCallOpenListenUI extends BaseLayout implements TabLifecycle {

    public final RoomObject room;
    public final BaseCallUI owner;
    /**
     * Counts replays already started after errors; playback start, completion and giving up all
     * set it back to 0.
     */
    public int retryCount = 0;
    public ImageButton openCastOffButton;
    public AudioPlayer2 audioPlayer;
    /**
     * Created in the constructor and set to null on detach, so getOem returns null once the view
     * has left the window.
     */
    public BluetoothOem oemPlayer = null;

    public GroupCallOpenListenUI(BaseCallUI owner, RootLayout parent, RoomObject room, BaseLayout peek) {
        super(parent, R.layout.group_call_open_cast);
        Logger.debug(this, "GroupCallOpenListenUI()");
        this.room = room;
        this.owner = owner;

        oemPlayer = new BluetoothOem(context);
        oemPlayer.setListener(owner.bluetoothStateListener);
        oemPlayer.isBluetoothOn();

        this.openCastOffButton = findViewById(R.id.ID_GROUP_CALL_CALLING_BTN_OPEN_CAST_OFF);
        openCastOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(this, "onClick() view=[%s]", v);

                // The button only reports an "open_cast_end" event and hides the loading overlay
                // 500 ms later; it does not stop the player itself.
                LauncherService.sendEventState(getContext(), "open_cast_end", "openListen end. onClick()");

                openCastOffButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingOverlay();
                    }
                }, 500L);
            }
        });

        // 능동청취 실행
        playStreaming2(room);
    }

    public BluetoothOem getOem() {
        return oemPlayer;
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Logger.debug(this, "onAttachedToWindow()");
        ToastUtil.show(context, context.getString(R.string.toast_open_listen_start));
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.debug(this, "onDetachedFromWindow()");

        // The null check and reset keep a second detach from releasing the helper twice.
        if (oemPlayer != null) {
            oemPlayer.release();
            oemPlayer = null;
        }

        // The stop is posted to the handler, so it runs after super.onDetachedFromWindow has
        // returned.
        releaseMediaPlayer2();
        super.onDetachedFromWindow();
    }

    /**
     * Acquires a wake lock that turns the screen on, then stops the player on the handler instead
     * of inline and releases the wake lock there.
     */
    public void releaseMediaPlayer2() {
        Logger.debug(this, "releaseMediaPlayer()");
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                (PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), context.getClass().getName());
        if (wakeLock != null) {
            wakeLock.acquire();
        }

        // The runnable captures the local wake lock, and the isHeld check releases it only while
        // it is still held.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (audioPlayer != null) {
                    audioPlayer.stop();
                }
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }, 1L);
    }

    @Override
    public void onRealtimeEvent(ALCS.ELCS_CONTENT_TYPE content_type, String session_id, String room_no,
                     String target_id, String source_id, String source_name, Object extras, List<ContactObject> member_list, String schedule) {
        super.onRealtimeEvent(content_type, session_id, room_no, target_id, source_id, source_name, extras, member_list, schedule);

        Logger.debug(this, "onRealtimeEvent() room_no=[%s], content_type=[%s]", room_no, content_type.toString());
    }

    @Override
    public void onDataSelected(Object result) {
        super.onDataSelected(result);
    }

    /**
     * Besides its own ui and room references, this inner class reads and writes the outer
     * audioPlayer, retryCount, handler and context directly.
     */
    protected class PlaybackListener implements AudioPlayer2.PlayerListener {

        private final GroupCallOpenListenUI ui;
        private final RoomObject room;

        public PlaybackListener(GroupCallOpenListenUI self, RoomObject room) {
            this.ui = self;
            this.room = room;
        }

        @Override
        public void onCompletion() {
            // Clearing the counter here means an error in a later playback starts again with a
            // full set of replays.
            ui.releaseMediaPlayer2();
            retryCount = 0;
        }

        @Override
        public void onFocusLossTransient() {
            Logger.debug(this, "[RTSP] onFocusLossTransient");
            if (audioPlayer != null) {
                audioPlayer.pause();
            }
        }

        @Override
        public void onFocusGain() {
            Logger.debug(this, "[RTSP] onFocusGain");
            if (audioPlayer != null) {
                // Resumes through the underlying player's start rather than through a wrapper
                // method.
                audioPlayer.getPlayer().start();
            }
        }

        @Override
        public void onPlaybackStarted() {
            retryCount = 0;
            Logger.debug(this, "[RTSP] Play Retry reset [%d]", retryCount);
        }

        @Override
        public void onError() {
            Logger.error(this, "[RTSP] Error occurred while playing audio. retrycnt [%d]", retryCount);

            // The replay logic runs only when the player reports state 8; any other error just
            // stops the player with no replay.
            if (audioPlayer != null && audioPlayer.isState(8)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (audioPlayer != null) {
                            audioPlayer.stop();
                        }
                    }
                }, 10L);

                // Example: the first error at count 0 schedules a replay 10 s later that raises
                // the count to 1; a second error at 1 schedules another that raises it to 2; a
                // third error at 2 takes the else branch and gives up.
                if (retryCount < 2) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(this, "[RTSP] Error Play Retry:" + retryCount);
                            retryCount++;
                            ui.playStreaming2(room);
                        }
                    }, 10000L);
                } else {
                    // Giving up stops the player through the wake-lock path, resets the counter,
                    // hides the overlay and shows the call-ended toast.
                    ui.releaseMediaPlayer2();
                    retryCount = 0;

                    Logger.error(this, "GroupCallOpenlListenUI() 화면종료!! onClose() 호출");
                    ui.hideLoadingOverlay();
                    ToastUtil.show(context, context.getString(R.string.group_call_end_label));
                }
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (audioPlayer != null) {
                            audioPlayer.stop();
                        }
                    }
                }, 10L);
            }
        }
    }

    /**
     * Streming url 의 stream 재생시도
     */
    public void playStreaming2(final RoomObject room) {
        Logger.debug(this, "[RTSP] playStreaming()");

        // The player is built once and reused by every later call, including replays.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer2(context);
        }

        // When the player is not ready, the method returns before attaching a listener or playing,
        // and nothing here schedules another attempt.
        if (!audioPlayer.isReady()) {
            return;
        }

        // A new listener is attached on each call and carries the given room, possibly null, into
        // any later replay.
        audioPlayer.setPlayerListener(new PlaybackListener(this, room));

        RoomObject roomObject = room;
        // A null room falls back to the runtime's current room; if the runtime or its room is
        // missing, nothing is played.
        if (roomObject == null) {
            com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
            if (runtime == null) {
                return;
            }
            roomObject = runtime.getRoom();
            if (roomObject == null) {
                return;
            }
        }

        // The URL is passed to play unchecked.
        String streamUrl = roomObject.getStreamUrl();
        audioPlayer.play(streamUrl);
    }

    @Override
    public boolean isInSelectionMode() {

        // Always false, so this screen never reports a selection mode.
        return false;
    }

    public void handleMessage(Message msg) {
    }
}
