package org.ofbiz.ecommerce;

import org.ofbiz.base.util.Azdg;

public class SingleLoginClass {

    /** Creates new SingleLoginClass */
    public SingleLoginClass() {
    }

    public static void main (String[] args) {
    }

    /** Encrypts the given text with the single-login key, the setting singleLogin.key that the reading site shares. */
    public static String encrypt(String text) {

        String key = System.getProperty("singleLogin.key");
        if (key == null || key.isEmpty()) {
            throw new IllegalStateException("singleLogin.key is not set");
        }
        return Azdg.encrypt(text, key);
    }
}
