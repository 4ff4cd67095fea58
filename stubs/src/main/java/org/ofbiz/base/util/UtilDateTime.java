/* Stand-in for the host framework's date helpers (not this product's code). */
package org.ofbiz.base.util;

import java.sql.Timestamp;

public class UtilDateTime {

    public static Timestamp nowTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }
}
