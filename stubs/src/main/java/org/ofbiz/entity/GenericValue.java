/* Stand-in for the host framework's entity value (not this product's code): an entity name and its fields. */
package org.ofbiz.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class GenericValue {

    final String entityName;
    final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public GenericValue(String entityName) {
        this.entityName = entityName;
    }

    /**
     * A field name the entity lacks gives null in this stub, unlike OFBiz, which throws
     * IllegalArgumentException.
     */
    public Object get(String name) {
        return fields.get(name);
    }

    public void set(String name, Object value) {
        fields.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public java.sql.Date getDate(String name) {
        Object value = get(name);
        return value == null || value instanceof java.sql.Date ? (java.sql.Date) value : new java.sql.Date(((java.util.Date) value).getTime());
    }

    @Override
    public String toString() {
        return entityName + fields;
    }
}
