/*
 * Stand-in for fastjson's JSONObject: an insertion-ordered Map<String, Object> holding parsed
 * JSON (nested objects and arrays are JSONObject / JSONArray), with typed getters that convert
 * numbers, booleans and strings, and toJSONString() / toString() writing JSON text.
 */
package com.alibaba.fastjson;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object>, Cloneable {

    private final Map<String, Object> map;

    public JSONObject() {
        this(new LinkedHashMap<String, Object>());
    }

    /** Wraps (does not copy) the given map. */
    JSONObject(Map<String, Object> map) {
        this.map = map;
    }

    public String getString(String key) {
        return (String) JSON.cast(map.get(key), String.class);
    }

    public Integer getInteger(String key) {
        return (Integer) JSON.cast(map.get(key), Integer.class);
    }

    public int getIntValue(String key) {
        return (Integer) JSON.cast(map.get(key), int.class);
    }

    public Long getLong(String key) {
        return (Long) JSON.cast(map.get(key), Long.class);
    }

    public long getLongValue(String key) {
        return (Long) JSON.cast(map.get(key), long.class);
    }

    public Float getFloat(String key) {
        return (Float) JSON.cast(map.get(key), Float.class);
    }

    public Boolean getBoolean(String key) {
        return (Boolean) JSON.cast(map.get(key), Boolean.class);
    }

    public boolean getBooleanValue(String key) {
        return (Boolean) JSON.cast(map.get(key), boolean.class);
    }

    public JSONObject getJSONObject(String key) {
        return asObject(map.get(key));
    }

    public JSONArray getJSONArray(String key) {
        return JSONArray.asArray(map.get(key));
    }

    /** The value itself when it is a JSONObject (so changes show in the parent), else a view or a parse of it. */
    @SuppressWarnings("unchecked")
    static JSONObject asObject(Object v) {
        if (v instanceof Map && !(v instanceof JSONObject)) {
            return new JSONObject((Map<String, Object>) v);
        }
        return (JSONObject) JSON.cast(v, JSONObject.class);
    }

    @Override
    public Object clone() {
        return new JSONObject(new LinkedHashMap<>(map));
    }

    @Override public int size() { return map.size(); }
    @Override public boolean isEmpty() { return map.isEmpty(); }
    @Override public boolean containsKey(Object key) { return map.containsKey(key); }
    @Override public boolean containsValue(Object value) { return map.containsValue(value); }
    @Override public Object get(Object key) { return map.get(key); }
    @Override public Object put(String key, Object value) { return map.put(key, value); }
    @Override public Object remove(Object key) { return map.remove(key); }
    @Override public void putAll(Map<? extends String, ?> m) { map.putAll(m); }
    @Override public void clear() { map.clear(); }
    @Override public Set<String> keySet() { return map.keySet(); }
    @Override public Collection<Object> values() { return map.values(); }
    @Override public Set<Entry<String, Object>> entrySet() { return map.entrySet(); }
    @Override public boolean equals(Object o) { return o == this || map.equals(o); }
    @Override public int hashCode() { return map.hashCode(); }
}
