/*
 * Adds AES encryption to a TCP poller connection, with keys derived from an auth key. The
 * constructor stores the auth key first, because ACrypto reads it from the enclosing instance to
 * build a 16-byte MD5 digest, which becomes both the encryption key and the bind key. ACrypto
 * holds one CBC cipher and a fixed IV. Encrypt pads data with zeros to a multiple of 16 bytes
 * before encrypting, and decrypt drops a caller-supplied number of trailing bytes afterwards.
 */
package com.talrivia.skt_lmc.ti2comm.ti2;

import com.talrivia.skt_lmc.ti2comm.ti2.base.TCPPoller;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TI2TCP extends TCPPoller {

    public byte[] enc_key = null;
    public byte[] bind_key = null;
    public ACrypto crypto = null;
    public String auth_key = null;

    public TI2TCP(final String _server, final int _port, final String _auth_key, final ITCPCallback cb)
            throws IOException {
        super(_server, _port, cb);
        crypto = new ACrypto();
        // Must be set before createKey and getBindKey run, because both hash this field; if it
        // were still null, both would return null.
        auth_key = _auth_key;
        // createKey hashes the same auth key, so enc_key and bind_key hold equal bytes in separate
        // arrays.
        enc_key = crypto.createKey();
        bind_key = crypto.getBindKey();
    }

    public byte[] getEncKey() { return enc_key; }
    public byte[] getBindKey() { return bind_key; }
    public ACrypto getCrypto() { return crypto; }

    public interface ITCPResponse {
        void onResponse(int code_);
    }

    // Crypto
    public class ACrypto
    {
        public final byte[] defaultIV = { (byte)0xcb, 0x67, (byte)0xd3, 0x17, (byte)0xbe, (byte)0xde, (byte)0xd0, (byte)0xdd, 0x3a, (byte)0xfa, 0x5c, 0x17, (byte)0xea, 0x6a, 0x54, 0x5d };

        public IvParameterSpec ivSpec;
        public Cipher cipher;

        /**
         * With NoPadding the cipher rejects input that is not a multiple of 16 bytes, which is why
         * encrypt pads first.
         */
        public final String SECURITY_TYPE = "AES/CBC/NoPadding";
        public final byte[] CPS_BIND_ENCRYPT_KEY = "CHANGEME".getBytes();

        public ACrypto()
        {
            try
            {
                // This one IV spec is reused for every init in encrypt and decrypt.
                ivSpec = new IvParameterSpec(defaultIV);
                cipher = Cipher.getInstance(SECURITY_TYPE);
            }
            catch (Exception e)
            {
                // On failure the exception is only printed, and cipher or ivSpec stays null.
                e.printStackTrace();
            }
        }

        public byte[] addPadding(byte[] data_)
        {
            // The tail of a new array is zero-filled, so zeros are appended; e.g. 20 bytes get 12
            // and become 32, and 32 bytes get a full extra block and become 48.
            byte pad_size = getPaddingSize(data_);

            // Reached only for null input, because getPaddingSize returns 1 to 16 for any array.
            if (pad_size == 0)
                return data_;

            byte[] added = new byte[data_.length + pad_size];
            System.arraycopy(data_, 0, added, 0, data_.length);

            return added;
        }

        public byte[] createKey()
        {
            try
            {
                return getBindKey();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * pad_size must equal the count added during encryption, i.e. getPaddingSize of the
         * original plaintext; that many trailing bytes are removed from the result.
         */
        public byte[] decrypt(byte[] key, byte[] data, byte pad_size) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
            if (data == null)
                return null;

            SecretKeySpec spec = new SecretKeySpec(key, "AES");
            // Each call re-initialises the single shared cipher, so calls on the same ACrypto must
            // not overlap.
            cipher.init(Cipher.DECRYPT_MODE, spec, ivSpec);
            byte[] decrypted = cipher.doFinal(data);

            if (pad_size > 0) {
                byte[] decSubData = new byte[decrypted.length-pad_size];
                System.arraycopy(decrypted, 0, decSubData, 0, decSubData.length);
                return decSubData;
            }

            return decrypted;
        }

        public byte[] encrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
            if (data == null)
                return null;

            // AES needs a 16, 24 or 32 byte key; the MD5-derived keys are 16 bytes.
            SecretKeySpec spec = new SecretKeySpec(key, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, spec, ivSpec);

            byte[] addedPad = addPadding(data);

            return cipher.doFinal(addedPad);
        }

        public byte[] getBindKey()
        {
            try
            {
                final MessageDigest md = MessageDigest.getInstance("MD5");

                // Hashes auth_key's bytes in the platform default charset; a null auth_key lands
                // in the catch and the method returns null.
                return md.digest(auth_key.getBytes());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        public byte getPaddingSize(byte[] data_)
        {
            if (data_ != null)
                return (byte)( 16 - data_.length % 16 );

            return 0;
        }

        public String toHexString(byte[] value)
        {
            if (value == null)
                return null;

            StringBuffer sb = new StringBuffer();

            for (byte i : value)
            {
                // Writes the high nibble, then the low one, each as a lowercase hex digit; masking
                // removes sign extension, so 0x0a gives "0a" and 0xcb gives "cb".
                sb.append( Integer.toString((i & 0xf0) >> 4, 16));
                sb.append( Integer.toString(i & 0xf, 16));
            }

            return sb.toString();
        }
    }
}
