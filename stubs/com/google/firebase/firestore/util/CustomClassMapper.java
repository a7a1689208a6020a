// Stand-in for Cloud Firestore (com.google.firebase.firestore.util.CustomClassMapper): turns objects into stored values and back.
package com.google.firebase.firestore.util;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.PropertyName;

import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stored values are null, String, Boolean, Long, Double, Timestamp, DocumentReference, List and Map
 * (and FieldValue sentinels until a write applies them). Objects are written through their public
 * getters and fields and read back through setters or fields; @PropertyName renames a property and
 * an annotation named Exclude leaves it out.
 */
public final class CustomClassMapper {
    private static final Map<Class<?>, Bean> BEANS = new ConcurrentHashMap<>();

    private CustomClassMapper() {
    }

    /** Encodes a document's content, which must be a map or an object with properties. */
    public static Map<String, Object> encodeDocument(Object data) {
        Object encoded = encode(data);
        if (!(encoded instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was of type: "
                    + (data == null ? "null" : data.getClass().getName()));
        }
        @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) encoded;
        return map;
    }

    public static Object encode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double || value instanceof Timestamp || value instanceof DocumentReference
                || value instanceof FieldValue) {
            return value;
        }
        // Short and Byte become Long here; Firestore throws for them, taking only int, long, float
        // and double as numbers.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        // Other Number kinds, such as BigDecimal, become Double here; Firestore throws for them.
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Firestore throws for Character values instead of writing a one-letter string.
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Non-string keys go through String.valueOf here; Firestore throws for maps whose
                // keys are not strings.
                result.put(String.valueOf(entry.getKey()), encode(entry.getValue()));
            }
            return result;
        }
        if (value instanceof Collection) {
            List<Object> result = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                result.add(encode(item));
            }
            return result;
        }
        // Arrays become lists here; Firestore throws when asked to serialize an array and asks for
        // a List instead.
        if (value.getClass().isArray()) {
            List<Object> result = new ArrayList<>();
            int length = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < length; i++) {
                result.add(encode(java.lang.reflect.Array.get(value, i)));
            }
            return result;
        }
        return bean(value.getClass()).serialize(value);
    }

    /** A deep copy of a stored value, so that callers never hold the store's own maps and lists. */
    public static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> result = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                result.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return result;
        }
        if (value instanceof List) {
            List<Object> result = new ArrayList<>();
            for (Object item : (List<?>) value) {
                result.add(copy(item));
            }
            return result;
        }
        return value;
    }

    public static <T> T convertToCustomClass(Object data, Class<T> clazz) {
        @SuppressWarnings("unchecked") T result = (T) decode(data, clazz);
        return result;
    }

    private static Object decode(Object value, Type type) {
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            type = upper.length > 0 ? upper[0] : Object.class;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            if (value == null) {
                return null;
            }
            if (List.class.isAssignableFrom(raw) || Collection.class.isAssignableFrom(raw)) {
                List<Object> result = new ArrayList<>();
                for (Object item : asList(value, type)) {
                    result.add(decode(item, parameterized.getActualTypeArguments()[0]));
                }
                return result;
            }
            if (Map.class.isAssignableFrom(raw)) {
                Map<String, Object> result = new HashMap<>();
                for (Map.Entry<String, Object> entry : asMap(value, type).entrySet()) {
                    result.put(entry.getKey(), decode(entry.getValue(), parameterized.getActualTypeArguments()[1]));
                }
                return result;
            }
            return decode(value, raw);
        }
        Class<?> clazz = type instanceof Class ? (Class<?>) type : Object.class;
        if (value == null) {
            if (clazz.isPrimitive()) {
                throw new RuntimeException("Can't convert null to primitive type " + clazz.getName());
            }
            return null;
        }
        if (clazz == Object.class) {
            return copy(value);
        }
        if (clazz == String.class) {
            if (value instanceof String) {
                return value;
            }
            throw mismatch(value, clazz);
        }
        if (clazz == boolean.class || clazz == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            throw mismatch(value, clazz);
        }
        if (clazz == int.class || clazz == Integer.class) {
            // Values outside the int range wrap here without an error; Firestore throws for them.
            return number(value, clazz).intValue();
        }
        if (clazz == long.class || clazz == Long.class) {
            return number(value, clazz).longValue();
        }
        if (clazz == double.class || clazz == Double.class) {
            return number(value, clazz).doubleValue();
        }
        if (clazz == float.class || clazz == Float.class) {
            return number(value, clazz).floatValue();
        }
        if (clazz == short.class || clazz == Short.class) {
            return number(value, clazz).shortValue();
        }
        if (clazz == Number.class) {
            return number(value, clazz);
        }
        if (clazz == Date.class) {
            if (value instanceof Timestamp) {
                return ((Timestamp) value).toDate();
            }
            if (value instanceof Date) {
                return value;
            }
            throw mismatch(value, clazz);
        }
        if (clazz == Timestamp.class) {
            if (value instanceof Timestamp) {
                return value;
            }
            throw mismatch(value, clazz);
        }
        if (clazz == DocumentReference.class) {
            if (value instanceof DocumentReference) {
                return value;
            }
            throw mismatch(value, clazz);
        }
        if (clazz.isEnum()) {
            if (value instanceof String) {
                for (Object constant : clazz.getEnumConstants()) {
                    if (((Enum<?>) constant).name().equals(value)) {
                        return constant;
                    }
                }
            }
            throw mismatch(value, clazz);
        }
        if (List.class.isAssignableFrom(clazz) || Collection.class.isAssignableFrom(clazz)) {
            List<Object> result = new ArrayList<>();
            for (Object item : asList(value, clazz)) {
                result.add(copy(item));
            }
            return result;
        }
        if (Map.class.isAssignableFrom(clazz)) {
            return copy(asMap(value, clazz));
        }
        return bean(clazz).deserialize(asMap(value, clazz));
    }

    private static List<?> asList(Object value, Type type) {
        if (value instanceof List) {
            return (List<?>) value;
        }
        throw mismatch(value, type);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value, Type type) {
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        }
        throw mismatch(value, type);
    }

    private static Number number(Object value, Class<?> clazz) {
        if (value instanceof Number) {
            return (Number) value;
        }
        throw mismatch(value, clazz);
    }

    private static RuntimeException mismatch(Object value, Type type) {
        return new RuntimeException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getTypeName());
    }

    private static Bean bean(Class<?> clazz) {
        Bean bean = BEANS.get(clazz);
        if (bean == null) {
            bean = new Bean(clazz);
            BEANS.put(clazz, bean);
        }
        return bean;
    }

    private static boolean excluded(AccessibleObject member) {
        for (Annotation annotation : member.getAnnotations()) {
            // Any annotation with the simple name Exclude counts here; Firestore honours only its
            // own Exclude annotation.
            if (annotation.annotationType().getSimpleName().equals("Exclude")) {
                return true;
            }
        }
        return false;
    }

    private static String annotatedName(AccessibleObject member) {
        PropertyName name = member.getAnnotation(PropertyName.class);
        return name == null ? null : name.value();
    }

    /** The bean name of an accessor: "getURL" gives "url", "isOpen" gives "open". */
    private static String beanName(String methodName, String prefix) {
        char[] chars = methodName.substring(prefix.length()).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static final class Bean {
        private final Class<?> clazz;
        private final Map<String, Method> getters = new LinkedHashMap<>();
        private final Map<String, Field> readFields = new LinkedHashMap<>();
        private final Map<String, Method> setters = new HashMap<>();
        private final Map<String, Field> writeFields = new HashMap<>();

        Bean(Class<?> clazz) {
            this.clazz = clazz;
            Map<String, String> beanNames = new HashMap<>();
            for (Method method : clazz.getMethods()) {
                if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                        || method.getReturnType() == void.class || method.getDeclaringClass() == Object.class
                        || method.isBridge() || excluded(method)) {
                    continue;
                }
                String bean;
                if (method.getName().startsWith("get") && method.getName().length() > 3) {
                    bean = beanName(method.getName(), "get");
                } else if (method.getName().startsWith("is") && method.getName().length() > 2
                        && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                    bean = beanName(method.getName(), "is");
                } else {
                    continue;
                }
                String name = annotatedName(method);
                if (name == null) {
                    name = bean;
                }
                // A second getter for the same name replaces the first here; Firestore throws on
                // conflicting getters.
                getters.put(name, method);
                beanNames.put(name, bean);
            }
            for (Field field : clazz.getFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || excluded(field)) {
                    continue;
                }
                String name = annotatedName(field);
                if (name == null) {
                    name = field.getName();
                }
                if (!getters.containsKey(name)) {
                    readFields.put(name, field);
                }
            }
            for (Method method : clazz.getMethods()) {
                if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 1
                        || !method.getName().startsWith("set") || method.getName().length() <= 3 || excluded(method)) {
                    continue;
                }
                String name = annotatedName(method);
                if (name == null) {
                    name = beanName(method.getName(), "set");
                    for (Map.Entry<String, String> entry : beanNames.entrySet()) {
                        if (entry.getValue().equals(name)) {
                            name = entry.getKey();
                        }
                    }
                }
                setters.put(name, method);
            }
            for (Class<?> current = clazz; current != null && current != Object.class; current = current.getSuperclass()) {
                for (Field field : current.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || excluded(field)) {
                        continue;
                    }
                    String name = annotatedName(field);
                    if (name == null) {
                        name = field.getName();
                        for (Map.Entry<String, String> entry : beanNames.entrySet()) {
                            if (entry.getValue().equals(name)) {
                                name = entry.getKey();
                            }
                        }
                    }
                    if (!writeFields.containsKey(name) && (getters.containsKey(name) || Modifier.isPublic(modifiers))) {
                        writeFields.put(name, field);
                    }
                }
            }
        }

        Map<String, Object> serialize(Object object) {
            Map<String, Object> result = new LinkedHashMap<>();
            try {
                for (Map.Entry<String, Method> entry : getters.entrySet()) {
                    result.put(entry.getKey(), encode(entry.getValue().invoke(object)));
                }
                for (Map.Entry<String, Field> entry : readFields.entrySet()) {
                    result.put(entry.getKey(), encode(entry.getValue().get(object)));
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not serialize object of class " + clazz.getName(), e);
            }
            return result;
        }

        Object deserialize(Map<String, Object> values) {
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object instance = constructor.newInstance();
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    Method setter = setters.get(entry.getKey());
                    if (setter != null) {
                        setter.invoke(instance, decode(entry.getValue(), setter.getGenericParameterTypes()[0]));
                        continue;
                    }
                    // Keys with no setter or field are dropped silently here; Firestore logs a
                    // warning for them, or throws when the class is marked
                    // @ThrowOnExtraProperties.
                    Field field = writeFields.get(entry.getKey());
                    if (field != null) {
                        field.setAccessible(true);
                        field.set(instance, decode(entry.getValue(), field.getGenericType()));
                    }
                }
                return instance;
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Class " + clazz.getName() + " does not define a no-argument constructor.", e);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not deserialize object of class " + clazz.getName(), e);
            }
        }
    }
}
