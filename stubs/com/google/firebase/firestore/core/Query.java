// Stand-in for Cloud Firestore (com.google.firebase.firestore.core.Query): a collection query's filters, order and limit.
package com.google.firebase.firestore.core;

import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Query {
    public enum Operator { EQUAL, LESS_THAN, GREATER_THAN }

    private static final class Filter {
        final String field;
        final Operator operator;
        final Object value;

        Filter(String field, Operator operator, Object value) {
            this.field = field;
            this.operator = operator;
            this.value = value;
        }
    }

    private static final class OrderBy {
        final String field;
        final boolean descending;

        OrderBy(String field, boolean descending) {
            this.field = field;
            this.descending = descending;
        }
    }

    private final String collectionPath;
    private final List<Filter> filters;
    private final List<OrderBy> orderBys;
    private final long limit;

    public Query(String collectionPath) {
        this(collectionPath, Collections.<Filter>emptyList(), Collections.<OrderBy>emptyList(), -1);
    }

    private Query(String collectionPath, List<Filter> filters, List<OrderBy> orderBys, long limit) {
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orderBys = orderBys;
        this.limit = limit;
    }

    public String getCollectionPath() {
        return collectionPath;
    }

    public Query filter(String field, Operator operator, Object value) {
        List<Filter> list = new ArrayList<>(filters);
        list.add(new Filter(field, operator, value));
        return new Query(collectionPath, list, orderBys, limit);
    }

    public Query orderBy(String field, boolean descending) {
        List<OrderBy> list = new ArrayList<>(orderBys);
        list.add(new OrderBy(field, descending));
        return new Query(collectionPath, filters, list, limit);
    }

    public Query limit(long limit) {
        return new Query(collectionPath, filters, orderBys, limit);
    }

    /** Whether the document at path, holding data, is a child of the collection that passes every filter and has every ordered field. */
    public boolean matches(String path, Map<String, Object> data) {
        int slash = path.lastIndexOf('/');
        if (slash < 0 || !path.substring(0, slash).equals(collectionPath)) {
            return false;
        }
        for (Filter filter : filters) {
            // A missing field reads as null here, so an equality filter on null also matches
            // documents lacking the field; Firestore matches only documents where the field
            // exists.
            Object value = fieldValue(data, filter.field);
            Integer order = compare(value, filter.value);
            if (order == null) {
                return false;
            }
            if ((filter.operator == Operator.EQUAL && order != 0)
                    || (filter.operator == Operator.LESS_THAN && order >= 0)
                    || (filter.operator == Operator.GREATER_THAN && order <= 0)) {
                return false;
            }
        }
        for (OrderBy orderBy : orderBys) {
            if (!hasField(data, orderBy.field)) {
                return false;
            }
        }
        return true;
    }

    /** Sorts matching documents (path to data, in path order) by the order fields, then cuts them to the limit. */
    public List<Map.Entry<String, Map<String, Object>>> sortAndLimit(List<Map.Entry<String, Map<String, Object>>> matching) {
        List<Map.Entry<String, Map<String, Object>>> sorted = new ArrayList<>(matching);
        Collections.sort(sorted, (a, b) -> {
            for (OrderBy orderBy : orderBys) {
                Integer order = compare(fieldValue(a.getValue(), orderBy.field), fieldValue(b.getValue(), orderBy.field));
                int result = order == null ? typeOrder(fieldValue(a.getValue(), orderBy.field)) - typeOrder(fieldValue(b.getValue(), orderBy.field)) : order;
                if (result != 0) {
                    return orderBy.descending ? -result : result;
                }
            }
            return a.getKey().compareTo(b.getKey());
        });
        if (limit >= 0 && sorted.size() > limit) {
            return new ArrayList<>(sorted.subList(0, (int) limit));
        }
        return sorted;
    }

    /** The value at a dotted field path, or null. */
    @SuppressWarnings("unchecked")
    public static Object fieldValue(Map<String, Object> data, String field) {
        Object current = data;
        for (String part : field.split("\\.")) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<String, Object>) current).get(part);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    public static boolean hasField(Map<String, Object> data, String field) {
        Object current = data;
        String[] parts = field.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            if (!(current instanceof Map) || !((Map<String, Object>) current).containsKey(parts[i])) {
                return false;
            }
            current = ((Map<String, Object>) current).get(parts[i]);
        }
        return true;
    }

    /** Compares two stored values of the same kind (numbers of any kind together); null when they are not comparable. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Integer compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : null;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Long && b instanceof Long) {
                return Long.compare((Long) a, (Long) b);
            }
            // Double.compare puts NaN above every number; Firestore orders NaN before all other
            // numbers.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if ((a instanceof String && b instanceof String) || (a instanceof Boolean && b instanceof Boolean)
                || (a instanceof Timestamp && b instanceof Timestamp)) {
            // Strings compare by UTF-16 code units here; Firestore orders them by their UTF-8
            // bytes, which differs for some characters outside the Basic Multilingual Plane.
            return ((Comparable) a).compareTo(b);
        }
        return a.equals(b) ? Integer.valueOf(0) : null;
    }

    private static int typeOrder(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Timestamp) return 3;
        if (value instanceof String) return 4;
        // References, lists and maps share one rank here, so ties fall back to path order;
        // Firestore ranks references before arrays and arrays before maps.
        return 5;
    }
}
