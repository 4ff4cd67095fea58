package org.ofbiz.ecommerce;

import org.ofbiz.base.util.Azdg;

public class SingleLoginClass {

    /** Creates new SingleLoginClass */
    public SingleLoginClass() {
    }

    public static void main (String[] args) {
    }

    /** Encrypts the given text with the fixed single-login key. */
    public static String encrypt(String text) {

        text = Azdg.encrypt(text.toString(), "1234567890");
        return text;
    }
}
