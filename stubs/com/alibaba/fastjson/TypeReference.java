/*
 * Stand-in for fastjson's TypeReference: an anonymous subclass captures a generic target type
 * (e.g. LinkedHashMap<String, String>) for JSON.parseObject(text, reference).
 */
package com.alibaba.fastjson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeReference<T> {

    final Type type;

    protected TypeReference() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
