/*
 * Turns Korean phone numbers into dash-separated display strings. formatPhoneNumber strips dashes
 * and spaces and sends numbers starting with + to libphonenumber, using default region KR and
 * national format. Otherwise, or when parsing fails, it hands off to formatLocalNumber, which
 * checks prefixes in a fixed order and picks a formatter. Each formatter applies a regex
 * replacement, so input its pattern does not match comes back unchanged.
 */
package unnamed;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneFormatter {
	public static boolean isValidKoreanNumber(String phoneNumr) {
		if (phoneNumr == null) return false;

		// Dashes are removed first, so the optional -? in the patterns never matches anything. For
		// example, "02-123-4567" becomes "021234567" and passes as area code 02, three digits,
		// then four digits.
		phoneNumr = phoneNumr.replaceAll("-", "");
		return phoneNumr.matches("^(02|031|032|033|041|042|043|044|051|052|053|054|055|061|062|063|064)-?(\\d{3,4})-?(\\d{4})$") ||
				phoneNumr.matches("^(070)-?(\\d{3,4})-?(\\d{4})$") ||
				phoneNumr.matches("^(013)-?(\\d{3,4})-?(\\d{4})$");
	}

	public static String formatPhoneNumber(String phoneNumr) {
		if (phoneNumr == null) return "";
		
		phoneNumr = phoneNumr.replaceAll("-", "").replaceAll(" ", "");

		if (phoneNumr.matches("^\\+[0-9](?:[- ]?[0-9]*)$")) {
			PhoneNumberUtil util = PhoneNumberUtil.getInstance();

			Phonenumber.PhoneNumber number;
			try {
				number = util.parse(phoneNumr, "KR");
				return util.format(number, PhoneNumberFormat.NATIONAL);
			} catch (NumberParseException e) {
			}
		}

		return formatLocalNumber(phoneNumr);
	}
	
	public static String formatLocalNumber(String localNumber) {
		if (localNumber == null) return "";
		
		localNumber = localNumber.replaceAll("-", "").replaceAll(" ", "");

		// Generic formatting needs three leading digits, so a one- or two-digit input such as "12"
		// is returned as is.
		if (localNumber.length() < 3) return formatGenericNumber(localNumber);

        if (localNumber.matches("^(01[0|1|6|7|8|9])(\\d{1,4})(\\d*)$")) {
			return formatMobileNumber(localNumber);
		} else if (localNumber.matches("^(02|031|032|033|041|042|043|044|051|052|053|054|055|061|062|063|064)(\\d{1,4})(\\d*)$")) {
			return formatLandlineNumber(localNumber);
		} else if (localNumber.matches("^(15\\d{1,2})(\\d+)$")) {
			return formatCallCenterNumber(localNumber);
		} else if (localNumber.matches("^(060|070|080)(\\d{1,4})(\\d+)$")) {
			return formatServiceNumber(localNumber);
		} else if (localNumber.matches("^\\+[0-9](?:[- ]?[0-9]*)$")) {
			return formatInternationalNumber(localNumber);
		} else if (localNumber.matches("^(001|002|00365|00700)-?(\\d*)$")) {
			return formatSpecialNumber(localNumber);
		} else if (localNumber.matches("^(1|2|3|4|5|6|7|8|9)(\\d+)$")) {
			return localNumber;
		} else {
			return formatGenericNumber(localNumber);
		}
	}

	public static boolean isValidNumber(String phoneNumber) {
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber number;

		try {
			number = util.parse(phoneNumber, "KR");
			// Unlike the formatters, this applies libphonenumber's own validity rules; text that
			// cannot be parsed counts as invalid.
			return util.isValidNumber(number);
		} catch (NumberParseException e) {
			return false;
		}
	}

	public static String formatServiceNumber(String localNumber) {
		if (localNumber.length() <= 8) {
			return localNumber.replaceAll("^(060|070|080)(\\d{1,4})(\\d+)$", "$1-$2$3");
		} else if (localNumber.length() == 10) {
			return localNumber.replaceAll("^(060|070|080)-?(\\d{3})-?(\\d{4})$", "$1-$2-$3");
		} else {
			return localNumber.replaceAll("^(060|070|080)(\\d{1,4})(\\d+)$", "$1-$2-$3");
		}
	}

	public static String formatCallCenterNumber(String localNumber) {
		// Under five digits no dash is added. Otherwise the greedy prefix takes four digits when
		// it can, so "15881234" becomes "1588-1234".
		if (localNumber.length() < 5) {
			return localNumber.replaceAll("^(15\\d{1,2})(\\d+)$", "$1$2");
		} else {
			return localNumber.replaceAll("^(15\\d{1,2})(\\d+)$", "$1-$2");
		}
	}

	public static String formatInternationalNumber(String localNumber) {
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber number;

		try {
			number = util.parse(localNumber, "KR");
			return util.format(number, PhoneNumberFormat.INTERNATIONAL);
		} catch (NumberParseException e) {
		}

		return localNumber;
	}

	public static String formatSpecialNumber(String localNumber) {
		return localNumber.replaceAll("^(001|002|00365|00700)-?(\\d*)$", "$1-$2");
	}

	public static String formatMobileNumber(String localNumber) {
		if (localNumber.length() <= 8) {
			return localNumber.replaceAll("^(01[0|1|6|7|8|9])(\\d{1,4})(\\d*)$", "$1-$2$3");
		} else if (localNumber.length() == 10) {
			return localNumber.replaceAll("^(01[0|1|6|7|8|9])-?(\\d{3})-?(\\d{4})$", "$1-$2-$3");
		} else {
			return localNumber.replaceAll("^(01[0|1|6|7|8|9])(\\d{1,4})(\\d*)$", "$1-$2-$3");
		}
	}

	public static String formatGenericNumber(String localNumber) {
		if (localNumber.length() <= 8) {
			return localNumber.replaceAll("^(\\d{3})(\\d{1,4})(\\d*)$", "$1-$2$3");
		} else if (localNumber.length() == 9 || localNumber.length() == 10) {
			return localNumber.replaceAll("^(\\d{3})(\\d{3})(\\d*)$", "$1-$2-$3");
		} else {
			return localNumber.replaceAll("^(\\d{3})(\\d{1,4})(\\d*)$", "$1-$2-$3");
		}
	}

	public static String formatLandlineNumber(String localNumber) {
		if (localNumber.length() <= 8) {
			return localNumber.replaceAll("^(02|031|032|033|041|042|043|044|051|052|053|054|055|061|062|063|064)(\\d{1,4})(\\d*)$", "$1-$2$3");
		} else if (localNumber.length() == 9 || localNumber.length() == 10) {
			return localNumber.replaceAll("^(02|031|032|033|041|042|043|044|051|052|053|054|055|061|062|063|064)-?(\\d{3,4})-?(\\d{4,4})$", "$1-$2-$3");
		} else {
			return localNumber.replaceAll("^(02|031|032|033|041|042|043|044|051|052|053|054|055|061|062|063|064)(\\d{1,4})(\\d*)$", "$1-$2-$3");
		}
	}
}
