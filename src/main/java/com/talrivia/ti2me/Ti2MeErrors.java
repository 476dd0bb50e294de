/*
 * Integer result codes returned by the component callbacks: 0 for success, and mostly negative
 * offsets from MEDIA_ERROR_BASE for errors and informational events.
 */
package com.talrivia.ti2me;

public class Ti2MeErrors
{
    /**
     * 0x80000000 is Integer.MIN_VALUE, below every other code here, so it can't collide with them.
     */
    public static final int UNKNOWN_ERROR = 0x80000000;

    public static final int NO_ERROR    			= 0;
    public static final int MEDIA_ERROR_BASE 		= -1000;
    /**
     * Codes count down from -1000: ERROR_NOT_CONNECTED is -1001, ERROR_END_OF_STREAM is -1011 and
     * ERROR_STOP is -1050. The INFO_ values sit at -1112 to -1114, and INFO_NODE_RECONNECT is at
     * -1200.
     */
    public static final int ERROR_ALREADY_CONNECTED	= MEDIA_ERROR_BASE;
    public static final int ERROR_NOT_CONNECTED 	= MEDIA_ERROR_BASE - 1;
    public static final int ERROR_UNKNOWN_HOST  	= MEDIA_ERROR_BASE - 2;
    public static final int ERROR_CANNOT_CONNECT	= MEDIA_ERROR_BASE - 3;
    public static final int ERROR_IO				= MEDIA_ERROR_BASE - 4;
    public static final int ERROR_CONNECTION_LOST	= MEDIA_ERROR_BASE - 5;
    public static final int ERROR_MALFORMED			= MEDIA_ERROR_BASE - 7;
    public static final int ERROR_OUT_OF_RANGE		= MEDIA_ERROR_BASE - 8;
    public static final int ERROR_BUFFER_TOO_SMALL	= MEDIA_ERROR_BASE - 9;
    public static final int ERROR_UNSUPPORTED		= MEDIA_ERROR_BASE - 10;
    public static final int ERROR_END_OF_STREAM		= MEDIA_ERROR_BASE - 11;
    public static final int ERROR_STOP				= MEDIA_ERROR_BASE - 50;

    public static final int INFO_FORMAT_CHANGED			= MEDIA_ERROR_BASE - 112;
    public static final int INFO_DISCONTINUITY			= MEDIA_ERROR_BASE - 113;
    public static final int INFO_OUTPUT_BUFFERS_CHANGED	= MEDIA_ERROR_BASE - 114;

    public static final int INFO_NODE_RECONNECT	= MEDIA_ERROR_BASE - 200;
}
