package org.ofbiz.base.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * The AzDG scheme of the single-login tokens: each byte of the text follows a byte of a random MD5
 * hex string and is XORed with it, then the whole is XORed with the MD5 hex of the key and sent as
 * Base64, so the other side, knowing the key, can read it.
 */
public class Azdg {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt(String text, String key) {
        byte[] random = md5Hex(String.valueOf(RANDOM.nextLong()));
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] result = new byte[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            result[2 * i] = random[i % 32];
            result[2 * i + 1] = (byte) (bytes[i] ^ random[i % 32]);
        }
        byte[] keyHex = md5Hex(key);
        for (int j = 0; j < result.length; j++) {
            result[j] = (byte) (result[j] ^ keyHex[j % 32]);
        }
        return Base64.getEncoder().encodeToString(result);
    }

    /** The lowercase hex MD5 of the text, as 32 ASCII bytes. */
    private static byte[] md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).getBytes(StandardCharsets.US_ASCII);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
