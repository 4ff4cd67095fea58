/* Stand-in for the host framework's logging (not this product's code): writes to standard error. */
package org.ofbiz.base.util;

public class Debug {

    public static void logError(String msg, String module) {
        System.err.println("[" + module + "] " + msg);
    }

    public static void logError(Throwable t, String msg, String module) {
        logError(msg + ": " + t, module);
    }
}
