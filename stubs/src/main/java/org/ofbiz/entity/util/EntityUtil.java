/* Stand-in for the host framework's entity list helpers (not this product's code). */
package org.ofbiz.entity.util;

import java.util.List;

import org.ofbiz.entity.GenericValue;

public class EntityUtil {

    /** The first value of the list, or null when there is none. */
    public static GenericValue getFirst(List<GenericValue> values) {
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
