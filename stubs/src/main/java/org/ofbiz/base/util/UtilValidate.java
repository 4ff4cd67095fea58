/* Stand-in for the host framework's emptiness checks (not this product's code). */
package org.ofbiz.base.util;

import java.util.Collection;

public class UtilValidate {

    /** True for null, an empty string and an empty collection. */
    public static boolean isEmpty(Object o) {
        return o == null || (o instanceof String && ((String) o).isEmpty())
                || (o instanceof Collection && ((Collection<?>) o).isEmpty());
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }
}
