/*
 * Wraps an Android MediaCodec video decoder in a Ti2MeComponent that has one input node and one
 * output node. The component's listener drives everything. OnConfigure stores the input format.
 * State 2 calls procMessageDecoderStart, which needs a valid Surface from setRemoteView; it builds
 * the codec in init() and launches the reader thread with start(). State 0 tears it down through
 * stop() and uninit(). Compressed input reaches codec buffers through OnInBufferRequest and
 * OnInBufferPush, while readProc renders decoded frames to the surface and reports output format
 * changes to the component. mCodecLock serialises setup, teardown and the input and release
 * callbacks, and mIsDecoderStart is the flag they and the thread all check.
 */
package com.talrivia.ti2me;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoDecoder1 {
    public final static String TAG = "JVDecoder";

    public Ti2MeComponent mComponent = null;

    public MediaCodec mCodec = null;
    /**
     * Guards codec creation, teardown and the component's buffer callbacks; readProc does not take
     * it.
     */
    public Object mCodecLock = new Object();
    public ByteBuffer[] mInputBuffers;
    public ByteBuffer[] mOutputBuffers;
    public int mWidth;
    public int mHeight;
    /**
     * Holds one GL texture name, generated only when mUseSurfaceTexture is true and deleted again
     * in uninit.
     */
    public int[] mTexture;
    public SurfaceTexture mSurfaceTexture;
    /**
     * Render target passed to configure: set by setRemoteView, or created in init when
     * mUseSurfaceTexture is true; uninit clears it, so a new view must be set before the next
     * start.
     */
    public Surface mSurface = null;

    /**
     * Input format from OnConfigure; init reads mime, widt, heig and the csd buffers from it, and
     * the stopped state clears it so each start needs a fresh configure.
     */
    public Ti2MeFormat mConfigMeta = null;

    public boolean UseBufferDirect;
    public boolean mUseSurfaceTexture = false;
    public AtomicBoolean mIsComponentStart = new AtomicBoolean(false);
    /**
     * True from start() until a pause or stop clears it; the reader loop and the input callbacks
     * stop using the codec once it is false.
     */
    public boolean mIsDecoderStart = false;

    public boolean mCondMessageSend = false;
    public Thread mThread;

    /**
     * MediaCodec timeouts are in microseconds, so each input dequeue attempt waits up to 100000
     * µs, i.e. 100 ms.
     */
    public static int CODEC_TIMEOUT = 10000*10;

    /**
     * Output loop: polls for 10 ms per pass and renders every ready buffer straight to the
     * surface, so decoded frames are never passed to the component as data.
     */
    public Runnable readProc = new Runnable() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void run() {
            int index;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            while(mIsDecoderStart) {
                index = mCodec.dequeueOutputBuffer(info, 10000);
                // Rechecked after the blocking dequeue because a stop may have cleared the flag
                // meanwhile; a buffer obtained then is handed back unrendered before leaving.
                if (!mIsDecoderStart) {
                    if (index >= 0) mCodec.releaseOutputBuffer(index, false);
                    break;
                }
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER)
                    continue;

                if (!mIsDecoderStart) break;

                if (index >= 0) {
                    mCodec.releaseOutputBuffer(index, true);
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outputfmt = mCodec.getOutputFormat();
                    Ti2Log.i(TAG, "INFO_OUTPUT_FORMAT_CHANGED: ");
                    Ti2Log.i(TAG, outputfmt.toString());

                    int width = outputfmt.getInteger(MediaFormat.KEY_WIDTH);
                    int height = outputfmt.getInteger(MediaFormat.KEY_HEIGHT);
                    int colorformat = outputfmt.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                    int stride;
                    int sliceHeight;
                    // stride and slice height fall back to the frame size when absent
                    try {
                        stride = outputfmt.getInteger(MediaFormat.KEY_STRIDE);
                        try {
                            sliceHeight = outputfmt.getInteger(MediaFormat.KEY_SLICE_HEIGHT);
                        } catch(Exception e) {
                            sliceHeight = height;
                        }
                    } catch(Exception e) {
                        stride = width;
                        sliceHeight = height;
                    }

                    int colf = Ti2MeFormat.ConvAndroidColorFormat(colorformat);
                    // A zero result means the Android code was not mapped, so the output gets the
                    // same default label init uses.
                    if (colf == 0) {
                        Ti2Log.w(TAG, "Unknown Color Format:" + colorformat);
                        colf = 1228157488; // fourcc 'I420'
                    }

                    Ti2MeFormat format = new Ti2MeFormat();
                    format.setString("mime", "video/raw");
                    format.setInteger("colf", colf);
                    format.setInteger("widt", width);
                    format.setInteger("heig", height);
                    format.setInteger("strd", stride);
                    format.setInteger("slht", sliceHeight);
                    mComponent.setOutMeta(0,format);

                    mComponent.pushOutError(0, -1112);
                } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    Ti2Log.i(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                    mOutputBuffers = mCodec.getOutputBuffers();
                    Ti2Log.v(TAG, "output buffers=" + mOutputBuffers.length);
                }
            }
            Ti2Log.i(TAG, "thread stop done.");
        }
    };

    /**
     * Creates the component with one input and one output node and a listener bound to this
     * decoder's fields; no codec exists until the component reaches state 2.
     */
    public VideoDecoder1(String name) {
        Ti2MeComponent.ComponentListener listener = new Ti2MeComponent.ComponentListener() {
            @Override
            public int OnConfigure(Ti2MeComponent component, Ti2MeFormat meta) {
                Ti2Log.i(TAG, "OnConfigure - Surface: "+mSurface+" meata :" + meta);
                Ti2Log.i(TAG, "OnConfigure this : "+this + "Ti2MeComponet : " + component);
                mConfigMeta = meta;
                return 0;
            }
            @Override
            public int OnStateChange(Ti2MeComponent component, int state) {
                switch (state) {
                    case 2: // playing
                        mIsComponentStart.set(true);
                        procMessageDecoderStart();
                        break;
                    case 5: // paused
                        Ti2Log.i(TAG, "Decoder::paused:");
                        break;
                    case 3: // stopping
                        mIsComponentStart.set(false);
                        Ti2Log.i(TAG, "Decoder::STATE_STOPPING:");
                        break;
                    case 0: // stopped
                        mConfigMeta = null;
                        procMessageDecoderStop();
                        Ti2Log.i(TAG, "Decoder::stopped:");
                        break;
                }
                return 0;
            }

            @Override
            public int OnInBufferRequest(Ti2MeComponent component, int port, int timeout) {
                synchronized (mCodecLock) {
                    while (mCodec != null && mIsDecoderStart) {
                        int index = mCodec.dequeueInputBuffer(CODEC_TIMEOUT);
                        if (index >= 0)
                            return index;
                    }
                    return Integer.MIN_VALUE;
                }
            }

            @Override
            public int OnInBufferPush(Ti2MeComponent component, int port, int index, int offset, int size, long pts, Ti2MeFormat meta) {
                synchronized (mCodecLock) {
                    if (mIsDecoderStart)
                        mCodec.queueInputBuffer(index, offset, size, pts, 0);
                }
                return 0;
            }

            @Override
            public int OnInErrorPush(Ti2MeComponent component, int port, int err) {
                Ti2Log.i(TAG, "OnInErrorPush err=" + err);
                return 0;
            }

            @Override
            public void OnOutBufferRelease(Ti2MeComponent component, int port, int index) {
                synchronized (mCodecLock) {
                    if (mIsDecoderStart)
                        mCodec.releaseOutputBuffer(index, true);
                }
            }

        };

        Ti2Log.i(TAG, "this VideoDecoder : "+ this);
        mComponent = new Ti2MeComponent(name, listener);
        mComponent.setInNodes(1);
        mComponent.setOutNodes(1);
    }

    /**
     * Requires mConfigMeta to be set, which procMessageDecoderStart checks. Maps the mime to a
     * codec type, publishes a provisional output format, then creates, configures and starts the
     * codec on mSurface and registers its buffer arrays. Returns 0, or -1010 for an unknown mime
     * or a creation failure.
     */
    public int init() {
        Ti2Log.i(TAG,"init");

        ByteBuffer buf = ByteBuffer.allocateDirect(64);
        if (buf.hasArray()) {
            UseBufferDirect = true;
        } else {
            UseBufferDirect = false;
        }

        Ti2MeFormat meta = mConfigMeta;

        String mime = meta.getString("mime");
        mWidth = meta.getInteger("widt");
        mHeight = meta.getInteger("heig");
        ByteBuffer csd0 = null;
        ByteBuffer csd1 = null;
        Ti2Log.i(TAG,"init ++ mime:" + mime + ", w:" + mWidth + ", h:" + mHeight + ", directbuf:" + UseBufferDirect);

        // Every mime not listed below returns early, so this default is always overwritten before
        // use; for example, "video/H264" becomes MIMETYPE_VIDEO_AVC.
        String codeccfg= "video/x-vnd.on2.vp9";
        if (mime.equals("video/H264")) {
            codeccfg = MediaFormat.MIMETYPE_VIDEO_AVC;
            if (meta != null) {
                csd0 = meta.getByteBuffer("csd-0");  //h.264 - sps/pps
                csd1 = meta.getByteBuffer("csd-1");
            }
        } else if (mime.equals("video/H263")) {
            codeccfg = MediaFormat.MIMETYPE_VIDEO_H263;
        } else if (mime.equals("video/MP4V-ES")) {
            codeccfg = MediaFormat.MIMETYPE_VIDEO_MPEG4;
        } else if (mime.equals("video/x-vnd.on2.vp8")) {
            codeccfg = "video/x-vnd.on2.vp8";
        } else if (mime.equals("video/x-vnd.on2.vp9")) {
            codeccfg = "video/x-vnd.on2.vp9";
        } else {
            // This early return leaves no codec, so the caller does not run start().
            return -1010;
        }

        // Provisional output meta with the default colour format and the configured size; readProc
        // replaces it on INFO_OUTPUT_FORMAT_CHANGED.
        Ti2MeFormat pmeta = new Ti2MeFormat();
        pmeta.setString("mime",  "video/raw");
        pmeta.setInteger("colf", 1228157488);
        pmeta.setInteger("widt", mWidth);
        pmeta.setInteger("heig", mHeight);
        mComponent.setOutMeta(0, pmeta);

        try {
            // On failure init returns before configure(), so no codec is configured.
            mCodec = MediaCodec.createDecoderByType(codeccfg);
        } catch (Exception e) {
            e.printStackTrace();
            return -1010;
        }

        MediaFormat format = MediaFormat.createVideoFormat(codeccfg, mWidth, mHeight);
        if (csd0 != null) {
            // Absolute get calls leave the buffer position unchanged; a buffer shorter than five
            // bytes makes them throw IndexOutOfBoundsException.
            Ti2Log.i(TAG, "csd-0 init :" + String.format("%x, %x, %x, %x, %x",
                    csd0.get(0), csd0.get(1), csd0.get(2), csd0.get(3), csd0.get(4)));
            format.setByteBuffer("csd-0", csd0);
        }
        if (csd1 != null) {
            Ti2Log.i(TAG, "csd-1 init :" + String.format("%x, %x, %x, %x, %x",
                    csd1.get(0), csd1.get(1), csd1.get(2), csd1.get(3), csd1.get(4)));
            format.setByteBuffer("csd-1", csd1);
        }
        Ti2Log.i(TAG, "mime:" + codeccfg + ", conf w:" + mWidth + ", h:" + mHeight);
        // In the texture case the decoder owns the surface and texture; otherwise mSurface comes
        // from setRemoteView and has been checked valid by procMessageDecoderStart.
        if (mUseSurfaceTexture) {
            mTexture = new int[1];
            GLES20.glGenTextures(1, mTexture, 0);
            mSurfaceTexture = new SurfaceTexture(mTexture[0]);
            mSurface = new Surface(mSurfaceTexture);
            Ti2Log.e(TAG, "case texture: Not initialized remote surface.");
        } else {
            Ti2Log.i(TAG, "case surface: Initialized remote surface:" + mSurface.isValid());
        }
        mCodec.configure(format, mSurface, null, 0);
        mCodec.start();

        mInputBuffers = mCodec.getInputBuffers();
        mOutputBuffers = mCodec.getOutputBuffers();

        // The component receives the codec's own buffer arrays, so an index from
        // dequeueInputBuffer names the buffer it should fill.
        mComponent.registInBuffers(mInputBuffers, 0);
        mComponent.registOutBuffers(mOutputBuffers, 0);

        Ti2Log.v(TAG, "input buffers=" + mInputBuffers.length
                +", size="+mInputBuffers[0].capacity());
        Ti2Log.v(TAG, "output buffers=" + mOutputBuffers.length
                +", size="+mOutputBuffers[0].capacity());

        return 0;
    }

    /**
     * Releases only the component; the codec is torn down only by procMessageDecoderStop or
     * procMessageDecoderPause, and getState fails after this because mComponent is null.
     */
    public void release() {
        mComponent.release();
        mComponent = null;
    }

    /**
     * Compares references: returns true only for a different Surface object, which takes effect at
     * the next init.
     */
    public boolean setRemoteView(Surface surface) {
        Ti2Log.i(TAG, "setRemoteView: pre:"+mSurface + ", cur:" + surface);
        Ti2Log.i(TAG, "this setRemoteView: "+ this);
        if (mSurface != surface) {
            mSurface = surface;
            return true;
        }
        return false;
    }

    public int getState() {
        return mComponent.getState();
    }

    /**
     * Returns 1 until init has fetched the codec's input buffers.
     */
    public int getInputBufferCount() {
        if (mInputBuffers != null)
            return mInputBuffers.length;
        else
            return 1;
    }

    public Surface getSurface() { return mSurface; }

    /**
     * Under the lock: returns true without starting when no format is configured yet, false when
     * the surface is missing or invalid, and true otherwise, starting the thread only if init
     * returns 0.
     */
    public boolean procMessageDecoderStart() {
        synchronized(mCodecLock) {
            if (mConfigMeta == null) {
                Ti2Log.e(TAG, "Media Player not Started yet : " + this);
                return true;
            }
            boolean valid= false;

            Ti2Log.i(TAG, "procMessageDecoderStart: " + mIsDecoderStart + ":" + mSurface);
            if (mSurface != null)
                valid = mSurface.isValid();
            if (valid == false) {
                Ti2Log.i(TAG, "decoder_state : Invalid view surface:" + mSurface+ ", valid:" + valid);
                return false;
            }

            if (mIsDecoderStart == false) {
                Ti2Log.i(TAG, "  send: DEC_STARTED+++ valid:" + valid);
                if (init() == 0)
                    start();
            } else {
                Ti2Log.i(TAG, "  send DEC_STARTED+++ Already");
            }
            return true;
        }
    }

    /**
     * Stops the reader thread and releases the codec, but unlike procMessageDecoderStop it skips
     * uninit, so mSurface and any surface texture stay in place.
     */
    public void procMessageDecoderPause() {
        synchronized(mCodecLock) {
            if (mIsDecoderStart == true) {
                Ti2Log.i(TAG, "  send: DEC_PAUSED---1");
                // The flag is cleared before the join so the reader loop exits within one 10 ms
                // poll.
                mIsDecoderStart = false;
                stop();
                mCodec.stop();
                mCodec.release();
            } else {
                Ti2Log.i(TAG, "  send: DEC_PAUSED---Already");
            }
        }
    }

    /**
     * Clears the flag, waits for the reader thread, then releases the codec and surface through
     * uninit.
     */
    public void procMessageDecoderStop() {
        synchronized(mCodecLock) {
            if (mIsDecoderStart == true) {
                Ti2Log.i(TAG, "  send: DEC_STOPPED---1");
                mIsDecoderStart = false;
                stop();
                uninit();
            } else {
                Ti2Log.i(TAG, "  send: DEC_STOPPED---Already");
            }
        }
    }

    /**
     * Each byte becomes two uppercase hex digits, e.g. {0x1F, (byte)0xA0} gives "1FA0"; masking
     * before the shift keeps sign extension out of the high nibble.
     */
    public static String getHex(byte[] raw) {
        if (raw == null) {
            return null;
        }
        final String HEXES = "0123456789ABCDEF";
        final StringBuilder hex = new StringBuilder( 2 * raw.length );
        for ( final byte b : raw ) {
            hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
        }
        return hex.toString();
    }

    public boolean isStarted() { return mIsDecoderStart; }

    /**
     * The flag is set before the thread starts so readProc's loop does not exit on its first
     * check.
     */
    public int start() {
        Ti2Log.i(TAG, "decoder start");
        mIsDecoderStart = true;
        mThread = new Thread(readProc);
        mThread.start();
        Ti2Log.i(TAG, "start thread:" + mThread);
        return Integer.MIN_VALUE;
    }

    /**
     * Blocks until readProc returns, so mIsDecoderStart must already be false and mThread must be
     * set by start().
     */
    public void stop() {
        try {
            Ti2Log.i(TAG, "stop thread:" + mThread);
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the codec, plus the decoder-owned surface, texture and GL texture in the
     * texture case; mSurface is cleared either way.
     */
    public void uninit() {
        mCodec.stop();
        mCodec.release();
        if (mUseSurfaceTexture) {
            mSurface.release();
            mSurfaceTexture.release();
            GLES20.glDeleteTextures(1, mTexture, 0);
        }
        mSurface = null;
        Ti2Log.i(TAG, "uninit");
    }
}
