/*
 * Static logging gate that writes to android.util.Log under the single tag "Ti2ME", with the
 * caller's tag in brackets inside the message. Messages below the shared mDebugLevel are dropped.
 */
package com.talrivia.ti2me;

import android.util.Log;

public class Ti2Log {
    /** 디버그 레벨 */
    public enum DebugLevel {
        /**
         * Order matters because the methods compare ordinals: each level enables itself and every
         * level listed above it. NONE silences all output, and FATAL lets none of the five methods
         * print.
         */
        DEBUG_LEVEL_NONE,
        DEBUG_LEVEL_FATAL,
        DEBUG_LEVEL_ERROR,
        DEBUG_LEVEL_WARN,
        DEBUG_LEVEL_INFO
    };

    /**
     * Shared by all callers. At the default INFO every method prints, while setDebugLevel(WARN)
     * keeps only w and e.
     */
    static public DebugLevel mDebugLevel = DebugLevel.DEBUG_LEVEL_INFO;

    static public void v(String tag, String msg)
    {
        if(getDebugLevel().ordinal() >= DebugLevel.DEBUG_LEVEL_INFO.ordinal()) {
            Log.v("Ti2ME", "[" + tag + "] " + msg);
        }
    }

    static public void d(String tag, String msg)
    {
        if(getDebugLevel().ordinal() >= DebugLevel.DEBUG_LEVEL_INFO.ordinal()) {
            Log.d("Ti2ME", "[" + tag + "] " + msg);
        }
    }

    static public void i(String tag, String msg)
    {
        if(getDebugLevel().ordinal() >= DebugLevel.DEBUG_LEVEL_INFO.ordinal()) {
            Log.i("Ti2ME", "[" + tag + "] " + msg);
        }
    }

    static public void w(String tag, String msg)
    {
        if(getDebugLevel().ordinal() >= DebugLevel.DEBUG_LEVEL_WARN.ordinal()) {
            Log.w("Ti2ME", "[" + tag + "] " + msg);
        }
    }

    static public void e(String tag, String msg)
    {
        if(getDebugLevel().ordinal() >= DebugLevel.DEBUG_LEVEL_ERROR.ordinal()) {
            Log.e("Ti2ME", "[" + tag + "] " + msg);
        }
    }

    static public void setDebugLevel(DebugLevel debugLevel)
    {
        mDebugLevel = debugLevel;
    }

    static public DebugLevel getDebugLevel()
    {
        return mDebugLevel;
    }
}
