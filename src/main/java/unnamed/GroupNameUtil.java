package unnamed;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.UUID;

/**
 * String helpers for names and numbers: the Hangul initial-consonant search key stored with
 * contacts and groups, list section letters, numeric checks and small formatting jobs.
 */
public class GroupNameUtil {
    /**
     * One generator is shared by the whole class, and only newBoundary draws from it.
     */
    private static final Random random = new Random();

    /**
     * The contact list's quick-index guide, top to bottom: the 14 basic initial consonants, A-Z,
     * then "#" for names starting with a digit or another character.
     */
    public static final char[] SECTION_CHARS = {
            'ㄱ', 'ㄴ', 'ㄷ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅅ', 'ㅇ', 'ㅈ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
            'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#' };

    /**
     * The search key of a name: each Hangul syllable becomes its initial consonant, other
     * characters stay (letters in lower case), so "홍길동 A" gives "ㅎㄱㄷ a". A typed "ㅎㄱ" then
     * matches it with LIKE '%ㅎㄱ%'. Null gives "".
     */
    public static String toSearchKey(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder key = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Only complete syllables are reduced to their initial consonant. A lone jamo is kept
            // as it is, and Latin letters are lowered so matching ignores case.
            if (SearchHighlighter.isHangulSyllable(c)) {
                key.append(SearchHighlighter.getChoseong(c));
            } else {
                key.append(Character.toLowerCase(c));
            }
        }
        return key.toString();
    }

    /**
     * The quick-index section of a name (one of SECTION_CHARS): the initial consonant for Hangul,
     * a double consonant filed under its single one (ㄲ under ㄱ), the upper-case letter for
     * Latin, "#" for anything else; "" for an empty name.
     */
    public static String toSectionLetter(String name) {
        if (isEmptyName(name)) {
            return "";
        }
        // Only the first character decides the section. Leading blanks are not trimmed here, so "
        // A" is filed under "#".
        char c = name.charAt(0);
        if (SearchHighlighter.isHangulSyllable(c)) {
            c = SearchHighlighter.getChoseong(c);
        }
        // SECTION_CHARS has no entry for the five double consonants, so each one folds into its
        // single consonant.
        if (SearchHighlighter.isChoseong(c)) {
            switch (c) {
                case 'ㄲ': return "ㄱ";
                case 'ㄸ': return "ㄷ";
                case 'ㅃ': return "ㅂ";
                case 'ㅆ': return "ㅅ";
                case 'ㅉ': return "ㅈ";
                default: return String.valueOf(c);
            }
        }
        // Only ASCII letters get a letter section. Accented or full-width letters fall through to
        // "#".
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        return "#";
    }

    /**
     * True for null, "" or blanks only.
     */
    public static boolean isEmptyName(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * True when s is not empty and has only the digits 0-9.
     */
    public static boolean isNumber(String s) {
        // Signs, spaces and decimal points all make this false, so "-1" and "1.0" do not count as
        // numbers.
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * 1 when both strings are equal (or both null), else 0.
     */
    public static int compare(String a, String b) {
        // This gives 1 or 0 for equality, not an ordering, so it cannot serve as a Comparator
        // result.
        if (a == null) {
            return b == null ? 1 : 0;
        }
        return a.equals(b) ? 1 : 0;
    }

    /**
     * The value in a DecimalFormat pattern: formatNumber("00", 7) gives "07".
     */
    public static String formatNumber(String pattern, int value) {
        return new DecimalFormat(pattern).format(value);
    }

    /**
     * A new random id (UUID text, with dashes).
     */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The text in the named charset; the platform charset when that name is unknown.
     */
    public static byte[] getBytes(String content, String charset) {
        try {
            return content.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            Logger.warn(GroupNameUtil.class, "unknown charset [%s]", charset);
            // When the charset name is unknown, this falls back to the platform default instead of
            // failing the caller.
            return content.getBytes();
        }
    }

    /**
     * An address without a scheme is taken as http.
     */
    public static String makeUrl(String addr) {
        if (addr == null || addr.contains("://")) {
            return addr;
        }
        return "http://" + addr;
    }

    /**
     * A fresh multipart boundary.
     */
    public static String newBoundary() {
        // Masking with Long.MAX_VALUE clears the sign bit, so the hex part is never negative and
        // has at most 16 digits.
        return "----TgroupOnBoundary" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    public static void logNumber(String number) {
        Logger.debug(GroupNameUtil.class, "number [%s]", number);
    }
}
