/*
 * Formats, normalizes and classifies phone numbers, mostly Korean, using regular expressions plus
 * libphonenumber with region KR. formatPhone runs normalizeNumber, which turns a +82 prefix into
 * domestic form and drops every '+'. It then runs formatNumber, which picks the first matching
 * number family and hands off to a format method that inserts hyphens. The is-methods are
 * stateless predicates that strip hyphens before matching.
 */
package unnamed;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneNumberUtil2 {
    /**
     * Null or empty input yields an empty string; "+821012345678" normalizes to "01012345678" and
     * is formatted as "010-1234-5678".
     */
    public static String formatPhone(String number, String countryCode) {
        if (number != null && number.length() > 0) {
            String number2 = normalizeNumber(number);
            return number2 != null ? formatNumber(number2) : "";
        }
        return "";
    }

    public static String formatNumber(String phoneNumber) {
        String newStr = "";
        if (phoneNumber == null) {
            return newStr;
        }
        // Hyphens and spaces are stripped first, so every pattern sees only digits and any '+'.
        String mdnStr = phoneNumber.replaceAll("-", "").replaceAll(" ","");
        // The checks run in order and the first match wins: "15881234" also fits the final
        // one-to-nine pattern but reaches format15Number first. Numbers shorter than three digits
        // go to formatGeneric, whose patterns need at least four digits, so they come back
        // unchanged.
        if (mdnStr.length() < 3) {
            return formatGeneric(mdnStr);
        } else if (mdnStr.matches("^(01[0|1|6|7|8|9])(\\d{1,4})(\\d*)$")) {
            return formatMobile(mdnStr);
        } else if (mdnStr.matches("^(02|031|032|033|041|042|043|044|051|052|053|054|055|061|062|063|064)(\\d{1,4})(\\d*)$")) {
            return formatLandline(mdnStr);
        } else if (mdnStr.matches("^(15\\d{1,2})(\\d+)$")) {
            return format15Number(mdnStr);
        } else if (mdnStr.matches("^(060|070|080)(\\d{1,4})(\\d+)$")) {
            return formatSpecialPrefix(mdnStr);
        } else if (mdnStr.matches("^\\+[0-9](?:[- ]?[0-9]*)$")) {
            // Through formatPhone, no '+' survives normalizeNumber, so this branch serves only
            // direct callers.
            return formatInternational(mdnStr);
        } else if (mdnStr.matches("^(001|002|00365|00700)-?(\\d*)$")) {
            return formatSpecialService(mdnStr);
        } else if (mdnStr.matches("^(1|2|3|4|5|6|7|8|9)(\\d+)$")) {
            return mdnStr;
        } else {
            return formatGeneric(mdnStr);
        }
    }

    public static boolean isValidPhone(String mdnStr) {
        try {
            // A null argument throws here, and the catch returns false.
            String mdnStr2 = mdnStr.replace("-", "").replace("+", "");
            if (mdnStr2 != null) {
                return GroupNameUtil.isNumber(mdnStr2);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isSpecialPrefix(String mdnStr) {
        if (mdnStr == null) {
            return false;
        }
        return mdnStr.replaceAll("-", "").matches("^(001|002|00365|00700)-?(\\d*)$");
    }

    public static boolean isInternational(String mdnStr) {
        if (mdnStr == null) {
            return false;
        }
        return mdnStr.replaceAll("-", "").matches("^\\+[0-9](?:[- ]?[0-9]*)$");
    }

    public static boolean isMobileNumber(String mdnStr) {
        if (mdnStr == null) {
            return false;
        }
        // Accepts only 10 or 11 digits: a mobile prefix, then three or four digits, then four.
        boolean isDomestic = mdnStr.replaceAll("-", "").matches("^(01[0|1|6|7|8|9])-?(\\d{3,4})-?(\\d{4})$");
        return isDomestic;
    }

    public static boolean isValidKoreanNumber(String mdnStr) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // Parses with KR as the default region and returns false when libphonenumber cannot
            // parse the text.
            Phonenumber.PhoneNumber koreaPhone = phoneUtil.parse(mdnStr, "KR");
            if (phoneUtil.isValidNumber(koreaPhone)) {
                return true;
            }
            return false;
        } catch (NumberParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isValidKrInternational(String mdnStr) {
        // True only when the text starts with '+' after hyphen removal and also passes
        // isValidKoreanNumber.
        if (isValidKoreanNumber(mdnStr) && isInternational(mdnStr)) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether mdnStr is a special service number,
     * e.g. 1567, 1521, 0318092.
     */

    public static boolean isSpecialService(String mdnStr) {
        if (mdnStr == null) {
            return false;
        }
        mdnStr = mdnStr.replaceAll("-", "");
        // At least one digit must follow the prefix, so "1567" alone is false and "15671234" is
        // true.
        boolean isSpecial = mdnStr.matches("^(1567|1521|0318092)(\\d+)$");
        return isSpecial;
    }

    public static boolean isLandlineNumber(String mdnStr) {
        if (mdnStr == null) {
            return false;
        }
        mdnStr = mdnStr.replaceAll("-", "");
        // Accepts the regional area codes, 070, 013 and 012, each followed by three or four digits
        // and then four.
        boolean isDomestic = mdnStr.matches("^(02|031|032|033|041|042|043|044|051|052|053|054|055|061|062|063|064)-?(\\d{3,4})-?(\\d{4})$")
                || mdnStr.matches("^(070)-?(\\d{3,4})-?(\\d{4})$")
                || mdnStr.matches("^(013)-?(\\d{3,4})-?(\\d{4})$")
                || mdnStr.matches("^(012)-?(\\d{3,4})-?(\\d{4})$");
        return isDomestic;
    }

    public static String formatSpecialPrefix(String source) {
        String numberString = "";
        String tmp = source;
        // Up to eight digits get one hyphen after the prefix; ten digits are split 3-3-4 only for
        // 070; other lengths split as prefix, up to four digits, then the rest.
        if (tmp.length() <= 8) {
            numberString = tmp.replaceAll("^(060|070|080)(\\d{1,4})(\\d+)$", "$1-$2$3");
        } else if (tmp.length() == 10) {
            numberString = tmp.replaceAll("^(070)-?(\\d{3})-?(\\d{4})$", "$1-$2-$3");
        } else {
            numberString = tmp.replaceAll("^(060|070|080)(\\d{1,4})(\\d+)$", "$1-$2-$3");
        }
        return numberString;
    }

    public static String format15Number(String source) {
        String numberString = "";
        String tmp = source;
        // Under five digits the number is returned as is; "15881234" becomes "1588-1234" because
        // the greedy prefix group takes four digits.
        if (tmp.length() < 5) {
            numberString = tmp.replaceAll("^(15\\d{1,2})(\\d+)$", "$1$2");
        } else {
            numberString = tmp.replaceAll("^(15\\d{1,2})(\\d+)$", "$1-$2");
        }
        return numberString;
    }

    public static String formatInternational(String source) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber koreaPhone = null;
        String internationalFormat = source;
        try {
            // Uses libphonenumber's international layout; on a parse failure it prints the stack
            // trace and returns source unchanged.
            koreaPhone = phoneUtil.parse(source, "KR");
            internationalFormat = phoneUtil.format(koreaPhone, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return internationalFormat;
    }

    public static String formatSpecialService(String source) {
        String tmp = "";
        // Puts one hyphen after the service prefix, so "00365123" becomes "00365-123";
        // non-matching input is returned unchanged.
        tmp = source.replaceAll("^(001|002|00365|00700)-?(\\d*)$", "$1-$2");
        return tmp;
    }

    public static String formatMobile(String source) {
        String tmp = source;
        String numberString = "";
        // "0101234" gives "010-1234" and "0161234567" gives "016-123-4567"; "01012345678" gives
        // "010-1234-5678" because the middle group greedily takes four digits.
        if (tmp.length() <= 8) {
            numberString = tmp.replaceAll("^(01[0|1|6|7|8|9])(\\d{1,4})(\\d*)$", "$1-$2$3");
        } else if (tmp.length() == 10) {
            numberString = tmp.replaceAll("^(01[0|1|6|7|8|9])-?(\\d{3})-?(\\d{4})$", "$1-$2-$3");
        } else {
            numberString = tmp.replaceAll("^(01[0|1|6|7|8|9])(\\d{1,4})(\\d*)$", "$1-$2-$3");
        }
        return numberString;
    }

    public static String formatGeneric(String source) {
        String numberString = "";
        String tmp = source;
        // Splits after three digits: eight or fewer as 3-rest, nine or ten as 3-3-rest, and longer
        // as 3, up to four, then the rest.
        if (tmp.length() <= 8) {
            numberString = tmp.replaceAll("^(\\d{3})(\\d{1,4})(\\d*)$", "$1-$2$3");
        } else if (tmp.length() == 9 || tmp.length() == 10) {
            numberString = tmp.replaceAll("^(\\d{3})(\\d{3})(\\d*)$", "$1-$2-$3");
        } else {
            numberString = tmp.replaceAll("^(\\d{3})(\\d{1,4})(\\d*)$", "$1-$2-$3");
        }
        return numberString;
    }

    public static String formatLandline(String source) {
        String numberString = "";
        String tmp = source;
        if (tmp.length() <= 8) {
            numberString = tmp.replaceAll("^(02|031|032|033|041|042|043|044|051|052|053|054|055|061|062|063|064)(\\d{1,4})(\\d*)$", "$1-$2$3");
        } else if (tmp.length() == 9 || tmp.length() == 10) {
            // Splits as area code, three or four digits, then four: "021234567" becomes
            // "02-123-4567" and "0212345678" becomes "02-1234-5678".
            numberString = tmp.replaceAll("^(02|031|032|033|041|042|043|044|051|052|053|054|055|061|062|063|064)-?(\\d{3,4})-?(\\d{4,4})$", "$1-$2-$3");
        } else {
            numberString = tmp.replaceAll("^(02|031|032|033|041|042|043|044|051|052|053|054|055|061|062|063|064)(\\d{1,4})(\\d*)$", "$1-$2-$3");
        }
        return numberString;
    }

    public static String normalizeNumber(String number) {
        if (number == null) {
            return null;
        }
        String normalized = number.replace("-", "");
        // The substring calls below drop anything before "+82" along with the code itself.
        int countryCodeIdx = normalized.indexOf("+82");
        if (countryCodeIdx != -1) {
            if (normalized.indexOf("+821") != -1) {
                int length = normalized.length();
                // A +821 number of 12 or 13 characters gets a leading 0, so "+821012345678"
                // becomes "01012345678"; other +821 lengths lose only the code. Other +82 numbers
                // always gain the 0, so "+8221234567" becomes "021234567".
                if (length == 12 || length == 13) {
                    normalized = "0" + normalized.substring(countryCodeIdx + 3);
                } else {
                    normalized = normalized.substring(countryCodeIdx + 3);
                }
            } else {
                normalized = "0" + normalized.substring(countryCodeIdx + 3);
            }
        }
        return normalized.replace("+", "");
    }

    /**
     * 한국 휴대폰 번호 여부 판별, 음성(유선) 전화번호는 휴대폰번호가 아닌것으로 판단함.
     */
    public static boolean isKoreanMobile(String mdnStr) {
        if (mdnStr == null) {
            return false;
        }
        mdnStr = mdnStr.replaceAll("-", "");
        // "+821012345678" becomes "01012345678" before matching; 010 needs a four-digit middle
        // group, while the other mobile prefixes allow three or four digits.
        if (mdnStr.startsWith("+821")) {
            mdnStr = "0" + mdnStr.substring(3);
        }
        String mobile11 = "^(01[1|6|7|8|9])-?(\\d{3,4})-?(\\d{4})$";
        String mobile10 = "^(010)-?(\\d{4})-?(\\d{4})$";
        boolean isDomestic = mdnStr.matches(mobile10) || mdnStr.matches(mobile11);
        return isDomestic;
    }
}
