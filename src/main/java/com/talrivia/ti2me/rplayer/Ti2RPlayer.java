package com.talrivia.ti2me.rplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.talrivia.ti2me.Ti2Log;
import com.talrivia.ti2me.VideoDecoder1;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class Ti2RPlayer {

	static {
		// The library must be loaded before nativeInit. Otherwise the native method has no binding
		// and the class fails to initialise.
		System.loadLibrary("ti2me_rplayer");
		nativeInit();
	}

	public static int mJDecNum = 0;
	public static final String TAG = "Ti2RPlayer";

	public static final String ENGINE_API_VER = "2019070121";

	public final String COMPANY = "ACME ";
	public final String PROJECT_NAME = "Huddle";
	public final String ENGINE_TYPE = "audio";

	// ====================================================================
	public Ti2RPlayer() {
		// 자사 프로젝트의 식별 및 버전 확인을 위해 삽입(아래의 ENGINE_API_VER도 갱신 요함)
		Log.e("Ti2ME", "****** Ti2Me " + COMPANY + PROJECT_NAME + " Player Version: " + COMPANY + "." + PROJECT_NAME + "(" + ENGINE_TYPE + ")." + ENGINE_API_VER + " ******");

		// Events are delivered on the looper of the thread that built the player. If that thread
		// has none, the main looper is used, so listener callbacks never run on the native thread.
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}

		/*
		 * Native setup requires a weak reference to our object. It's easier to
		 * create it here than in C++.
		 */
		nativeSetup("Audio", new WeakReference<Ti2RPlayer>(this));

		// Log 자원 초기화

		Ti2Log.setDebugLevel(Ti2Log.DebugLevel.DEBUG_LEVEL_INFO);
	}

	/**
	 * mStayAwake is recorded even when no wake lock was set. This lets the keep-screen-on flag
	 * follow playback regardless.
	 */
	private void stayAwake(boolean awake) {
		if (mWakeLock != null) {
			if (awake && !mWakeLock.isHeld()) {
				mWakeLock.acquire();
			} else if (!awake && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
		mStayAwake = awake;
		updateSurfaceScreenOn();
	}

	// ====================================================================

	/*
	 * Keeps the screen on through the SurfaceHolder while playing, if
	 * requested.
	 */
	private void updateSurfaceScreenOn() {
		if (mSurfaceHolder != null) {
			// The screen is kept on only when both the caller's request and the playing state are
			// true. With no SurfaceHolder, as after setSurface, nothing changes.
			mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
		}
	}

	// ====================================================================

	@Override
	public void finalize() {

		Ti2Log.i(TAG, "finalize");

		nativeFinalize();

	}

	public enum PLAYER_STATES {
		STATE_ERROR, PLAYER_IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYBACK_COMPLETE
	}

	/*
	 * ######### Define Error code start
	 * ######################################################
	 */

	/**
	 * Unspecified media player error.
	 *
	 * @see
	 *
	 *      public void onError(Ti2RPlayer mp, int what, int extra)
	 */
	public static final int MEDIA_ERROR_UNKNOWN = 1;

	/**
	 * Media server died.
	 *
	 * @see
	 *
	 *      public void onError(Ti2RPlayer mp, int what, int extra)
	 */
	public static final int MEDIA_ERROR_SERVER_DIED = 100;

	/**
	 * The video is streamed and its container is not valid for progressive
	 * playback.
	 *
	 * @see
	 *
	 *      public void onError(Ti2RPlayer mp, int what, int extra)
	 */
	public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

	/** File or network related operation errors. */
	public static final int MEDIA_ERROR_IO = -1004;
	/**
	 * Bitstream is not conforming to the related coding standard or file spec.
	 */
	public static final int MEDIA_ERROR_MALFORMED = -1007;
	/**
	 * Bitstream is conforming to the related coding standard or file spec, but
	 * the media framework does not support the feature.
	 */
	public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
	/**
	 * Some operation takes too long to complete.
	 */
	public static final int MEDIA_ERROR_TIMED_OUT = -110;

	/*
	 * ######### Define Error code end ######################################################
	 */

	public void pause() {
		stayAwake(false);
		nativePause();
	}

	public void start() {
		// The wake lock and screen-on flag are set before the native start, and cleared before
		// pause and stop.
		stayAwake(true);
		nativeStart();
	}

	public void stop() {
		stayAwake(false);
		nativeStop();
	}

	/**
	 * Releases resources associated with this Ti2RPlayer object. It is
	 * considered good practice to call this method when you're done using the
	 * Ti2RPlayer. In particular, whenever an Activity of an application is
	 * paused (its onPause() method is called), or stopped (its onStop() method
	 * is called), this method should be invoked to release the Ti2RPlayer
	 * object, unless the application has a special need to keep the object
	 * around. In addition to unnecessary resources (such as memory and
	 * instances of codecs) being held, failure to call this method immediately
	 * if a Ti2RPlayer object is no longer needed may also lead to continuous
	 * battery consumption for mobile devices, and playback failure for other
	 * applications if no multiple instances of the same codec are supported on
	 * a device. Even if multiple instances of the same codec are supported,
	 * some performance degradation may be expected when unnecessary multiple
	 * instances are used at the same time.
	 */

	public void release() {

		Ti2Log.i(TAG, "release");

		stayAwake(false);
		updateSurfaceScreenOn();

		mDecoder = null;

		// Listeners are cleared before nativeRelease. Events still queued or posted later then
		// reach null listeners and do nothing.
		mOnPreparedListener = null;
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnSeekCompleteListener = null;
		mOnErrorListener = null;
		mOnVideoSizeChangedListener = null;
		nativeRelease();
	}

	/**
	 * Sets the data source (file-path or http URL) to use.
	 *
	 * @param path
	 *            the path of the file, or the http URL of the stream
	 *
	 * @throws IOException
	 *             if the path names an existing local file that cannot be read
	 */
	public void setDataSource(String path) throws IOException {
		// The public overload passes no header keys or values. The native call receives null for
		// both arrays.
		setDataSource(path, null, null);
	}

	/**
	 * Sets the {@link SurfaceHolder} to use for displaying the video portion of
	 * the media. A null surface holder will effectively remove a surface
	 * holder from Ti2RPlayer.
	 *
	 * @param sh
	 *            the SurfaceHolder to use for video display
	 */
	public void setDisplay(SurfaceHolder sh) {
		mSurfaceHolder = sh;
		Surface surface;
		// A non-null holder starts the decoder, and a null holder stops it. Either way, the native
		// surface and the decoder's remote view are both set to the same surface, which is null
		// when there is no holder.
		if (sh != null) {
			surface = sh.getSurface();
			if ( mDecoder != null)
				mDecoder.procMessageDecoderStart();
		} else {
			surface = null;
			if ( mDecoder != null )
				mDecoder.procMessageDecoderStop();
		}

		nativeSetVideoSurface(surface);
		updateSurfaceScreenOn();

		if(mDecoder != null)
			mDecoder.setRemoteView(surface);


	}

	/**
	 * Register a callback to be invoked when the media source is ready for
	 * playback.
	 *
	 * @param listener
	 *            the callback that will be run
	 */
	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	/**
	 * Register a callback to be invoked when the status of a network stream's
	 * buffer has changed.
	 *
	 * @param listener
	 *            the callback that will be run.
	 */
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	/**
	 * Register a callback to be invoked when the end of a media source has been
	 * reached during playback.
	 *
	 * @param listener
	 *            the callback that will be run
	 */
	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	/**
	 * Register a callback to be invoked when a seek operation has been
	 * completed.
	 *
	 * @param listener
	 *            the callback that will be run
	 */
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	/**
	 * Register a callback to be invoked when an error has happened during an
	 * asynchronous operation.
	 *
	 * @param listener
	 *            the callback that will be run
	 *
	 */
	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	// for video view(such as SurfaceView or TextureView) invoke
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
		// The call does nothing when the value is unchanged. Enabling it without a holder only
		// stores the flag and logs a warning.
		if (mScreenOnWhilePlaying != screenOn) {
			if (screenOn && mSurfaceHolder == null) {
				Ti2Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
			}
			mScreenOnWhilePlaying = screenOn;
			updateSurfaceScreenOn();
		}
	}

	/**
	 * Sets the {@link Surface} to be used as the sink for the video portion of
	 * the media. This is similar to {@link #setDisplay(SurfaceHolder)}, but
	 * does not support {@link #setScreenOnWhilePlaying(boolean)}. Setting a
	 * Surface will un-set any SurfaceHolder that was previously set.
	 *
	 * @param surface
	 *            The {@link Surface} to be used for the video portion of the
	 *            media.
	 *
	 */
	public void setSurface(Surface surface) {
		if (mScreenOnWhilePlaying && surface != null) {
			Ti2Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective for Surface");
		}
		// Setting a plain Surface drops any SurfaceHolder. From then on, setScreenOnWhilePlaying
		// has no effect.
		mSurfaceHolder = null;

		// 수신된 surface가 유효한지 체크하고 디코더 가동/중지
		if (surface != null) {
			if (null != mDecoder)
				mDecoder.procMessageDecoderStart();
		} else {
			if (null != mDecoder)
				mDecoder.procMessageDecoderStop();
		}

		nativeSetVideoSurface(surface);
		updateSurfaceScreenOn();

		if(null != mDecoder)
			mDecoder.setRemoteView(surface);

	}

	/**
	 * These values must match both the codes the native layer posts and the literal case labels in
	 * EventHandler.handleMessage.
	 */
	public static final int MEDIA_NOP = 0;
	public static final int MEDIA_PREPARED = 1;
	public static final int MEDIA_PLAYBACK_COMPLETE = 2;
	public static final int MEDIA_BUFFERING_UPDATE = 3;
	public static final int MEDIA_SEEK_COMPLETE = 4;
	public static final int MEDIA_SET_VIDEO_SIZE = 5;
	public static final int MEDIA_STARTED = 6;
	public static final int MEDIA_PAUSED = 7;
	public static final int MEDIA_STOPPED = 8;
	public static final int MEDIA_SKIPPED = 9;
	public static final int MEDIA_TIMED_TEXT = 99;
	public static final int MEDIA_ERROR = 100;
	public static final int MEDIA_INFO = 200;
	public static final int MEDIA_SUBTITLE_DATA = 201;

	public static final int MEDIA_INFO_UNKNOWN = 1;
	public static final int MEDIA_INFO_STARTED_AS_NEXT = 2;

	/**
	 * The player just rendered its first frame.
	 */
	public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

	/**
	 * The player just pushed very few data to video rendering.
	 */
	public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

	/** Buffering started. */
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	/** Buffering ended. */
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	/**
	 * The video buffer is not interleaved well.
	 */
	public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;

	/**
	 * The media cannot be seeked.
	 */
	public static final int MEDIA_INFO_NOT_SEEKABLE = 801;

	/**
	 * The metadata is updated.
	 */
	public static final int MEDIA_INFO_METADATA_UPDATE = 802;

	public static final int MEDIA_INFO_EXTERNAL_METADATA_UPDATE = 803;

	public static final int MEDIA_INFO_TIMED_TEXT_ERROR = 900;

	/** Subtitle track was not supported by the media framework. */
	public static final int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;
	/** Reading the subtitle track takes too long. */
	public static final int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;


	/**
	 * Interface definition for a callback to be invoked when the media source
	 * is ready for playback.
	 */
	public interface OnPreparedListener {
		/**
		 * Called when the media file is ready for playback.
		 *
		 * @param mp
		 *            the Ti2RPlayer that is ready for playback
		 */
		void onPrepared(Ti2RPlayer mp);
	}

	/**
	 * Interface definition for a callback to be invoked when playback of a
	 * media source has completed.
	 */
	public interface OnCompletionListener {
		/**
		 * Called when the end of a media source has been reached during
		 * playback.
		 *
		 * @param mp
		 *            the Ti2RPlayer that reached the end of the file
		 */
		void onCompletion(Ti2RPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		/**
		 * Called to update the buffering status of a media stream.
		 *
		 * @param mp
		 *            the Ti2RPlayer the update pertains to
		 * @param percent
		 *            the percentage (0-100) of the content that has been
		 *            buffered
		 */
		void onBufferingUpdate(Ti2RPlayer mp, int percent);
	}

	/**
	 * Interface definition of a callback to be invoked indicating the
	 * completion of a seek operation.
	 */
	public interface OnSeekCompleteListener {
		/**
		 * Called to indicate the completion of a seek operation.
		 *
		 * @param mp
		 *            the Ti2RPlayer that issued the seek operation
		 */
		public void onSeekComplete(Ti2RPlayer mp);
	}

	/**
	 * Interface definition of a callback to be invoked to communicate some
	 * error and/or warning about the media or its playback.
	 */
	public interface OnErrorListener {
		/**
		 * Called to indicate an error.
		 *
		 * @param mp
		 *            the Ti2RPlayer the error pertains to
		 * @param what
		 *            the type of error that has occurred
		 * @param extra
		 *            an extra code, specific to the error. Typically
		 *            implementation dependant.
		 * @return True if the method handled the error, false if it didn't.
		 *         Returning false, or not having an OnErrorListener at all will
		 *         cause the OnCompletionListener to be called.
		 */
		boolean onError(Ti2RPlayer mp, int what, int extra);
	}

	// video view invoked this interfaces
	public interface OnVideoSizeChangedListener {

		/**
		 * Called to indicate an video size change for surfaceview or texture view.
		 * @param mp
		 * @param videoWidth
		 * @param videoHeight
		 */
		public void onVideoSizeChanged(Ti2RPlayer mp, int videoWidth, int videoHeight);
	}

	/**
	 * Set the low-level power management behavior for this player.
	 *
	 * @param context
	 *            the Context to use
	 * @param mode
	 *            the power/wake mode to set
	 * @see android.os.PowerManager
	 */
	public void setWakeMode(Context context, int mode) {
		// Replacing the lock keeps the held state. If the old lock was held, it is released, and
		// the new lock is acquired in its place.
		boolean washeld = false;
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				washeld = true;
				mWakeLock.release();
			}
			mWakeLock = null;
		}

		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE is always OR'd into the caller's mode. Reference counting is off, so
		// one release() undoes any number of acquire() calls, and the isHeld() checks in stayAwake
		// keep the calls balanced.
		mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE,
				Ti2RPlayer.class.getName());
		mWakeLock.setReferenceCounted(false);
		if (washeld) {
			mWakeLock.acquire();
		}
	}

	/**
	 * Gets the player state
	 */
	public PLAYER_STATES getPlayerState() {
		PLAYER_STATES player_state = PLAYER_STATES.PLAYER_IDLE;

		int state = getState();

		// Native states are single bit values. Any other value falls to STATE_ERROR, including 0,
		// a combination of bits, or an unlisted bit. PLAYBACK_COMPLETE is never returned from
		// here.
		switch (state) {
			case 0x000: {
				player_state = PLAYER_STATES.STATE_ERROR;
				break;
			}

			case 0x001: {
				player_state = PLAYER_STATES.PLAYER_IDLE;
				break;
			}

			case 0x002: {
				player_state = PLAYER_STATES.INITIALIZED;
				break;
			}

			case 0x004: {
				player_state = PLAYER_STATES.PREPARING;
				break;
			}

			case 0x008: {
				player_state = PLAYER_STATES.PREPARED;
				break;
			}

			case 0x010: {
				player_state = PLAYER_STATES.STARTED;
				break;
			}

			case 0x020: {
				player_state = PLAYER_STATES.PAUSED;
				break;
			}

			case 0x040: {
				player_state = PLAYER_STATES.STOPPED;
				break;
			}

			default:
				player_state = PLAYER_STATES.STATE_ERROR;
				break;
		}

		return player_state;
	}

	private void setDataSource(String path, String[] keys, String[] values) throws IOException
	{
		final Uri uri = Uri.parse(path);
		if ("file".equals(uri.getScheme())) {
			path = uri.getPath();
		}

		final File file = new File(path);
		if (file.exists() && !file.canRead()) {
			throw new IOException("invalid path");
		}

		nativeSetDataSource(path, keys, values);
	}

	private native int getState();

	final private native void nativeFinalize();


	public static final native void nativeInit();

	private native void nativePause();

	private native void nativeRelease();

	private native void nativeReset();

	private native void nativeSetDataSource(String path, String[] keys, String[] values);

	private native void nativeSetVideoSurface(Surface surface);

	private final native void nativeSetup(String ENGINE_TYPE, Object arg);

	private native void nativeStart();

	private native void nativeStop();

	private native void nativeStopVideoRender();




	public native float getAudioGain();

	public native int getCurrentPosition();

	public native int getDuration();

	public native int getVideoHeight();

	public native int getVideoWidth();

	public native boolean isLooping();

	public native boolean isPlaying();

	public native void prepare();

	/**
	 * Prepares the player for playback, asynchronously.
	 *
	 * @see #setOnPreparedListener
	 */
	public native void prepareAsync();

	/**
	 * Seeks to specified time position.
	 *
	 * @param msec
	 *            the offset in milliseconds from the start to seek to
	 */
	public native void seekTo(int msec);

	public native void setAudioGain(float gain);

	public native void setAudioStreamType(int streamtype);


	public native void setLooping(boolean looping);

	/*
	 * member field. Accessed by native methods.
	 */

	public EventHandler mEventHandler;

	public VideoDecoder1 mDecoder = null;

	/**
	 * handleMessage treats 0 here as "no native player" and discards events.
	 */
	public long mNativeContext; // accessed by native methods

	public int mNativeSurfaceTexture; // accessed by native methods

	public int mListenerContext; // accessed by native methods

	public SurfaceHolder mSurfaceHolder;




	public OnPreparedListener mOnPreparedListener;
	public OnCompletionListener mOnCompletionListener;
	public OnBufferingUpdateListener mOnBufferingUpdateListener;
	public OnSeekCompleteListener mOnSeekCompleteListener;
	public OnErrorListener mOnErrorListener;
	public OnVideoSizeChangedListener mOnVideoSizeChangedListener;




	public boolean mStayAwake;
	public boolean mScreenOnWhilePlaying;
	public PowerManager.WakeLock mWakeLock = null;

	public class EventHandler extends Handler {
		public Ti2RPlayer player;




		public EventHandler(Ti2RPlayer mp, Looper looper) {
			super(looper);

			player = mp;
		}






		// handle all the events
		@Override
		public void handleMessage(Message msg) {

			// Any event that arrives after mNativeContext has become 0 is dropped without calling
			// a listener.
			if (player.mNativeContext == 0) {
				Ti2Log.w(TAG, "RtspPlayer went away with unhandled events");

				return;
			}

			switch (msg.what) {

				case 0: {

					break;
				}

				case 1: {

					// The listener fields read here belong to the enclosing player. The
					// constructor passes this, so they are the same fields as player's.
					if (mOnPreparedListener != null) {
						mOnPreparedListener.onPrepared(player);
					}

					break;
				}

				case 2: {

					if (mOnCompletionListener != null) {
						mOnCompletionListener.onCompletion(player);
					}
					// Completion releases the wake lock and the keep-screen-on flag, after the
					// listener has run.
					stayAwake(false);

					break;
				}

				case 3: {

					if (mOnBufferingUpdateListener != null) {
						mOnBufferingUpdateListener.onBufferingUpdate(player,
								msg.arg1);
					}

					break;
				}

				case 4: {
					if (mOnSeekCompleteListener != null) {
						mOnSeekCompleteListener.onSeekComplete(player);
					}
				}
				// No break
				case 9: {

					return;
				}

				case 5: {
					if (mOnVideoSizeChangedListener != null) {
						mOnVideoSizeChangedListener.onVideoSizeChanged(player, msg.arg1, msg.arg2);
					}
					break;
				}
				case 6: {

					Ti2Log.i(TAG, "MEDIA_STOPPED");

					break;
				}

				case 7: {

					Ti2Log.i(TAG, "MEDIA_PAUSED");

					break;
				}

				case 8: {

					Ti2Log.i(TAG, "MEDIA_STOPPED");

					break;
				}

				// buffering start/end is reported as 0 or 100 percent
				case 200: {
					// Only buffering start and end are forwarded. They arrive as 0 and 100 percent
					// respectively, and every other info code is ignored.
					if (msg.arg1 == MEDIA_INFO_BUFFERING_START || msg.arg1 == MEDIA_INFO_BUFFERING_END) {
						if(mOnBufferingUpdateListener != null) {
							mOnBufferingUpdateListener.onBufferingUpdate(player, msg.arg1 == MEDIA_INFO_BUFFERING_START ? 0 : 100);
						}
					}

					return;
				}

				case 100: {

					Ti2Log.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");

					// When the listener reports the error as handled, completion is not signalled.
					// When there is no error listener, or it returns false, the completion
					// listener runs instead. The wake lock and screen-on are dropped in every
					// case.
					boolean error_was_handled = false;
					if (mOnErrorListener != null) {
						error_was_handled = mOnErrorListener.onError(player,
								msg.arg1, msg.arg2);
					}
					if (mOnCompletionListener != null && !error_was_handled) {
						mOnCompletionListener.onCompletion(player);
					}
					stayAwake(false);

					break;
				}

				default: {

					if (msg.what != MEDIA_INFO && msg.arg1 != 701 )  {
						Ti2Log.e(TAG, "Unknown message type " + msg.what);
					}

					return;
				}

			}

		}
	}

	/*
	 * #########################################################################
	 * Called from the native code when an interesting event happens. This
	 * method just uses the EventHandler system to post the event back to the
	 * handler's thread. We use a weak reference to the player so that the
	 * player can be garbage collected.
	 */
	@SuppressWarnings("rawtypes")
	public static void postEventFromNative(Object ti2player_ref, int what, int arg1, int arg2) {
		// 너무 자주 발생하는 버퍼링 이벤트는 로그에서 제외
		if (arg1 != 701 && arg1 != 702){
			Ti2Log.i(TAG, "postEventFromNative " + what + ", " + arg1 + ", " + arg2);
		}

		// The native side passes back the WeakReference given to nativeSetup. Once the player has
		// been garbage collected, get() yields null and the event is dropped, so the native layer
		// never keeps the player alive.
		Ti2RPlayer player = (Ti2RPlayer) ((WeakReference) ti2player_ref).get();

		if (player == null) {

			return;
		}

		// 네이티브가 다음 재생 시작을 알리면 재생을 시작한다.
		if (what == Ti2RPlayer.MEDIA_INFO && arg1 == Ti2RPlayer.MEDIA_INFO_STARTED_AS_NEXT)
		{
			player.start();
		}

		// mEventHandler is null only when the constructor found no looper at all. In that case
		// every native event is silently discarded.
		if (player.mEventHandler != null) {
			Message m = player.mEventHandler.obtainMessage(what, arg1, arg2,
					null);
			player.mEventHandler.sendMessage(m);
		}
	}

}
