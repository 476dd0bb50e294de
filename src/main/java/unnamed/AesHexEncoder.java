/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the ciphertext as
 * lowercase hex, two characters per byte. The key comes from passing a fixed string through
 * StringCodec.decode, and the same key string also supplies the initialization vector.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHexEncoder {

    public static String encryptToHex(String value) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        byte[] aesEncrypted = null;
        final String algorithm = "AES";

        final String key = StringCodec.decode("aWdhd29ya3MxazBpMWQ0YTZlMmk1ZzBhand5b2Jya3M=");

        final SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), algorithm);

        // Takes the first 16 characters of the key string, so the decoded key must be at least 16
        // characters long. AES also accepts only 16, 24 or 32 key bytes and otherwise throws
        // InvalidKeyException.
        final IvParameterSpec initializationVector = new IvParameterSpec(key.substring(0, 16).getBytes());

        final Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5PADDING");

        int mode = Cipher.ENCRYPT_MODE;

        cipher.init(mode, keySpec, initializationVector);

        // With PKCS5 padding the output is a whole number of 16-byte blocks, at least one block
        // even for an empty input. The input is encoded with the platform default charset.
        aesEncrypted = cipher.doFinal(value.getBytes());

        // convert to hex string
        if (aesEncrypted == null || aesEncrypted.length == 0) {
            return null;
        }
        StringBuffer hexString = new StringBuffer(aesEncrypted.length * 2);

        for (int index = 0; index < aesEncrypted.length; ++index) {
            // The mask turns a signed byte into 0..255, and the last two characters of the
            // "0"-prefixed text are kept. For example, byte -13 becomes 243, then "0f3", then
            // "f3", and byte 10 becomes "0a".
            String hexByte = "0" + Integer.toHexString(aesEncrypted[index] & 0xFF);
            hexString.append(hexByte.substring(hexByte.length() - 2));
        }
        return hexString.toString();
    }
}
