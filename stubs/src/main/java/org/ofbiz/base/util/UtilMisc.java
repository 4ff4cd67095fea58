/* Stand-in for the host framework's collection helpers (not this product's code); results are mutable. */
package org.ofbiz.base.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UtilMisc {

    /** A map of the given name, value, name, value... pairs. */
    public static Map<String, Object> toMap(Object... data) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i + 1 < data.length; i += 2) {
            map.put((String) data[i], data[i + 1]);
        }
        return map;
    }

    @SafeVarargs
    public static <T> Set<T> toSet(T... items) {
        return new LinkedHashSet<T>(Arrays.asList(items));
    }

    @SafeVarargs
    public static <T> List<T> toList(T... items) {
        return new ArrayList<T>(Arrays.asList(items));
    }
}
