package unnamed;

/**
 * 
 * Base64 디코딩 클래스
 *
 */
public class Base64Decoder {
    /**
     * the byte to byte mapping
     */
    public static final byte[] DECODE_TABLE = new byte[255];

    /*
     * 디코딩 테이블 초기화
     */
    static {
        // 각 값을 -1로 채우고 A~Z 까지 즉,
        // 26개의 값들은 0~25 로 채운다.
        // 다시 a~z 까지 즉, 26개의 값들 26~51로 채운다.
        // 다시 0~9 까지 즉, 10개의 값들을 52~61로 채운다.
        // 추가로 +/ 문자를 각각 62,63으로 채운다.
        for (int i = 0; i < 255; i++) {
            // -1 marks bytes outside the alphabet, and isBase64Char rejects them.
            DECODE_TABLE[i] = -1;
        }

        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        // + (plus) 제어문자는 62번에 매핑
        DECODE_TABLE['+'] = 62;

        // / (slash) 제어문자는 63번에 매핑
        DECODE_TABLE['/'] = 63;
    }

    /**
     * Base64 복호화
     * @param encoded
     * byte[]
     * @return byte[]
     */
    public static byte[] decode(byte[] encoded) {

        // Non-alphabet bytes such as line breaks are removed first, so they cannot shift the
        // groups of four.
        byte[] chars = stripInvalidChars(encoded);

        // empty결과에 대한 빠른 조기 반환...
        if (chars.length == 0) {
            return new byte[0];
        }

        // 4자리 문자열 묶음의 개수
        int segcnt = chars.length / 4;

        /*
         * 문자열 끝의 '='을 제외한 길이를 구하자...
         */
        int chrlen = chars.length;
        // Trailing '=' are excluded from the length. Input made only of '=' yields an empty
        // result.
        while (chars[chrlen - 1] == '=') {
            if (--chrlen == 0)
                return new byte[0];
        }

        // One byte fewer than characters per whole group. "TWE=" gives 3 - 1 = 2 bytes, and "TQ=="
        // gives 2 - 1 = 1.
        byte[] bytes = new byte[chrlen - segcnt];



        int offset = 0;

        /*
         * 각 4자리 문자열들을 검사하면서 3바이트의 문자열로 반환한다.
         */
        for (int i = 0; i < segcnt; i++) {

            int index = i * 4;

            // The third and fourth characters are kept raw so they can be tested for '=' before
            // the table lookup.
            byte educ1 = chars[index + 2];

            byte educ2 = chars[index + 3];

            byte c1 = DECODE_TABLE[chars[index]];

            byte c2 = DECODE_TABLE[chars[index + 1]];

            byte c3, c4;

            if ((educ1 == '=') || (educ2 == '=')) { // '=' 문자열을 가진 4자리 문자열을 찾았을때

                if (educ1 == '=') {

                    // 두개의 '='문자열을 가진 4자리 -> 1바이트
                    bytes[offset] = (byte) (c1 << 2 | c2 >> 4);

                } else if (educ2 == '=') {

                    // 하나의 '='문자열을 가진 4자리 -> 2바이트
                    c3 = DECODE_TABLE[educ1];

                    bytes[offset] = (byte) (c1 << 2 | c2 >> 4);
                    bytes[offset + 1] = (byte) ((c2 & 0xf) << 4 | c3 >> 2 & 0xf);
                }

            } else {

                // 아무런 '='문자열도 가지고 있지 않은 4바이트 -> 3바이트

                c3 = DECODE_TABLE[educ1];

                c4 = DECODE_TABLE[educ2];

                bytes[offset] = (byte) (c1 << 2 | c2 >> 4);

                //noinspection PointlessBitwiseExpression
                bytes[offset + 1] = (byte) ((c2 & 0xf) << 4 | c3 >> 2 & 0xf);

                // c4 supplies the low 6 bits of the third byte.
                bytes[offset + 2] = (byte) (c3 << 6 | c4);
            }

            offset += 3;
        }

        return bytes;
    }

    /**
     * Base64 문자가 아닌 값을 제거
     * @param encoded
     * byte[]
     * @return byte[]
     */
    public static byte[] stripInvalidChars(byte encoded[]) {
        final int len = encoded.length;
        byte data[] = new byte[len];
        int tail = 0;
        for (int idx = 0; idx < len; idx++) {
            if (isBase64Char(encoded[idx])) {

                data[tail++] = encoded[idx];
            }
        }

        byte validChars[] = new byte[tail];
        System.arraycopy(data, 0, validChars, 0, tail);
        return validChars;
    }

    /**
     * Base64 Char 인지 아닌지 비교
     * @param c
     * byte
     * @return boolean
     */
    public static boolean isBase64Char(byte c) {
        // The c >= 0 check keeps negative bytes from indexing the table with a negative value.
        return (c == '=') ? true : (c >= 0 && !(DECODE_TABLE[c] == -1));
    }
}
