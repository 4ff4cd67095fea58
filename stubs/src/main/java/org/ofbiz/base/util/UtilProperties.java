/* Stand-in for the host framework's label lookup (not this product's code): reads the resource bundle of that name. */
package org.ofbiz.base.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class UtilProperties {

    public static String getMessage(String resource, String name, Locale locale) {
        return ResourceBundle.getBundle(resource, locale).getString(name);
    }
}
