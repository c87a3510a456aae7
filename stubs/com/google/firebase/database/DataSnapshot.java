/*
 * Stand-in for the Firebase Realtime Database SDK (its server can't be had here), kept in memory:
 * a node's value. getValue(Class) maps it back: a number as Double (or the integer type asked
 * for), an object through its setters, a missing node as null.
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Integer.class || type == int.class)
                return number.intValue();
            if (type == Long.class || type == long.class)
                return number.longValue();
            // Whole numbers come back as Double unless Integer or Long is asked for; Firebase
            // gives Long.
            return number.doubleValue();
        }
        if (!(value instanceof Map) || type.isAssignableFrom(Map.class))
            return value;
        try {
            Object bean = type.getConstructor().newInstance();
            Map<?, ?> properties = (Map<?, ?>) value;
            for (Method setter : type.getMethods()) {
                String name = setter.getName();
                if (name.startsWith("set") && name.length() > 3 && setter.getParameterTypes().length == 1) {
                    String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                    if (properties.containsKey(property))
                        setter.invoke(bean, convert(properties.get(property), setter.getParameterTypes()[0]));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException(e);
        }
    }
}
