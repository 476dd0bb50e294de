/*
 * Android Writer that logs each newline-terminated line of written text at debug level under the
 * given tag, and emits any leftover partial line on flush or close.
 */
package unnamed;

import android.util.Log;

import java.io.Writer;

@SuppressWarnings("unused")
@Deprecated
public class LogWriter extends Writer {
    public StringBuilder buffer = new StringBuilder(128);
    public final String tag;

    public LogWriter(String tag) {
        this.tag = tag;
    }

    @Override
    public void close() {
        flushBuffer();
    }

    @Override
    public void flush() {
        flushBuffer();
    }

    @Override
    public void write(char[] cbuf, int offset, int count) {
        for (int i = 0; i < count; i++) {
            char c = cbuf[offset + i];
            // The newline itself is never buffered, so logged lines carry no line terminator.
            if (c == '\n') {
                flushBuffer();
            }
            else {
                buffer.append(c);
            }
        }
    }

    public final void flushBuffer() {
        // An empty buffer logs nothing, so repeated newlines produce no blank log entries.
        if (buffer.length() > 0) {
            Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }
}
