/*
 * Base for request objects on the conference TCP channel: each subclass supplies its command id,
 * payload and framing, and this class sends the packet through the TI2TCP owned by the LCS it is
 * attached to. The lcs field must be set (LCS.attach does this) and that LCS must be connected
 * before send, the key getters or the crypto helpers run, since each goes through lcs.getTcp(). It
 * also holds the command ids, TCP result codes and notification content types, plus helpers for
 * BCD phone numbers, CPS id blocks, hex dumps and fixed-width strings.
 */
package com.talrivia.skt_lmc.ti2comm.lcs.base;

import android.os.Handler;

import com.talrivia.skt_lmc.ti2comm.ti2.base.TCPPoller;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import unnamed.Logger;

abstract public class ALCS {
    final static public char HEADER_VERSION     = 0x06;
    final public char HEADER_START_BIT          = 0x0f;
    final public short COMMAND_ID_BIND_REQ      = 0x0001;
    final public short COMMAND_ID_PING_REQ      = 0x0002;
    final public short COMMAND_ID_INVOKE_REQ    = 0x0003;
    final public short COMMAND_ID_REPORT_REQ    = 0x0004;
    final public short COMMAND_ID_EVENT_REQ     = 0x0005;
    final public short COMMAND_ID_LEAVE_REQ     = 0x0006;
    final public short COMMAND_ID_ALLOC_REQ     = 0x0007;
    final public short COMMAND_ID_RELEASE_REQ   = 0x0008;
    final public short COMMAND_ID_DATA_REQ      = 0x000a;
    /**
     * Response ids are the request id plus 0x4000, the rule getResponseId relies on.
     */
    final public short COMMAND_ID_RESPONSE      = 0x4000;
    final public short COMMAND_ID_BIND_RSP      = 0x4001;
    final public short COMMAND_ID_PING_RSP      = 0x4002;
    final public short COMMAND_ID_INVOKE_RSP    = 0x4003;
    final public short COMMAND_ID_REPORT_RSP    = 0x4004;
    final public short COMMAND_ID_EVENT_RSP     = 0x4005;
    final public short COMMAND_ID_LEAVE_RSP     = 0x4006;
    final public short COMMAND_ID_ALLOC_RSP     = 0x4007;
    final public short COMMAND_ID_RELEASE_RSP   = 0x4008;
    final public short COMMAND_ID_DATA_RSP      = 0x400a;
    final public String APP_TYPE                = "conference";

    /**
     * Holds the callback passed to the most recent send; it stays set after that call returns.
     */
    public TCPPoller.ITCPCallback cb            = null;
    public final Handler handler;
    public LCS lcs                              = null;

    /**
     * post queues Runnables on this Handler, so they run on its looper thread.
     */
    public ALCS(final Handler handler) { this.handler = handler; }

    public enum ETCP_ERROR {
        TCP_OK                                  (0),
        TCP_UNDEF                               (1),
        TCP_SYSTEM                              (3),
        TCP_PROTO                               (4),
        TCP_ROUTE                               (5),
        TCP_TIME_OUT                            (6),
        TCP_SUBSFROM                            (9),
        TCP_REGISTER                            (10),
        TCP_INPROGRESS                          (12),
        TCP_PATH                                (15),
        TCP_COMM                                (16),
        TCP_SUBSTO                              (17),
        TCP_SESSION                             (18),
        TCP_TOOLONG                             (19),
        TCP_IRREGULAR                           (21),
        TCP_SPAMUSER                            (22),
        TCP_INVALIDATE                          (23),
        TCP_UPDATE                              (24),
        TCP_NOTSUPPORT                          (25),
        TCP_ACTIONERROR                         (32),
        TCP_UNKNOWN_ERROR                       (256);

        public int value                        = 0;
        ETCP_ERROR(int value) { this.value = value; }

        /**
         * Maps a wire result byte to its constant by numeric value; any unlisted code falls back
         * to TCP_UNKNOWN_ERROR, and 256 can never equal a byte, so that constant is reached only
         * as the fallback.
         */
        public static ETCP_ERROR SET(byte code) {
            for(ETCP_ERROR e : ETCP_ERROR.values()) if(e.getCode() == code) return e;
            return TCP_UNKNOWN_ERROR;
        }

        public boolean SUCCEEDED()  { return value == TCP_OK.getCode(); }
        public int getCode()        { return value; }
        public static boolean SUCCEEDED(int code) { return code == TCP_OK.getCode(); }
    }

    public enum ELCS_CONTENT_TYPE {
        CONTENT_TYPE_OPEN                       ("room/channel/noti/OPEN"),
        CONTENT_TYPE_ENTER                      ("room/channel/noti/enter"),
        CONTENT_TYPE_LINK                       ("room/channel/noti/link"),
        CONTENT_TYPE_LEAVE                      ("room/channel/noti/leave"),
        CONTENT_TYPE_LEAVE_NOT_CLOSED           ("room/channel/noti/leave-not-closed"),
        CONTENT_TYPE_BANNED                     ("room/channel/noti/banned"),
        CONTENT_TYPE_RECORDING_START            ("room/channel/noti/recording/start"),
        CONTENT_TYPE_RECORDING_STOP             ("room/channel/noti/recording/stop"),
        CONTENT_TYPE_BLOCK                      ("room/channel/noti/block"),
        CONTENT_TYPE_BLOCK_ALL                  ("room/channel/noti/block-all"),
        CONTENT_TYPE_UNBLOCK                    ("room/channel/noti/unblock"),
        CONTENT_TYPE_UNBLOCK_ALL                ("room/channel/noti/unblock-all"),
        CONTENT_TYPE_SUBOWNER_SET               ("room/channel/noti/sub-owner/set"),
        CONTENT_TYPE_SUBOWNER_UNSET             ("room/channel/noti/sub-owner/unset"),
        CONTENT_TYPE_INVITE                     ("room/channel/noti/invite"),
        CONTENT_TYPE_INVITE_DENY                ("room/channel/noti/answer/deny"),
        CONTENT_TYPE_RESERVE                    ("room/channel/noti/reserve"),
        CONTENT_TYPE_REINVITE                   ("room/channel/noti/reinvite"),
        CONTENT_TYPE_BGM_START                  ("room/channel/noti/bgm/start"),
        CONTENT_TYPE_BGM_STOP                   ("room/channel/noti/bgm/stop"),
        CONTENT_TYPE_CLOSE                      ("room/channel/noti/close"),
        CONTENT_TYPE_CALL_REQ                   ("room/channel/noti/call/connect/req"),
        CONTENT_TYPE_IDLE_REQ                   ("room/channel/noti/call/disconnect/req"),
        CONTENT_TYPE_CALL_DENY                  ("room/channel/noti/call/answer/deny"),
        CONTENT_TYPE_CALL                       ("room/channel/noti/call/connect"),
        CONTENT_TYPE_IDLE                       ("room/channel/noti/call/disconnect"),
        CONTENT_TYPE_IDLE_ALL                   ("room/channel/noti/call/disconnect-all"),
        CONTENT_TYPE_OPEN_LISTEN_ENTER          ("room/cast/noti/enter"),
        CONTENT_TYPE_OPEN_LISTEN_LEAVE          ("room/cast/noti/leave"),
        CONTENT_TYPE_OPEN_LISTEN_CLOSE          ("room/cast/noti/close"),
        CONTENT_TYPE_OPEN_LISTEN_CHANGE         ("room/cast/noti/change"),
        CONTENT_TYPE_INLINE_SCHEDULE            ("inline/schedule"),
        CONTENT_TYPE_EXTEND                     ("application/extend"),
        CONTENT_TYPE_CHAT_ALL                   ("room/chat-all"),
        CONTENT_TYPE_CHAT                       ("room/chat"),
        CONTENT_TYPE_INVITE_REQ                 ("room/invite/req"),
        CONTENT_TYPE_INVITE_RES                 ("room/invite/res"),
        CONTENT_TYPE_INLINE_REFRESH             ("inline/layout/refresh"),
        CONTENT_TYPE_ROOM_REPORT                ("room/admin-noti"),
        CONTENT_TYPE_UNKNOWN                    ("unknown");

        public String content_type              = null;
        ELCS_CONTENT_TYPE(String ct) { content_type = ct; }

        /**
         * Matches on the exact, case-sensitive content_type string; a null or unlisted string
         * gives CONTENT_TYPE_UNKNOWN, which VALID reports as false.
         */
        public static ELCS_CONTENT_TYPE SET(String contentType) {
            for(ELCS_CONTENT_TYPE e : ELCS_CONTENT_TYPE.values()) if(e.getContentType().equals(contentType)) return e;
            return CONTENT_TYPE_UNKNOWN;
        }

        public boolean VALID() { return !this.content_type.equals(CONTENT_TYPE_UNKNOWN.getContentType()); }
        public String getContentType() { return content_type; }
        public boolean same(ELCS_CONTENT_TYPE cType) { return content_type.equals(cType.getContentType()); }
    };

    /**
     * Subclasses define their request command id, and send calls makeData, then makePacket.
     * parsePacket takes a frame's command id, sequence number, result code and a payload of
     * data_len bytes.
     */
    abstract public short getCommandId();
    abstract public byte[] makeData();
    abstract public byte[] makePacket(byte[] data);
    abstract public void parsePacket(int command_id, int seq_no, int result_code, byte[] data, int data_len);

    /**
     * For example BIND 0x0001 gives 0x4001, matching COMMAND_ID_BIND_RSP; the sum fits in a short
     * for every listed id.
     */
    public short getResponseId() { return (short)(this.getCommandId() + 0x4000); }
    /**
     * True for either this object's request id or the matching response id.
     */
    public boolean isCommandId(int id) { return (id == getCommandId() || id == getResponseId()); }
    public boolean isSetTCPCallbackPointer() { return cb != null; }

    /**
     * Decodes up to 12 BCD bytes into a 24-byte ASCII buffer, low nibble first, so 0x21 gives
     * '1','2'. A low nibble of 0xF skips the whole byte, a high nibble of 0xF skips just that
     * digit, and 0xC becomes '+'. Unwritten slots stay zero, so 0x21 0xF3 0xFF decodes to
     * '1','2','3' followed by zero bytes.
     */
    public byte[] bcd2Number(byte[] bcd) {
        final byte[] number = new byte[24];
        final int maxBcd = (bcd.length > (number.length / 2) ? (number.length / 2) : bcd.length);

        for (int i = 0; i < maxBcd; i++) {
            if((bcd[i] & 0x0f) == 0x0f) continue;

            if((bcd[i] & 0x0f) != 0x0c) number[(i * 2)] = (byte) ((bcd[i] & 0x0f) + 0x30);
            else number[(i * 2)] = (byte)0x2b;

            if((bcd[i] & 0xf0) != 0xf0) {
                if((bcd[i] & 0xf0) != 0xc0) number[(i * 2) + 1] = (byte) (((bcd[i] >> 4) & 0x0f) + 0x30);
                else number[(i * 2) + 1] = (byte)0x2b;
            }
        }
        return number;
    }

    /**
     * Encodes an ASCII number into 12 BCD bytes, the inverse of bcd2Number: even indexes fill the
     * low nibble and odd ones the high nibble, '+' becomes 0xC and any other non-digit becomes
     * 0xF. A null number gives 12 zero bytes, and input past 24 characters is dropped.
     */
    public byte[] number2Bcd(byte[] number) {
		byte[] bcd = new byte[12];

		if( number == null ) {
			return bcd;
		}

		int len = ((bcd.length*2) > number.length ? number.length : bcd.length*2);
		
        for (int i = 0; i < len; i++) {
            if ((number[i] & 0xff) >= 0x30 && (number[i] & 0xff) <= 0x39) {		// digit 0 ~ 9
                if (i % 2 == 0) bcd[i / 2] =  (byte) (number[i] - 0x30);
				else bcd[i / 2] |= (byte) ((number[i] - 0x30) << 4);
            } else if ((number[i] & 0xff) == 0x2b) {								// "+" 기호
				if( i % 2 == 0 ) bcd[i / 2] = (byte) 0x0c;
				else bcd[i / 2] |= (byte) 0xc0;
			} else {																// other characters
				if (i % 2 == 0) bcd[i / 2] = (byte) 0xff;
				else bcd[i / 2] |= (byte) 0xf0;
			}
        }

        // Padding runs only for numbers shorter than 24 characters. For "123" the loop gives 0x21
        // 0x03, the odd length turns the second byte into 0xF3, and bytes 2 to 11 become 0xFF.
        if( (bcd.length*2) > number.length ) {
			// odd length: keep the last digit in the low nibble, fill the high nibble
			if( number.length % 2 != 0 ) {
				bcd[number.length/2] |= (byte) 0xf0;
			}
			for( int i = ((number.length + 1)/2) ; i < bcd.length ; ++i ) {
				bcd[i] = (byte) 0xff;
			}
		}
		return bcd;
    }

    public TCPPoller.ITCPCallback getCallback() { return cb; }
    public void setCallback(TCPPoller.ITCPCallback cb) { this.cb = cb; }
    public void setLcs(final LCS lcs) { this.lcs = lcs; }
	public LCS getLcs() { return lcs; }
    public void post(Runnable run) { this.handler.post(run); }
	public byte[] getBindKey() { return lcs.getTcp().getBindKey(); }
	public byte[] getEncKey() { return lcs.getTcp().getEncKey(); }

    /**
     * Stores cb, builds the packet from makeData through makePacket, and queues it on the TCP
     * sender. Returns the sequence number from putSending, -1 when queuing fails (only logged), or
     * 0 when any exception is thrown, for instance when no LCS is attached or it has no TCP
     * connection.
     */
    public int send(TCPPoller.ITCPCallback cb) {
        int seq_no = 0;
        try {
            this.cb = cb;
            final byte[] sendBuffer = makePacket(makeData());
            if ((seq_no = lcs.getTcp().putSending(sendBuffer)) == -1) Logger.debug("[LCS] <== [FAILED]");
        } catch (Exception e) { e.printStackTrace(); }
        return seq_no;
    }

	// 아이디를 CPS ids로 변환한다.
	public byte[] ids2Cps(long ids) { return id2Cps(true, ids); }
	// 아이디를 CPS id로 변환한다.
	public byte[] id2Cps(long id) { return id2Cps(false, id); }

    // id 또는 ids 스트림으로 변환
    public byte[] id2Cps(boolean is_id, long ids) {
        // Produces a 12-byte block: a flag byte, a zero byte, the id as an 8-byte big-endian long
        // and two zero bytes. The flag is 1 when is_id is true, which ids2Cps passes, and 0 when
        // called from id2Cps.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);

        try {
            out.writeByte(is_id ? 0x01 : 0x00);	 // 첫번째 byte : id(0), ids(1)
            out.writeByte(0x00);
            out.writeLong(ids);
            out.writeShort(0x0000);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bo.toByteArray();
    }

    /**
     * Returns null for null or empty input, otherwise two lowercase hex digits per byte: 0x0A pads
     * to "0a", while 0xF3 gives "0f3" and only the last two characters, "f3", are kept.
     */
    public static String byteArrayToHex(byte[] data) {
        if(data == null || data.length == 0) return null;

        final StringBuffer hexString = new StringBuffer(data.length*2);
        for (int i = 0; i < data.length; i++) {
            String str = ("0" + Integer.toHexString((int) (data[i] & 0xff)));
            hexString.append(str.substring(str.length() - 2));
        }

        return hexString.toString();
    }

    /**
     * Delegates to the crypto object of the attached LCS's TCP connection; unlike decrypt, no key
     * is passed from here.
     */
    public byte[] encrypt(byte[] input, byte[] iv) throws
		InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
	{
		return lcs.getTcp().getCrypto().encrypt(input, iv);
    }

    public byte[] decrypt(byte[] key, byte[] input, byte paddingSize) throws
		InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
	{
        return lcs.getTcp().getCrypto().decrypt(key, input, paddingSize);
    }

    /**
     * Same as the three-argument decrypt, using the key from getEncKey.
     */
    public byte[] decrypt(byte[] input, byte paddingSize) throws
		InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException
	{
        return lcs.getTcp().getCrypto().decrypt(getEncKey(), input, paddingSize);
    }

    public byte paddingSize(byte[] input) { return lcs.getTcp().getCrypto().getPaddingSize(input); }
    public byte[] getAppType() { return getByte(APP_TYPE, 16); }

    /**
     * Copies the platform-default encoding of data into a zero-filled array of the given length;
     * "conference" is 10 bytes, so getAppType returns it followed by 6 zero bytes.
     */
    public byte[] getByte(final String data, final int length) {
        final byte[] byteData = new byte[length];
        final byte[] dataArray = data.getBytes();

        System.arraycopy(dataArray, 0, byteData, 0, dataArray.length);
        return byteData;
    }
}
