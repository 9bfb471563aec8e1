package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** REPLACEMENT for the Firebase Realtime Database: the value at a path when an event fired (see FirebaseDatabase). */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        // Children come in plain string order from the TreeMap, so "10" comes before "2"; Firebase
        // puts integer-like keys first, in numeric order.
        if (value instanceof Map)
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet())
                children.add(new DataSnapshot(child.getKey(), child.getValue()));
        return children;
    }

    /** Bean mapping: each key of the node goes to the class's setter of that property. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        // A scalar is cast, not converted: a stored long asked for as Integer fails once the
        // caller uses it, where Firebase converts it.
        if (!(value instanceof Map)) return (T) value;
        try {
            T bean = valueType.getConstructor().newInstance();
            for (Map.Entry<String, Object> property : ((Map<String, Object>) value).entrySet()) {
                String name = property.getKey();
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                // Only one-argument setters are matched; public fields, which Firebase also fills,
                // are ignored, as are keys that have no setter.
                for (Method method : valueType.getMethods())
                    if (method.getName().equals(setter) && method.getParameterCount() == 1)
                        method.invoke(bean, convert(property.getValue(), method.getParameterTypes()[0]));
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't convert to " + valueType.getName(), e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
        }
        if (type == String.class && value != null && !(value instanceof String)) return value.toString();
        return value;
    }

    // what a written value becomes in the tree: maps of maps, strings, longs, doubles, booleans
    @SuppressWarnings("unchecked")
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long || value instanceof Double)
            return value;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Float) return ((Float) value).doubleValue();
        Map<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet())
                if (entry.getValue() != null) node.put(entry.getKey(), toTree(entry.getValue()));
        } else {
            try {
                for (Method method : value.getClass().getMethods()) {
                    String name = method.getName();
                    if (name.startsWith("get") && name.length() > 3 && method.getParameterCount() == 0 && method.getDeclaringClass() != Object.class) {
                        Object property = method.invoke(value);
                        if (property != null)
                            node.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), toTree(property));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Can't store " + value.getClass().getName(), e);
            }
        }
        return node.isEmpty() ? null : node;
    }

    static Object copy(Object value) {
        return toTree(value);
    }
}
