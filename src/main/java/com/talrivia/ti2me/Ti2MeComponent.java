/*
 * Java peer of a native media component from the ti2me_rplayer library. The constructor hands the
 * native side a WeakReference to itself, and native code later calls the static cb* methods with
 * that reference as the cookie. Each callback resolves the cookie and returns an error if the
 * component has been collected; otherwise it forwards to the ComponentListener given at
 * construction. In the other direction, the native methods pull and push buffers, errors and
 * per-node metadata. mState changes only in cbStateChange, and release or finalize tear down the
 * native side.
 */
package com.talrivia.ti2me;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Map;

public class Ti2MeComponent
{
    public final static String TAG = "Ti2MeComp";

    public static final int STATE_STOPPED = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_STOPPING = 3;
    public static final int STATE_PAUSING = 4;
    public static final int STATE_PAUSED = 5;

    /**
     * Holds one of the STATE_ constants; it is written only when a listener accepts a change in
     * cbStateChange.
     */
    public int mState;
    public int mInNodes = 0;
    public int mOutNodes = 0;
    public String mName = "";
    public long mNativeContext = 0;

    public ComponentListener mListener;

    static {
        // Loads the library and runs nativeInit once, when the class is first initialised, before
        // any constructor can reach nativeSetup.
        System.loadLibrary("ti2me_rplayer");
        nativeInit();
    }

    public interface ComponentListener{
        public abstract int OnConfigure(Ti2MeComponent comp, Ti2MeFormat meta);
        public abstract int OnStateChange(Ti2MeComponent comp, int state);
        public abstract int OnInBufferPush(Ti2MeComponent comp, int node, int writevalid, int writesize, int writetime, long writimeStamp, Ti2MeFormat inmeta);
        public abstract int OnInBufferRequest(Ti2MeComponent comp, int node, int buffercount);
        public abstract void OnOutBufferRelease(Ti2MeComponent comp, int node, int buffersize);
        public abstract int OnInErrorPush(Ti2MeComponent comp, int node, int errornum );
    }

    public static int cbOnConfigure(Object cookie, int flags, Map<String, Object> meta){
        Ti2MeComponent comp = (Ti2MeComponent)((WeakReference)cookie).get();
        Ti2Log.i(TAG, "this Onconfigure : " + comp);
        if(comp == null){
            return Ti2MeErrors.UNKNOWN_ERROR;
        }
        Ti2MeComponent.ComponentListener listener = comp.mListener;
        // A flags value of 0x01 is rejected the same way as a missing listener. Any other flags
        // value reaches OnConfigure with the map wrapped in a Ti2MeFormat.
        if(listener == null || flags == 0x01){
            return Ti2MeErrors.UNKNOWN_ERROR;
        }
        return listener.OnConfigure(comp, new Ti2MeFormat(meta));
    }

    public static int cbStateChange(Object cookie, int changingstate){
        Ti2MeComponent comp = (Ti2MeComponent)((WeakReference)cookie).get();
        if(comp == null){
            return Ti2MeErrors.UNKNOWN_ERROR;
        }
        Ti2MeComponent.ComponentListener listener = comp.mListener;
        if(listener == null){
            // Without a listener the change is reported as accepted (0), yet mState stays as it
            // was.
            return 0;
        }
        int ret = listener.OnStateChange(comp, changingstate);
        // The listener's result acts as a veto: only 0, the value of Ti2MeErrors.NO_ERROR, commits
        // the new state. For example, returning ERROR_STOP leaves mState unchanged and passes
        // -1050 back to the native caller.
        if(ret == 0){
            comp.mState = changingstate;
        }

        return ret;
    }

    public static int cbInBufferPush(Object cookie, int node, int offset, int size, int flags, long timestamp){
        Ti2MeComponent comp = (Ti2MeComponent)((WeakReference)cookie).get();
        if(comp == null){
            // Unlike the other callbacks, a collected component yields -1 here rather than
            // UNKNOWN_ERROR.
            return -1;
        }
        Ti2MeComponent.ComponentListener listener = comp.mListener;
        if(listener != null){
            // offset, size, flags and timestamp fill the listener's writevalid, writesize,
            // writetime and writimeStamp parameters in that order, and no metadata is passed.
            return listener.OnInBufferPush(comp, node, offset, size, flags, timestamp, null);
        }
        return Ti2MeErrors.UNKNOWN_ERROR;
    }

    public static int cbInBufferRequest(Object cookie, int node, int buffer){
        Ti2MeComponent comp = (Ti2MeComponent)((WeakReference)cookie).get();
        if(comp == null){
            return Ti2MeErrors.UNKNOWN_ERROR;
        }
        Ti2MeComponent.ComponentListener listener = comp.mListener;
        if(listener != null){
            return listener.OnInBufferRequest(comp, node, buffer);
        }
        return Ti2MeErrors.UNKNOWN_ERROR;
    }

    public static void cbOutBufferRelease(Object cookie, int node, int buffer){
        Ti2MeComponent comp = (Ti2MeComponent)((WeakReference)cookie).get();
        if(comp == null){
            return;
        }
        Ti2MeComponent.ComponentListener listener = comp.mListener;
        if(listener != null){
            listener.OnOutBufferRelease(comp, node, buffer);
        }
    }

    public static int cbInErrorPush(Object cookie, int node, int error){
        Ti2MeComponent comp = (Ti2MeComponent)((WeakReference)cookie).get();
        if(comp == null){
            return Ti2MeErrors.UNKNOWN_ERROR;
        }
        Ti2MeComponent.ComponentListener listener = comp.mListener;
        if(listener != null){
            return listener.OnInErrorPush(comp, node, error);
        }
        return Ti2MeErrors.UNKNOWN_ERROR;
    }

    public Ti2MeComponent(String name, Ti2MeComponent.ComponentListener listener){
        Ti2Log.i(TAG, "name=" + name);
            mListener = listener;


        Ti2Log.i(TAG, "this Ti2MeComp : " + this);
        // The cookie is wrapped in a WeakReference, so holding it in native code does not by
        // itself keep this object reachable. mListener is set before this call, so any callback
        // made from within nativeSetup already sees it.
        nativeSetup(name, new WeakReference<Ti2MeComponent>(this));
    }

    @Override
    public void finalize(){
        nativeFinalize();
    }

    public void release(){
        nativeRelease();
    }

    public Ti2MeFormat getInMeta(int index){
        Map<String,Object> meta_map = getInMetaNative(index);
        return new Ti2MeFormat(meta_map);
    }

    public int getState(){
        return mState;
    }

    public void setOutMeta(int index, Ti2MeFormat format) {
        Ti2Log.i(TAG, "setOutMeta " + index);
        // Metadata is sent only when toArrays() returns true; the format's keys and values arrays
        // then go to the private native overload. Otherwise the call does nothing.
        if (format.toArrays() == true) {
            setOutMeta(index, format.keys, format.values);
        }
    }

    private native final void nativeSetup(String name, Object weak_this);
    private final native void nativeFinalize();
    private final native void nativeRelease();
    public static final native void nativeInit();
    private native int registerComponent();
    public native int pullInBuffer(int node, int wakeuptime);
    public native int pushOutBuffer(int node, int offset, int size, int flags, long timestamp);
    public native int pushOutBufferEx(int node, int offset, int size, int flags, long timestamp, String[] keys, Object[] values);
    public native int pushOutError(int node, int error);
    public native void setInNodes(int nodes);
    public native void setOutNodes(int nodes);
    public native int registOutBuffers(ByteBuffer[] buffers, int inputsize);
    public native int registInBuffers(ByteBuffer[] buffers, int inputsize);
    private native Map<String,Object> getInMetaNative(int index);
    private native void setOutMeta(int index, String[] keys, Object values[]);
}
