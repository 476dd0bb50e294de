package unnamed;

import java.util.HashMap;

/**
 * Decodes an MMS PDU as WAP push delivers it (OMA-MMS-ENC over WSP encoding): the header fields,
 * and for a multipart message the body parts. Unknown headers are skipped by their WSP value form.
 */
public class MmsPduParser {

	public final byte[] pdu;
	/**
	 * One shared cursor for all the read methods; each read leaves pos just past what it consumed.
	 * parseParts depends on parse() leaving pos at the body start.
	 */
	public int pos = 0;

	public MmsPduParser(byte[] pdu) {
		// A null PDU is treated as empty: parse() then returns an MmsPdu with no headers and
		// message type -1.
		this.pdu = (pdu != null) ? pdu : new byte[0];
	}

	/**
	 * A malformed or cut-off PDU gives the headers read up to the fault.
	 */
	public MmsPdu parse() {
		HashMap<Integer, Object> headers = new HashMap<Integer, Object>();
		boolean bodyFollows = false;
		try {
			// Stopping at Content-Type leaves pos at the first body octet.
			while (pos < pdu.length && !bodyFollows) {
				int field = pdu[pos] & 0xFF;
				// Octets below 0x80 start an application header name, not a field number.
				if (field < 0x80) {
					// Application header: token-text name, then a value
					readText();
					skipValue();
					continue;
				}
				// The field octet is consumed before the value readers run.
				pos++;
				switch (field) {
					case MmsPdu.CONTENT_LOCATION:
					case MmsPdu.TRANSACTION_ID:
					case MmsPdu.MESSAGE_ID:
						headers.put(field, readText());
						break;
					case MmsPdu.FROM:
						headers.put(field, readFrom());
						break;
					case MmsPdu.TO:
					case MmsPdu.CC:
					case MmsPdu.BCC:
					case MmsPdu.SUBJECT:
						headers.put(field, readEncodedString());
						break;
					case MmsPdu.DATE:
					case MmsPdu.MESSAGE_SIZE:
						headers.put(field, readLongInteger());
						break;
					case MmsPdu.MESSAGE_TYPE:
						// Stored as an Integer, which is what getMessageType() and the type check
						// below expect.
						headers.put(field, pdu[pos++] & 0xFF);
						break;
					case MmsPdu.CONTENT_TYPE:
						// Content-Type is the last header; the body follows it.
						headers.put(field, readContentType().getBytes());
						bodyFollows = true;
						break;
					default:
						// For an unknown field, a value octet of 0x80 or more is a short integer
						// and is kept. Any other value form is skipped unstored.
						if ((pdu[pos] & 0xFF) >= 0x80) {
							headers.put(field, pdu[pos++] & 0xFF);
						} else {
							skipValue();
						}
						break;
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Logger.warn(this, "MMS PDU cut off at %d", pos);
		}

		Object type = headers.get(MmsPdu.MESSAGE_TYPE);
		MmsPdu result;
		// Only types 130 and 132 get their body parsed; other types keep headers only.
		if (type instanceof Integer && ((Integer) type == MmsPdu.MESSAGE_TYPE_NOTIFICATION_IND
				|| (Integer) type == MmsPdu.MESSAGE_TYPE_RETRIEVE_CONF)) {
			MmsReceivedPdu received = new MmsReceivedPdu(pdu);
			// Parts are read only when the Content-Type header was reached, since only then does
			// pos sit at the body.
			if (bodyFollows) {
				parseParts(received, new String((byte[]) headers.get(MmsPdu.CONTENT_TYPE)));
			}
			result = received;
		} else {
			result = new MmsPdu(pdu);
		}
		result.headers.putAll(headers);
		return result;
	}

	/**
	 * Multipart body: uintvar entry count, then per entry uintvar header length, uintvar data
	 * length, the part headers (content type first) and the data.
	 */
	public void parseParts(MmsReceivedPdu received, String contentType) {
		// A body that is not multipart yields no parts.
		if (!contentType.startsWith("application/vnd.wap.multipart") && !contentType.startsWith("multipart/")) {
			return;
		}
		try {
			int entries = readUintvar();
			// The declared count is trusted only while bytes remain.
			for (int i = 0; i < entries && pos < pdu.length; i++) {
				int headersLength = readUintvar();
				int dataLength = readUintvar();
				int headersStart = pos;
				// The bounds are checked by subtraction so headersStart + headersLength cannot
				// overflow. A uintvar of five or more octets can wrap negative, which also stops
				// the loop.
				if (headersLength < 0 || dataLength < 0 || headersLength > pdu.length - headersStart) break;
				String partType = readContentType();
				// Jumping to the declared end skips the part headers after the content type,
				// however much readContentType consumed.
				pos = headersStart + headersLength;
				// A part whose data runs past the PDU ends the loop; earlier parts are kept.
				if (dataLength > pdu.length - pos) break;
				received.parts.add(new MmsPduPart(partType, pdu, pos, dataLength));
				pos += dataLength;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Logger.warn(this, "MMS body cut off at %d", pos);
		}
	}

	/** Text-string up to the terminating NUL; a leading quote octet (127) is dropped. */
	public byte[] readText() {
		if ((pdu[pos] & 0xFF) == 127) pos++;
		int start = pos;
		while (pdu[pos] != 0) pos++;
		byte[] text = new byte[pos - start];
		System.arraycopy(pdu, start, text, 0, text.length);
		pos++;
		return text;
	}

	/** Encoded-string-value: a text-string, or value-length, charset and text-string. */
	public byte[] readEncodedString() {
		int first = pdu[pos] & 0xFF;
		// An octet above 31 starts plain text. Octets 0 to 31 start a value-length.
		if (first > 31) {
			return readText();
		}
		int length = readValueLength();
		int end = pos + length;
		readLongInteger();	// charset
		byte[] text = readText();
		// Jumping to the declared end skips anything left after the charset and text.
		pos = end;
		return text;
	}

	/** From: value-length, then address-present-token (0x80) and the address, or insert-address-token. */
	public byte[] readFrom() {
		int length = readValueLength();
		int end = pos + length;
		byte[] address = new byte[0];
		// Any other token, such as insert-address, gives an empty address.
		if ((pdu[pos++] & 0xFF) == 0x80) {
			address = readEncodedString();
		}
		pos = end;
		return address;
	}

	/** Short-integer or long-integer (short-length followed by big-endian octets). */
	public long readLongInteger() {
		int first = pdu[pos++] & 0xFF;
		// Short-integer: 0x83 gives 3. Otherwise the first octet counts the octets that follow: 02
		// 01 00 gives 256. Beyond 8 octets the high bits are shifted out.
		if (first >= 0x80) {
			return first & 0x7F;
		}
		long value = 0;
		for (int i = 0; i < first; i++) {
			value = (value << 8) | (pdu[pos++] & 0xFF);
		}
		return value;
	}

	public int readValueLength() {
		int first = pdu[pos] & 0xFF;
		// 0 to 30 is the length itself, and 31 is followed by a uintvar. Any other octet is not a
		// length: it returns 0 and leaves pos where it was.
		if (first <= 30) {
			pos++;
			return first;
		}
		if (first == 31) {
			pos++;
			return readUintvar();
		}
		return 0;
	}

	public int readUintvar() {
		int value = 0;
		int b;
		do {
			b = pdu[pos++] & 0xFF;
			// Seven bits per octet, most significant group first, with the high bit meaning more
			// octets follow. Example: 0x81 0x00 gives 128.
			value = (value << 7) | (b & 0x7F);
		} while ((b & 0x80) != 0);
		return value;
	}

	/** Skips one WSP value by its first octet: short length, length quote, text or short integer. */
	public void skipValue() {
		int first = pdu[pos] & 0xFF;
		if (first <= 30) {
			// A short-length counts only the data octets, so 0x02 skips 3 octets in all.
			pos += 1 + first;
		} else if (first == 31) {
			pos++;
			int length = readUintvar();
			pos += length;
		} else if (first < 0x80) {
			readText();
		} else {
			pos++;
		}
	}

	/** Content-type-value: well-known short integer, text, or value-length with media and parameters. */
	public String readContentType() {
		int first = pdu[pos] & 0xFF;
		if (first >= 0x80) {
			pos++;
			return wellKnownType(first & 0x7F);
		}
		if (first <= 31) {
			int length = readValueLength();
			int end = pos + length;
			String type;
			int media = pdu[pos] & 0xFF;
			if (media >= 0x80) {
				pos++;
				type = wellKnownType(media & 0x7F);
			} else if (media <= 30) {
				type = wellKnownType((int) readLongInteger());
			} else {
				type = new String(readText());
			}
			pos = end;	// parameters are not needed
			return type;
		}
		return new String(readText());
	}

	/** WSP well-known content types (WAP-230 table 40) that MMS messages use. */
	public static String wellKnownType(int code) {
		switch (code) {
			case 0x00: return "*/*";
			case 0x01: return "text/*";
			case 0x02: return "text/html";
			case 0x03: return "text/plain";
			case 0x06: return "text/x-vCalendar";
			case 0x07: return "text/x-vCard";
			case 0x0C: return "multipart/mixed";
			case 0x0F: return "multipart/alternative";
			case 0x1D: return "image/gif";
			case 0x1E: return "image/jpeg";
			case 0x20: return "image/png";
			case 0x21: return "image/vnd.wap.wbmp";
			case 0x23: return "application/vnd.wap.multipart.mixed";
			case 0x26: return "application/vnd.wap.multipart.alternative";
			case 0x33: return "application/vnd.wap.multipart.related";
			case 0x3E: return "application/vnd.wap.mms-message";
			// Unlisted codes fall back to octet-stream. Such a body is not treated as multipart,
			// so it yields no parts.
			default: return "application/octet-stream";
		}
	}
}
