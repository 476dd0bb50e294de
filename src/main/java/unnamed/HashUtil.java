/*
 * Hashes the string's bytes in the platform default charset with SHA-512 and renders the 64-byte
 * digest as 128 lowercase hex characters.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    public static String sha512Hex(String msg){
        String out = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            digest.update(msg.getBytes());
            byte messageDigest[] = digest.digest();

            for (int i = 0; i < messageDigest.length; i++) {
                String hex = Integer.toHexString(new Byte(messageDigest[i])
                        .intValue());
                while(hex.length()<2) hex = "0"+hex;
                // Negative bytes widen to eight hex digits, so 0xAB gives ffffffab and only the
                // last two digits are kept; 0x05 gives 5, which is padded to 05.
                hex = hex.substring(hex.length() - 2);
                out += hex;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return out;
    }
}
