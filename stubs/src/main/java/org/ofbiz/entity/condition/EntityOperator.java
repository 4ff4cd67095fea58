/* Stand-in for the host framework's condition operators (not this product's code): each holds its SQL. */
package org.ofbiz.entity.condition;

public class EntityOperator {

    public static final EntityOperator EQUALS = new EntityOperator("=");
    public static final EntityOperator GREATER_THAN_EQUAL_TO = new EntityOperator(">=");
    public static final EntityOperator LESS_THAN = new EntityOperator("<");
    public static final EntityOperator AND = new EntityOperator("AND");

    final String sql;

    private EntityOperator(String sql) {
        this.sql = sql;
    }
}
