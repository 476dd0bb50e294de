package unnamed;

import java.util.HashMap;

/**
 * A decoded MMS PDU (OMA-MMS-ENC): its header fields by field number, and the raw PDU bytes the
 * body parts are cut from. The parser makes an MmsReceivedPdu for m-notification-ind (130) and
 * m-retrieve-conf (132), and this base type for the other message types.
 */
public class MmsPdu {

	// Header field numbers (with the high bit set, as they appear in the PDU)
	public static final int BCC = 0x81;
	/**
	 * Each constant is the field number with the high bit set, e.g. 0x8C is field 0x0C.
	 */
	public static final int CC = 0x82;
	public static final int CONTENT_LOCATION = 0x83;
	public static final int CONTENT_TYPE = 0x84;
	public static final int DATE = 0x85;
	public static final int FROM = 0x89;
	public static final int MESSAGE_ID = 0x8B;
	public static final int MESSAGE_TYPE = 0x8C;
	public static final int MESSAGE_SIZE = 0x8E;
	public static final int SUBJECT = 0x96;
	public static final int TO = 0x97;
	public static final int TRANSACTION_ID = 0x98;

	public static final int MESSAGE_TYPE_NOTIFICATION_IND = 0x82;	// 130
	public static final int MESSAGE_TYPE_RETRIEVE_CONF = 0x84;		// 132

	/** Header values: byte[] for text and address fields, Integer for octets, Long for numbers. */
	public final HashMap<Integer, Object> headers = new HashMap<Integer, Object>();

	/** The PDU as received; released by close(). */
	public byte[] raw;

	public MmsPdu(byte[] raw) {
		// The array is kept as given, not copied.
		this.raw = raw;
	}

	/**
	 * The X-Mms-Message-Type octet, e.g. 130 for m-notification-ind; -1 when the PDU has none.
	 */
	public int getMessageType() {
		Object type = headers.get(MESSAGE_TYPE);
		// A missing type, or a value that is not an Integer, gives -1.
		return (type instanceof Integer) ? (Integer) type : -1;
	}

	/**
	 * A text or address header as bytes; an empty array when the PDU does not carry it.
	 */
	public byte[] getTextHeader(int field) {
		Object value = headers.get(field);
		// The result is never null; a missing field gives a new empty array.
		return (value instanceof byte[]) ? (byte[]) value : new byte[0];
	}

	/**
	 * Drops the reference to the received bytes; decoded headers and parts stay readable.
	 */
	public void close() {
		// raw is null after this, so anything that reads raw must run before close().
		raw = null;
	}
}
