/*
 * Stand-in for the host framework's entity engine (not this product's code). It hands on to H2 over one
 * JDBC connection: at start it reads every classpath entitydef/entitymodel.xml and creates the missing
 * tables, sequences and views; entity and field names map to UPPER_SNAKE tables and columns.
 */
package org.ofbiz.entity;

import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ofbiz.entity.condition.EntityCondition;
import org.ofbiz.entity.condition.EntityOperator;
import org.ofbiz.entity.transaction.TransactionUtil;
import org.ofbiz.entity.util.EntityUtil;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GenericDelegator {

    private static final Map<String, String> SQL_TYPES = Map.of("id", "VARCHAR(20)", "short-varchar", "VARCHAR(60)",
            "name", "VARCHAR(100)", "description", "VARCHAR(255)", "indicator", "CHAR(1)", "date", "DATE",
            "time", "TIME", "date-time", "TIMESTAMP", "fixed-point", "DECIMAL(18,6)");

    private final Connection connection;
    /** Each entity's fields with their types, in model order. */
    private final Map<String, Map<String, String>> fieldTypes = new HashMap<String, Map<String, String>>();
    private final Map<String, List<String>> primaryKeys = new HashMap<String, List<String>>();

    /** Opens the database at the JDBC URL and creates what the entity models name and it lacks. */
    public GenericDelegator(String jdbcUrl) throws GenericEntityException {
        try {
            connection = DriverManager.getConnection(jdbcUrl, "sa", "");
            TransactionUtil.setConnection(connection);
            Enumeration<URL> models = GenericDelegator.class.getClassLoader().getResources("entitydef/entitymodel.xml");
            while (models.hasMoreElements()) {
                loadModel(models.nextElement());
            }
        } catch (Exception e) {
            throw new GenericEntityException("Could not open the entity engine on " + jdbcUrl, e);
        }
    }

    /** camelCase to a quoted UPPER_SNAKE name: InputDate is "INPUT_DATE". */
    public static String quote(String name) {
        return "\"" + name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase() + "\"";
    }

    /** The quoted names, joined by commas. */
    private static String quoteAll(Collection<String> names) {
        return String.join(", ", names.stream().map(GenericDelegator::quote).toList());
    }

    private void loadModel(URL model) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(model.openStream()).getDocumentElement();
        for (Element entity : children(root, "entity")) {
            String entityName = entity.getAttribute("entity-name");
            Map<String, String> fields = new LinkedHashMap<String, String>();
            List<String> columns = new ArrayList<String>();
            for (Element field : children(entity, "field")) {
                fields.put(field.getAttribute("name"), field.getAttribute("type"));
                columns.add(quote(field.getAttribute("name")) + " " + SQL_TYPES.get(field.getAttribute("type")));
            }
            List<String> keys = new ArrayList<String>();
            for (Element key : children(entity, "prim-key")) {
                keys.add(key.getAttribute("field"));
            }
            columns.add("PRIMARY KEY (" + quoteAll(keys) + ")");
            execute("CREATE TABLE IF NOT EXISTS " + quote(entityName) + " (" + String.join(", ", columns) + ")");
            execute("CREATE SEQUENCE IF NOT EXISTS " + quote("Seq" + entityName) + " START WITH 10000");
            fieldTypes.put(entityName, fields);
            primaryKeys.put(entityName, keys);
        }
        for (Element view : children(root, "view-entity")) {
            Map<String, String> members = new LinkedHashMap<String, String>();
            for (Element member : children(view, "member-entity")) {
                members.put(member.getAttribute("entity-alias"), member.getAttribute("entity-name"));
            }
            Map<String, String> fields = new LinkedHashMap<String, String>();
            List<String> selects = new ArrayList<String>();
            List<String> groupBy = new ArrayList<String>();
            for (Element alias : children(view, "alias")) {
                String name = alias.getAttribute("name");
                String column = alias.getAttribute("entity-alias") + "." + quote(name);
                fields.put(name, fieldTypes.get(members.get(alias.getAttribute("entity-alias"))).get(name));
                String function = alias.getAttribute("function");
                selects.add((function.isEmpty() ? column : function.toUpperCase() + "(" + column + ")") + " AS " + quote(name));
                if ("true".equals(alias.getAttribute("group-by"))) {
                    groupBy.add(column);
                }
            }
            List<String> from = new ArrayList<String>();
            members.forEach((alias, entityName) -> from.add(quote(entityName) + " " + alias));
            execute("CREATE VIEW IF NOT EXISTS " + quote(view.getAttribute("entity-name")) + " AS SELECT " + String.join(", ", selects)
                    + " FROM " + String.join(", ", from) + (groupBy.isEmpty() ? "" : " GROUP BY " + String.join(", ", groupBy)));
            fieldTypes.put(view.getAttribute("entity-name"), fields);
        }
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> elements = new ArrayList<Element>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    private void execute(String sql) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.execute();
        }
    }

    private Map<String, String> model(String entityName) throws GenericEntityException {
        Map<String, String> fields = fieldTypes.get(entityName);
        if (fields == null) {
            throw new GenericEntityException("No entity named " + entityName, null);
        }
        return fields;
    }

    /** Runs the SQL with the values bound in order; a java.util.Date is bound as its field's type. */
    private PreparedStatement prepare(String sql, String entityName, List<String> fields, List<Object> values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            if (value instanceof java.util.Date) {
                long time = ((java.util.Date) value).getTime();
                String type = fieldTypes.get(entityName).get(fields.get(i));
                value = "date".equals(type) ? new java.sql.Date(time) : "time".equals(type) ? new Time(time) : new Timestamp(time);
            }
            statement.setObject(i + 1, value);
        }
        return statement;
    }

    private int update(String sql, String entityName, List<String> fields, List<Object> values) throws GenericEntityException {
        try (PreparedStatement statement = prepare(sql, entityName, fields, values)) {
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new GenericEntityException("Could not write " + entityName + ": " + e.getMessage(), e);
        }
    }

    public List<GenericValue> findList(String entityName, EntityCondition whereCondition, Set<String> fieldsToSelect,
            List<String> orderBy, Object findOptions, boolean useCache) throws GenericEntityException {
        Collection<String> selected = fieldsToSelect != null ? fieldsToSelect : model(entityName).keySet();
        List<String> fields = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        String sql = "SELECT " + quoteAll(selected) + " FROM " + quote(entityName)
                + (whereCondition != null ? " WHERE " + whereCondition.makeWhereString(fields, values) : "")
                + (orderBy != null && !orderBy.isEmpty() ? " ORDER BY " + quoteAll(orderBy) : "");
        List<GenericValue> result = new ArrayList<GenericValue>();
        try (PreparedStatement statement = prepare(sql, entityName, fields, values); ResultSet rows = statement.executeQuery()) {
            while (rows.next()) {
                GenericValue value = makeValue(entityName);
                int column = 1;
                for (String field : selected) {
                    value.set(field, rows.getObject(column++));
                }
                result.add(value);
            }
        } catch (SQLException e) {
            throw new GenericEntityException("Could not read " + entityName + ": " + e.getMessage(), e);
        }
        return result;
    }

    /** The values whose fields equal the map's (a null value matches NULL). */
    public List<GenericValue> findByAnd(String entityName, Map<String, ? extends Object> fields) throws GenericEntityException {
        List<EntityCondition> conditions = new ArrayList<EntityCondition>();
        fields.forEach((name, value) -> conditions.add(EntityCondition.makeCondition(name, EntityOperator.EQUALS, value)));
        return findList(entityName, conditions.isEmpty() ? null : EntityCondition.makeCondition(conditions, EntityOperator.AND), null, null, null, false);
    }

    public GenericValue findByPrimaryKey(String entityName, Map<String, ? extends Object> fields) throws GenericEntityException {
        return EntityUtil.getFirst(findByAnd(entityName, fields));
    }

    public GenericValue makeValue(String entityName) {
        return new GenericValue(entityName);
    }

    /** A value holding only those of the map's fields that the entity has. */
    public GenericValue makeValidValue(String entityName, Map<String, ? extends Object> fields) throws GenericEntityException {
        GenericValue value = makeValue(entityName);
        for (String name : model(entityName).keySet()) {
            if (fields.containsKey(name)) {
                value.set(name, fields.get(name));
            }
        }
        return value;
    }

    public void create(GenericValue value) throws GenericEntityException {
        model(value.entityName);
        List<String> fields = new ArrayList<String>(value.fields.keySet());
        update("INSERT INTO " + quote(value.entityName) + " (" + quoteAll(fields)
                + ") VALUES (" + String.join(", ", fields.stream().map(f -> "?").toList()) + ")",
                value.entityName, fields, new ArrayList<Object>(value.fields.values()));
    }

    /** Writes the value's fields to the row with its primary key. */
    public void store(GenericValue value) throws GenericEntityException {
        model(value.entityName);
        List<String> keys = primaryKeys.get(value.entityName);
        List<String> fields = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        List<String> sets = new ArrayList<String>();
        for (Map.Entry<String, Object> field : value.fields.entrySet()) {
            if (!keys.contains(field.getKey())) {
                sets.add(quote(field.getKey()) + " = ?");
                fields.add(field.getKey());
                values.add(field.getValue());
            }
        }
        update("UPDATE " + quote(value.entityName) + " SET " + String.join(", ", sets) + " WHERE " + keyCondition(value, fields, values),
                value.entityName, fields, values);
    }

    public void removeAll(List<? extends GenericValue> values) throws GenericEntityException {
        for (GenericValue value : values) {
            model(value.entityName);
            List<String> fields = new ArrayList<String>();
            List<Object> keyValues = new ArrayList<Object>();
            update("DELETE FROM " + quote(value.entityName) + " WHERE " + keyCondition(value, fields, keyValues), value.entityName, fields, keyValues);
        }
    }

    private String keyCondition(GenericValue value, List<String> fields, List<Object> values) {
        List<EntityCondition> conditions = new ArrayList<EntityCondition>();
        for (String key : primaryKeys.get(value.entityName)) {
            conditions.add(EntityCondition.makeCondition(key, EntityOperator.EQUALS, value.get(key)));
        }
        return EntityCondition.makeCondition(conditions, EntityOperator.AND).makeWhereString(fields, values);
    }

    /** The next id of the entity's own sequence, as text. */
    public String getNextSeqId(String entityName) throws GenericEntityException {
        try (PreparedStatement statement = connection.prepareStatement("SELECT NEXT VALUE FOR " + quote("Seq" + entityName));
                ResultSet rows = statement.executeQuery()) {
            rows.next();
            return rows.getString(1);
        } catch (SQLException e) {
            throw new GenericEntityException("No sequence for " + entityName, e);
        }
    }
}
