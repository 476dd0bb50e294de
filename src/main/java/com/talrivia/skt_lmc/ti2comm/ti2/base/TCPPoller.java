/*
 * Keeps one non-blocking TCP client connection alive on its own thread and exchanges length-framed
 * messages over it. run calls poll repeatedly, and poll drives a state machine held in
 * sessionStatus: LOST reopens after 5 s, CONNECTING either completes or gives up after 5 s, and
 * CONNECTED flushes queued payloads and reads frames. Other threads hand in data through
 * putSending, which fills the locked sendingQ and wakes the selectors. Results and errors go out
 * through the listener. Failures end in close, which drops the channel and returns the state to
 * LOST.
 */
package com.talrivia.skt_lmc.ti2comm.ti2.base;

import com.talrivia.skt_lmc.aid.service.LauncherService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Pipe;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Vector;

import unnamed.Logger;

public class TCPPoller implements Runnable {
    /**
     * Byte offset, inside the header, of the 4-byte body length.
     */
    public static final int                     LENGTH_OFFSET       = 4;
    /**
     * Header bytes at the start of every frame; the length field counts only the body after them.
     */
    public static final int                     HEADER_SIZE         = 24;
    /**
     * Capacity of each buffer, and the largest body length read() accepts.
     */
    public static final int                     MAX_BUFFER_SIZE     = 8192;
    public static final int                     TIMEO                = 1000;

    /**
     * Event types passed to onNotify. On FD_ERROR, FD_RECV or FD_SEND is also passed as the error
     * code, to show which side failed.
     */
    public static final int                     FD_CONNECT      = 1;
    public static final int                     FD_RECV         = 2;
    public static final int                     FD_SEND         = 3;
    public static final int                     FD_CLOSE        = 4;
    public static final int                     FD_ERROR        = 5;

    // shared variables
    public final  String                  ip;
    public final  int                     port;

    public boolean                          running;
    public ITCPCallback                     listener            = null;
    public long                             lastRecvTime;
    public long                             lastSendTime;
    public int                              sessionStatus;
    /**
     * Time of the last updateStatus, which both 5 s timeouts measure from. It starts at 0, so the
     * first poll opens at once.
     */
    public long                             sessionStatusChangedTime;

    // thread variables
    public Selector                         selectorRead;
    public Selector                         selectorConn;
    public Pipe                             pipe;
    public Pipe.SourceChannel               pipeChannel;
    public SocketChannel                    channel;
    public SocketAddress                    remoteAddr;
    /**
     * recvBuffer keeps a partial frame between polls, so reading resumes where it stopped.
     */
    public final ByteBuffer                 sendBuffer;
    public final ByteBuffer                 recvBuffer;
    public final Vector<TCPPoller.Payload>                   sendingQ;

    /**
     * Registers the pipe source before any socket exists; no connection is made until the first
     * poll.
     */
    public TCPPoller(final String ip, final  int port, ITCPCallback listener) throws IOException {
        this.ip                         = ip;
        this.port                       = port;
        this.listener                   = listener;
        this.lastRecvTime               = 0;
        this.lastSendTime               = 0;
        sessionStatus                   = SessionStatus.I_LOST;
        this.sessionStatusChangedTime   = 0;
        selectorRead                    = Selector.open();
        selectorConn                    = Selector.open();
        pipe                            = Pipe.open();
        pipeChannel                     = pipe.source();
        pipeChannel.configureBlocking(false);
        pipeChannel.register(selectorRead, SelectionKey.OP_READ);
        sendBuffer                      = ByteBuffer.allocate(MAX_BUFFER_SIZE);
        recvBuffer                      = ByteBuffer.allocate(MAX_BUFFER_SIZE);
        running                         = true;
        sendingQ                        = new Vector<Payload>();
    }

    private void _wakeup() {
        try {
            if ( selectorRead.isOpen() ) { selectorRead.wakeup(); }
            if ( selectorConn.isOpen() ) { selectorConn.wakeup(); }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getLocalAddress() {
        if ( channel != null && channel.socket() != null ) {
            if ( channel.socket().getLocalSocketAddress() != null ) {
                return channel.socket().getLocalSocketAddress().toString();
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Reads at most once per call, with the limit set to len so no byte of a following frame is
     * taken. Returns true only when len bytes have built up; on false the partial data stays for
     * the next call. End of stream throws.
     */
    private boolean readN(final ByteBuffer buffer, final int len, final long timeo) throws Exception {
        if ( buffer.position() < len ) {
            if ( !isReadable(timeo) ) return false;

            buffer.limit(len);
            int rc = channel.read(buffer);

            if ( rc == -1 ) {
                throw new Exception("readN() returns -1");
            }
            else {
                lastRecvTime = System.currentTimeMillis();
            }
        }

        return buffer.position() >= len ? true : false;
    }

    public void writeN(final ByteBuffer buffer, final int len) throws Exception {
        buffer.position(0).limit(len);
        int rc = channel.write(buffer);

        if ( rc != len ) {
            throw new Exception("write blocked");
        }
    }

    /**
     * Only CONNECTED can idle out. For example, lastRecvTime 100000 and timeo 115000 differ by
     * 15000, so the session closes.
     */
    public boolean checkIdle(final long timeo) {
        if ( sessionStatus == SessionStatus.I_CONNECTED ) {
            if ( (timeo - lastRecvTime) >= 15000L ) {
                Logger.debug(this, "[LCS] IDLE!!!");
                close();
                return true;
            }
        }

        return false;
    }

    /**
     * Stamping LOST with the current time starts the 5 s delay before poll reopens.
     */
    public void close() {
        Logger.debug(this, "[LCS] close()... ");
        releaseChannel();
        updateStatus(SessionStatus.I_LOST, System.currentTimeMillis());
    }

    /**
     * Registers with both selectors before the non-blocking connect starts. The buffers are
     * cleared so no bytes carry over from an earlier connection.
     */
    public TCPPoller createChannel() throws IOException {
        remoteAddr = new InetSocketAddress(ip, port);
        channel = SocketChannel.open();
        channel.configureBlocking(false);
        channel.register(selectorConn, SelectionKey.OP_CONNECT);
        channel.register(selectorRead, SelectionKey.OP_READ);
        channel.connect(remoteAddr);
        channel.socket().setKeepAlive(true);
        channel.socket().setSoLinger(true, 0);
        channel.socket().setReceiveBufferSize(65535);
        channel.socket().setSendBufferSize(65535);
        sendBuffer.clear();
        recvBuffer.clear();
        Logger.debug(this, "[LCS] createChannel()... local: " + getLocalAddress() + ", remote: " + remoteAddr.toString());
        return this;
    }

    public byte[] getSending() {
        byte[] ret = null;

        synchronized (sendingQ) {
            if ( sendingQ.size() > 0 ) {
                TCPPoller.Payload payload = sendingQ.remove(0);
                ret = payload.getData();
            }
        }

        return ret;
    }

    public boolean isConnectTimeo(final long timeo) {
        return (timeo - sessionStatusChangedTime) >= 5000L;
    }

    /**
     * Waits up to timeo ms, then finishConnect decides; keys that do not succeed are removed from
     * the selected set.
     */
    public boolean isConnected(final long timeo) throws IOException {
        int selected = selectorConn.select(timeo);
        Logger.debug(this, "[LCS] isConnected()... (" + selected + ") Local: " + getLocalAddress());

        boolean ret = false;
        for ( Iterator<SelectionKey> iter = selectorConn.selectedKeys().iterator(); iter.hasNext(); ) {
            SelectionKey item = iter.next();

            if ( item.isValid() && item.isConnectable() ) {
                ret = channel.finishConnect();

                if ( ret ) {
                    break;
                }
            }

            iter.remove();
        }

        return ret;
    }

    public boolean isLostTimeo(final long timeo) {
        return (timeo - sessionStatusChangedTime) >= 5000L;
    }

    /**
     * True if any registered channel, socket or pipe, became readable; clearing the selected keys
     * means the next select reports only new events.
     */
    public boolean isReadable(final long timeo) throws IOException {
        selectorRead.select(timeo);
        boolean isReadable = false;

        for ( Iterator<SelectionKey> iter = selectorRead.selectedKeys().iterator(); iter.hasNext(); ) {
            SelectionKey item = iter.next();

            if ( item.isValid() && item.isReadable() ) {
                isReadable = true;
            }

            iter.remove();
        }

        return isReadable;
    }

    /**
     * Resetting lastRecvTime gives a new connection a full 15 s before the idle check fires; any
     * failure drops back to LOST.
     */
    public void open(final long timeo) {
        Logger.debug(this, "[LCS] open()... ");

        try {
            lastRecvTime = timeo;
            createChannel();
            updateStatus(SessionStatus.I_CONNECTING, timeo);
        } catch (Exception e) {
            e.printStackTrace();
            close();
        }
    }

    /**
     * The queue is flushed first, and only while CONNECTED; checkIdle may then close the session
     * before the switch reads the status. Any exception closes the session, and the result is
     * always true.
     */
    public boolean poll(final long time, final long timeo) {
        boolean ret = true;

        try {
            if ( sessionStatus == SessionStatus.I_CONNECTED ) {
                byte[] bytes = null;

                while ( (bytes = getSending()) != null ) {
                    write(bytes);
                }
            }

            checkIdle(time);

            switch ( sessionStatus ) {
                case SessionStatus.I_LOST:
                    // For example, a session lost at 20000 reopens at 25000 or later.
                    if ( isLostTimeo(time) ) {
                        open(time);
                    }
                    break;
                case SessionStatus.I_CONNECTING:
                    // The timeout is tested before the selector wait, so a connect still pending
                    // after 5 s is dropped.
                    if ( isConnectTimeo(time) ) {
                        close();
                    }
                    else if ( isConnected(timeo) ) {
                        updateStatus(SessionStatus.I_CONNECTED, time);

                        if ( listener != null ) {
                            // The port is passed as the size, with no bytes.
                            listener.onNotify(FD_CONNECT, 0, null, port);
                        }
                    }
                    break;
                case SessionStatus.I_CONNECTED:
                    byte[] bytes = read(timeo);

                    if ( bytes != null && listener != null ) {
                        listener.onNotify(FD_RECV, 0, bytes, bytes.length);
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

            close();
        }

        return ret;
    }

    /**
     * Queues only while CONNECTED and returns -1 otherwise, so data offered during a reconnect is
     * not kept. Waking the selectors lets a blocked select return so the queue is flushed sooner.
     */
    public int putSending(final byte[] bytes) {
        int ret = -1;

        if ( sessionStatus == SessionStatus.I_CONNECTED ) {
            synchronized (sendingQ) {
                sendingQ.add(new Payload(bytes));
            }

            wakeup();
            ret = bytes.length;
        }

        return ret;
    }

    /**
     * A frame is the 24-byte header plus a body whose length is the big-endian int at offset 4.
     * For example, a length of 100 means readN asks for 24 bytes, then 124, possibly over several
     * polls. null means the frame is still incomplete, or an FD_ERROR/FD_RECV was reported and the
     * session closed.
     */
    public byte[] read(final long timeo) {
        int position = 0;
        int length = 0;
        byte[] bytes = null;

        try {
            if ( !readN(recvBuffer, HEADER_SIZE, timeo) ) return null;

            // getInt moves the position to 8, so the fill position is saved and restored before
            // the body is read.
            position = recvBuffer.position();
            recvBuffer.position(LENGTH_OFFSET);
            length = recvBuffer.getInt();

            // A body larger than the buffer throws, which closes the session through the catch
            // below.
            if ( length > MAX_BUFFER_SIZE ) {
                throw new Exception("read() - INVALID LENGTH(" + length + ")");
            }

            if ( length > 0 ) {
                recvBuffer.position(position);   // back

                if ( !readN(recvBuffer, HEADER_SIZE + length, timeo) ) return null;
            }

            recvBuffer.position(0).limit(HEADER_SIZE + length);
            bytes = new byte[recvBuffer.limit()];
            recvBuffer.get(bytes);
            recvBuffer.clear();

            Logger.debug(this, "[LCS] read()... " + bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            if ( listener != null ) listener.onNotify(FD_ERROR, FD_RECV, null, 0);
            close();
            return null;
        }

        return bytes;
    }

    public void releaseChannel() {
        Logger.debug(this, "[LCS] releaseChannel()... ");

        try {
            if ( channel != null ) {
                channel.close();
                channel = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When stopPoller or the launcher flag ends the loop, the session is closed and the selectors
     * and pipe source are released.
     */
    @Override
    public void run() {
        Logger.error(this, "START POLLER");

        while ( running && LauncherService.running ) {

            try {
                poll(System.currentTimeMillis(), TIMEO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        close();

        try {
            if ( selectorRead != null ) {
                selectorRead.close();
            }

            if ( selectorConn != null ) {
                selectorConn.close();
            }

            if ( pipeChannel != null ) {
                pipeChannel.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.error(this, "STOP POLLER");
    }

    public void startPoller() {
        running = true;
        new Thread(this).start();
    }

    /**
     * The thread exits only after its current poll returns.
     */
    public void stopPoller() {
        running = false;
    }

    public void updateStatus(final int code, final long timeo) {
        Logger.error(this, "updateStatus - [" + SessionStatus.valueOf(sessionStatus) + " -> " + SessionStatus.valueOf(code) + "]");
        sessionStatus = code;
        this.sessionStatusChangedTime = timeo;
    }

    public void wakeup() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                _wakeup();
            }
        }).start();
    }

    /**
     * Makes one non-blocking write. A partial write closes the session without notifying the
     * listener. An exception, including one from input over 8192 bytes overflowing put, reports
     * FD_ERROR/FD_SEND and closes. Returns the byte count, or -1.
     */
    public int write(final byte[] bytes) {
        int ret = -1;
        Logger.debug(this, "[LCS] write()... " + bytes.length);

        try {
            lastSendTime = System.currentTimeMillis();
            sendBuffer.clear();
            sendBuffer.put(bytes);
            sendBuffer.flip();
            int size = sendBuffer.limit();
            int rc = channel.write(sendBuffer);
            if ( rc != size ) {
                Logger.debug(this, "write blocked (" + rc + "/" + size + ")");
                close();

                return ret;
            }
            ret = size;
        } catch (Exception e) {
            e.printStackTrace();
            if ( listener != null ) listener.onNotify(FD_ERROR, FD_SEND, null, 0);
            close();
        }

        return ret;
    }

    public interface ITCPCallback {
        void onNotify(int type, int errcode, byte[] bytes, int size);
    }
    
    public class Payload {
        public final byte[] data;

        public Payload(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }

        public int getLength() {
            return data != null ? data.length : 0;
        }
    }
}
