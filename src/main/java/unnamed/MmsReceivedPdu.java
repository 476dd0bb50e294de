package unnamed;

import java.util.ArrayList;

/**
 * A PDU announcing or carrying a received MMS: m-notification-ind (130), whose headers tell where
 * to fetch the message, or m-retrieve-conf (132), which also carries the multipart body.
 */
public class MmsReceivedPdu extends MmsPdu {

	public final ArrayList<MmsPduPart> parts = new ArrayList<MmsPduPart>();

	/** Index of the next part getBodyPart/getDataPart look at; reset() rewinds it. */
	public int cursor = 0;

	public MmsReceivedPdu(byte[] raw) {
		super(raw);
	}

	/** X-Mms-Content-Location: the URL the message is fetched from. */
	public byte[] getContentLocation() {
		return getTextHeader(CONTENT_LOCATION);
	}

	/** From: the sender address; empty when the sender is hidden (insert-address-token). */
	public byte[] getFrom() {
		return getTextHeader(FROM);
	}

	public byte[] getTransactionId() {
		return getTextHeader(TRANSACTION_ID);
	}

	/**
	 * Rewinds the part cursor to the first body part.
	 */
	public void reset() {
		cursor = 0;
	}

	/**
	 * The next text part (text/*) from the cursor on, or null; a notification has no body.
	 */
	public MmsPduPart getBodyPart() {
		return nextPart(true);
	}

	/**
	 * The next non-text part (image, audio, ...) from the cursor on, or null.
	 */
	public MmsPduPart getDataPart() {
		return nextPart(false);
	}

	private MmsPduPart nextPart(boolean text) {
		// Scans from the cursor and moves it past the part returned, which also skips parts of the
		// other kind. With parts [text, image, text], two getBodyPart calls return parts 0 and 2,
		// and getDataPart then returns null.
		for (int i = cursor; i < parts.size(); i++) {
			MmsPduPart part = parts.get(i);
			String type = part.getContentType();
			// A part with no content type counts as non-text.
			boolean isText = type != null && type.startsWith("text/");
			if (isText == text) {
				cursor = i + 1;
				return part;
			}
		}
		return null;
	}
}
