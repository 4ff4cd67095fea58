package org.ofbiz.ecommerce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class SingleLoginClassTest {

    @Test
    void tokenReversesUnderTheKeyAndDiffersEachTime() throws Exception {
        System.setProperty("singleLogin.key", "key shared with the reading site");
        String text = "userLoginId=张三&time=1312345678";
        String token = SingleLoginClass.encrypt(text);
        byte[] bytes = Base64.getDecoder().decode(token);
        byte[] keyHex = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest("key shared with the reading site".getBytes(StandardCharsets.UTF_8)))).getBytes(StandardCharsets.US_ASCII);
        byte[] plain = new byte[bytes.length / 2];
        for (int i = 0; i < plain.length; i++) {
            byte random = (byte) (bytes[2 * i] ^ keyHex[(2 * i) % 32]);
            plain[i] = (byte) (bytes[2 * i + 1] ^ keyHex[(2 * i + 1) % 32] ^ random);
        }
        assertEquals(text, new String(plain, StandardCharsets.UTF_8));
        assertNotEquals(token, SingleLoginClass.encrypt(text));
    }
}
