package unnamed;

/**
 * One part of a multipart MMS body: its content type and data. A part first points into the
 * received PDU bytes; close() copies its slice out so the PDU buffer can be let go.
 */
public class MmsPduPart {

	public final String contentType;
	public byte[] source;
	public final int offset;
	public final int length;
	public byte[] data = null;

	public MmsPduPart(String contentType, byte[] source, int offset, int length) {
		this.contentType = contentType;
		this.source = source;
		this.offset = offset;
		this.length = length;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * Detaches the part from the PDU buffer, keeping its own copy of the data.
	 */
	public void close() {
		// Copy only once. A part already read through getData keeps that array, and a closed part
		// has no source left to copy from.
		if (data == null && source != null) {
			data = copy();
		}
		source = null;
	}

	public byte[] getData() {
		if (data == null) {
			// A part built with a null source gives an empty array, which is then kept.
			data = (source != null) ? copy() : new byte[0];
		}
		return data;
	}

	private byte[] copy() {
		// offset plus length must stay within source. For example, offset 10 and length 5 need a
		// source of at least 15 bytes.
		byte[] out = new byte[length];
		System.arraycopy(source, offset, out, 0, length);
		return out;
	}
}
