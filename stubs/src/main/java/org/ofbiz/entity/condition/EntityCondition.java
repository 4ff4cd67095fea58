/* Stand-in for the host framework's entity conditions (not this product's code): turned into a SQL WHERE clause. */
package org.ofbiz.entity.condition;

import java.util.ArrayList;
import java.util.List;

import org.ofbiz.entity.GenericDelegator;

public class EntityCondition {

    private final String fieldName;
    private final EntityOperator operator;
    private final Object value;
    private final List<? extends EntityCondition> conditionList;

    private EntityCondition(String fieldName, EntityOperator operator, Object value, List<? extends EntityCondition> conditionList) {
        this.fieldName = fieldName;
        this.operator = operator;
        this.value = value;
        this.conditionList = conditionList;
    }

    public static EntityCondition makeCondition(String fieldName, EntityOperator operator, Object value) {
        return new EntityCondition(fieldName, operator, value, null);
    }

    public static EntityCondition makeCondition(List<? extends EntityCondition> conditionList, EntityOperator operator) {
        return new EntityCondition(null, operator, null, conditionList);
    }

    /** The SQL of this condition with a ? for each value; adds each value's field and the value, in order. */
    public String makeWhereString(List<String> fields, List<Object> values) {
        if (conditionList != null) {
            List<String> parts = new ArrayList<String>();
            for (EntityCondition condition : conditionList) {
                parts.add("(" + condition.makeWhereString(fields, values) + ")");
            }
            return String.join(" " + operator.sql + " ", parts);
        }
        String column = GenericDelegator.quote(fieldName);
        if (value == null && operator == EntityOperator.EQUALS) {
            return column + " IS NULL";
        }
        fields.add(fieldName);
        values.add(value);
        return column + " " + operator.sql + " ?";
    }
}
