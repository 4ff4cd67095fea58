/* Stand-in for the host framework's HTTP helpers (not this product's code). */
package org.ofbiz.base.util;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class UtilHttp {

    /** The locale the browser asked for, else this machine's. */
    public static Locale getLocale(HttpServletRequest request) {
        Locale locale = request.getLocale();
        return locale != null ? locale : Locale.getDefault();
    }
}
