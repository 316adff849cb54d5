/*
 * Encrypts text to Base64 and back with AES-CBC. encrypt makes a fresh 16-byte IV on each call and
 * puts it in front of the cipher text, and decrypt splits it off again. Both methods build the key
 * through secretKey, so the same key string must be passed to both.
 */
package com.elvalin.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 128-bit key made from the key string. The random IV goes in front of the cipher
 * text, and the whole is stored as Base64 text.
 */
public class AESCrypto {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String key, String text) {
        try {
            // A new IV on every call makes two encryptions of the same text come out different.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            // PKCS5 padding rounds up to whole 16-byte blocks: 5 bytes of text seal to 16 and 16
            // bytes seal to 32, which gives 32 or 48 bytes once the IV is added, before Base64.
            byte[] sealed = cipher.doFinal(text.getBytes(UTF8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("AES is not available", e);
        }
    }

    /**
     * Nothing stored, or data that does not decrypt with this key, reads back as "".
     */
    public static String decrypt(String key, String data) {
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            // Sixteen bytes or fewer hold at most the IV and no cipher block, so there is nothing
            // to decrypt.
            if (in.length <= 16)
                return "";
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), UTF8);
        } catch (Exception e) {
            // Bad Base64, a wrong key and any other failure all end here as the same empty result.
            return "";
        }
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // The SHA-256 digest is 32 bytes; only its first 16 are used, which gives AES-128.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
