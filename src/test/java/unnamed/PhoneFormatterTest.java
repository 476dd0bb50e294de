/*
 * Plain JUnit checks, without the Android runner, of two static PhoneFormatter methods: formatting
 * as the user types, and a landline check.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The Korean number formatting applied while the user types a number. */
public class PhoneFormatterTest {

	@Test
	public void formatsEachKindOfNumberAsTyped() {
		assertEquals("010-1234-5678", PhoneFormatter.formatPhoneNumber("010 1234 5678"));
		assertEquals("010-1234", PhoneFormatter.formatPhoneNumber("0101234"));
		assertEquals("02-123-4567", PhoneFormatter.formatPhoneNumber("021234567"));
		assertEquals("1588-1234", PhoneFormatter.formatPhoneNumber("15881234"));
		assertEquals("070-1234-5678", PhoneFormatter.formatPhoneNumber("07012345678"));
		assertEquals("080-123-4567", PhoneFormatter.formatPhoneNumber("0801234567"));
		// A +82 country prefix becomes a leading 0, so this matches the first case.
		assertEquals("010-1234-5678", PhoneFormatter.formatPhoneNumber("+821012345678"));
	}

	@Test
	public void landlineCheckRejectsMobilePrefixes() {
		assertTrue(PhoneFormatter.isValidKoreanNumber("02-123-4567"));
		// Mobile numbers fail the check even when well formed, and null gives false rather than an
		// exception.
		assertFalse(PhoneFormatter.isValidKoreanNumber("010-1234-5678"));
		assertFalse(PhoneFormatter.isValidKoreanNumber(null));
	}
}
