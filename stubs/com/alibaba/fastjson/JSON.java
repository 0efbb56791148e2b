/*
 * Stand-in for fastjson's JSON: the static entry points. Text is tokenized by org.json and turned
 * into JSONObject / JSONArray; values are bound to beans (setters and public fields), maps,
 * collections, arrays and scalars; objects and beans (getters and public fields) are written back
 * as JSON text.
 */
package com.alibaba.fastjson;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class JSON implements Serializable {

    public static JSONObject parseObject(String text) {
        Object v = parse(text);
        return v == null ? null : (JSONObject) cast(v, JSONObject.class);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Class<T> clazz) {
        return (T) cast(parse(text), clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, TypeReference<T> ref) {
        return (T) cast(parse(text), ref.type);
    }

    public static JSONArray parseArray(String text) {
        Object v = parse(text);
        return v == null ? null : (JSONArray) cast(v, JSONArray.class);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        Object v = parse(text);
        if (v == null) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (Object e : (JSONArray) cast(v, JSONArray.class)) {
            list.add((T) cast(e, clazz));
        }
        return list;
    }

    public static String toJSONString(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString(this);
    }

    // ---- parsing -----------------------------------------------------------------------------

    /** Parses text into JSONObject, JSONArray, String, Number, Boolean or null. */
    static Object parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return wrap(new org.json.JSONTokener(text).nextValue());
        } catch (org.json.JSONException e) {
            // Malformed text throws IllegalArgumentException here, whereas fastjson throws its own
            // com.alibaba.fastjson.JSONException, so a caller that catches only JSONException will
            // not catch this.
            throw new IllegalArgumentException("bad json: " + e.getMessage(), e);
        }
    }

    private static Object wrap(Object o) {
        if (o instanceof org.json.JSONObject) {
            org.json.JSONObject src = (org.json.JSONObject) o;
            JSONObject obj = new JSONObject();
            for (Iterator<String> it = src.keys(); it.hasNext(); ) {
                String k = it.next();
                obj.put(k, wrap(src.opt(k)));
            }
            return obj;
        }
        if (o instanceof org.json.JSONArray) {
            org.json.JSONArray src = (org.json.JSONArray) o;
            JSONArray arr = new JSONArray();
            for (int i = 0; i < src.length(); i++) {
                arr.add(wrap(src.opt(i)));
            }
            return arr;
        }
        return o == org.json.JSONObject.NULL ? null : o;
    }

    // ---- writing -----------------------------------------------------------------------------

    private static void write(StringBuilder sb, Object o) {
        // Objects already being written are never tracked, so an object graph that refers back to
        // itself recurses until the stack overflows; fastjson by default detects such a cycle and
        // writes the back-reference as a "$ref" path instead.
        if (o == null) {
            sb.append("null");
        } else if (o instanceof CharSequence || o instanceof Character || o instanceof Enum) {
            sb.append(org.json.JSONObject.quote(o instanceof Enum ? ((Enum<?>) o).name() : o.toString()));
        } else if (o instanceof Number) {
            boolean bad = (o instanceof Double || o instanceof Float)
                    && (Double.isNaN(((Number) o).doubleValue()) || Double.isInfinite(((Number) o).doubleValue()));
            sb.append(bad ? "null" : o.toString());
        } else if (o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Date) {
            sb.append(((Date) o).getTime());
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (e.getValue() == null) {
                    continue; // null members are left out
                }
                if (!first) {
                    sb.append(',');
                }
                first = false;
                sb.append(org.json.JSONObject.quote(String.valueOf(e.getKey())));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Iterable || o.getClass().isArray()) {
            sb.append('[');
            int i = 0;
            for (Object e : asIterable(o)) {
                if (i++ > 0) {
                    sb.append(',');
                }
                write(sb, e);
            }
            sb.append(']');
        } else if (o instanceof org.json.JSONObject || o instanceof org.json.JSONArray) {
            sb.append(o);
        } else {
            write(sb, beanToMap(o));
        }
    }

    private static Iterable<?> asIterable(Object o) {
        if (o instanceof Iterable) {
            return (Iterable<?>) o;
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < Array.getLength(o); i++) {
            list.add(Array.get(o, i));
        }
        return list;
    }

    /** A bean's properties: public getters (getX / isX) and public fields. */
    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Field f : bean.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                try {
                    map.put(f.getName(), f.get(bean));
                } catch (Exception ignored) {
                }
            }
        }
        for (Method m : bean.getClass().getMethods()) {
            String n = m.getName();
            int pre = n.startsWith("get") ? 3 : n.startsWith("is") && m.getReturnType() == boolean.class ? 2 : 0;
            if (pre == 0 || n.length() == pre || m.getParameterTypes().length != 0
                    || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) {
                continue;
            }
            try {
                map.put(Character.toLowerCase(n.charAt(pre)) + n.substring(pre + 1), m.invoke(bean));
            } catch (Exception ignored) {
            }
        }
        return map;
    }

    // ---- binding -----------------------------------------------------------------------------

    /** Converts a parsed value (or any object) to the given type; used by the typed getters too. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object cast(Object v, Type type) {
        Class<?> raw = rawClass(type);
        if (v == null) {
            return raw.isPrimitive() ? Array.get(Array.newInstance(raw, 1), 0) : null;
        }
        if (raw == Object.class) {
            return v;
        }
        if (raw == String.class || raw == CharSequence.class) {
            return v instanceof String ? v : v instanceof Map || v instanceof Collection ? toJSONString(v) : v.toString();
        }
        if (raw == boolean.class || raw == Boolean.class) {
            if (v instanceof Boolean) {
                return v;
            }
            if (v instanceof Number) {
                return ((Number) v).intValue() != 0;
            }
            String s = v.toString().trim();
            return s.isEmpty() ? cast(null, raw) : (Object) ("true".equalsIgnoreCase(s) || "1".equals(s));
        }
        if (raw == char.class || raw == Character.class) {
            String s = v.toString();
            return s.isEmpty() ? cast(null, raw) : (Object) s.charAt(0);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            return toNumber(v, raw);
        }
        if (raw.isEnum()) {
            return v instanceof Number ? raw.getEnumConstants()[((Number) v).intValue()]
                    : Enum.valueOf((Class) raw, v.toString());
        }
        if (v instanceof String && !raw.isInstance(v)) {
            v = parse((String) v);
            if (v == null) {
                return null;
            }
        }
        Type[] args = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments() : new Type[0];
        if (Map.class.isAssignableFrom(raw)) {
            if (!(v instanceof Map) && (v instanceof Iterable || v.getClass().isArray() || v instanceof String
                    || v instanceof Number || v instanceof Boolean)) {
                throw new IllegalArgumentException("can not cast " + v.getClass().getName() + " to " + raw.getName());
            }
            Map<?, ?> src = v instanceof Map ? (Map<?, ?>) v : beanToMap(v);
            Type kt = args.length == 2 ? args[0] : Object.class;
            Type vt = args.length == 2 ? args[1] : Object.class;
            if (raw.isInstance(src) && rawClass(kt) == Object.class && rawClass(vt) == Object.class) {
                return src;
            }
            Map out = raw.isInterface() || Modifier.isAbstract(raw.getModifiers())
                    ? (raw.isAssignableFrom(JSONObject.class) ? new JSONObject() : new HashMap())
                    : (Map) newInstance(raw);
            for (Map.Entry<?, ?> e : src.entrySet()) {
                out.put(cast(e.getKey(), kt), cast(e.getValue(), vt));
            }
            return out;
        }
        if (Collection.class.isAssignableFrom(raw) || raw.isArray()) {
            if (!(v instanceof Iterable) && !v.getClass().isArray()) {
                throw new IllegalArgumentException("can not cast " + v.getClass().getName() + " to " + raw.getName());
            }
            Type et = raw.isArray() ? (type instanceof GenericArrayType
                    ? ((GenericArrayType) type).getGenericComponentType() : raw.getComponentType())
                    : args.length == 1 ? args[0] : Object.class;
            if (raw.isInstance(v) && rawClass(et) == Object.class) {
                return v;
            }
            List<Object> items = new ArrayList<>();
            for (Object e : asIterable(v)) {
                items.add(cast(e, et));
            }
            if (raw.isArray()) {
                Object arr = Array.newInstance(rawClass(et), items.size());
                for (int i = 0; i < items.size(); i++) {
                    Array.set(arr, i, items.get(i));
                }
                return arr;
            }
            Collection out = !raw.isInterface() && !Modifier.isAbstract(raw.getModifiers())
                    ? (Collection) newInstance(raw) : Set.class.isAssignableFrom(raw) ? new LinkedHashSet() : new ArrayList();
            out.addAll(items);
            return out;
        }
        if (raw.isInstance(v)) {
            return v;
        }
        if (v instanceof Map) {
            return toBean((Map<?, ?>) v, raw);
        }
        // A value that fits none of the cases above throws IllegalArgumentException, whereas
        // fastjson reports failed casts with its JSONException.
        throw new IllegalArgumentException("can not cast " + v.getClass().getName() + " to " + raw.getName());
    }

    private static Object toNumber(Object v, Class<?> raw) {
        BigDecimal d;
        if (v instanceof Boolean) {
            d = (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        } else {
            String s = v.toString().trim();
            if (s.isEmpty() || "null".equals(s)) {
                return cast(null, raw);
            }
            d = new BigDecimal(s);
        }
        if (raw == int.class || raw == Integer.class) {
            return d.intValue();
        } else if (raw == long.class || raw == Long.class) {
            return d.longValue();
        } else if (raw == double.class || raw == Double.class) {
            return d.doubleValue();
        } else if (raw == float.class || raw == Float.class) {
            return d.floatValue();
        } else if (raw == short.class || raw == Short.class) {
            return d.shortValue();
        } else if (raw == byte.class || raw == Byte.class) {
            return d.byteValue();
        } else if (raw == BigInteger.class) {
            return d.toBigInteger();
        }
        return d;
    }

    private static Class<?> rawClass(Type t) {
        if (t instanceof Class) {
            return (Class<?>) t;
        } else if (t instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) t).getRawType());
        } else if (t instanceof GenericArrayType) {
            return Array.newInstance(rawClass(((GenericArrayType) t).getGenericComponentType()), 0).getClass();
        } else if (t instanceof WildcardType) {
            return rawClass(((WildcardType) t).getUpperBounds()[0]);
        } else if (t instanceof TypeVariable) {
            return rawClass(((TypeVariable<?>) t).getBounds()[0]);
        }
        return Object.class;
    }

    private static Object newInstance(Class<?> c) {
        try {
            // Only a declared no-argument constructor is tried, so a class without one cannot be
            // bound, whereas fastjson can also create a bean through a constructor marked with
            // @JSONCreator.
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("can not create " + c.getName(), e);
        }
    }

    /** Fills a new bean from a map, matching keys to setters / public fields (case, '_' and '-' ignored). */
    private static Object toBean(Map<?, ?> src, Class<?> c) {
        Map<String, Object> members = new HashMap<>();
        for (Field f : c.getFields()) {
            if ((f.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == 0) {
                members.put(norm(f.getName()), f);
            }
        }
        for (Method m : c.getMethods()) {
            if (m.getName().startsWith("set") && m.getName().length() > 3 && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers())) {
                members.put(norm(m.getName().substring(3)), m);
            }
        }
        Object bean = newInstance(c);
        for (Map.Entry<?, ?> e : src.entrySet()) {
            String key = norm(String.valueOf(e.getKey()));
            Object member = members.get(key);
            if (member == null && key.startsWith("is")) {
                member = members.get(key.substring(2));
            }
            try {
                if (member instanceof Method) {
                    Method m = (Method) member;
                    m.invoke(bean, cast(e.getValue(), m.getGenericParameterTypes()[0]));
                } else if (member instanceof Field) {
                    Field f = (Field) member;
                    f.set(bean, cast(e.getValue(), f.getGenericType()));
                }
            } catch (ReflectiveOperationException ex) {
                throw new IllegalArgumentException("can not set " + e.getKey() + " of " + c.getName(), ex);
            }
        }
        return bean;
    }

    private static String norm(String name) {
        return name.replace("_", "").replace("-", "").toLowerCase();
    }
}
