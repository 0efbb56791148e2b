/*
 * Stand-in for a JS object whose functions are native: a library binds it into a context
 * (c.setNative) under a handle of its own. Asked for as a Java interface, each call goes to the
 * library's call(handle, function, args): the arguments joined by "," and the answer as text
 * (parsed for an int result; null when the library has no such function).
 */
package com.alibaba.jsi.standard;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

final class NativeObject implements InvocationHandler {
    private final long mHandle;

    NativeObject(long handle) {
        mHandle = handle;
    }

    <T> T as(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == args[0]
                    : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "NativeObject@" + mHandle;
        }
        StringBuilder joined = new StringBuilder();
        for (int i = 0; args != null && i < args.length; i++) {
            joined.append(i > 0 ? "," : "").append(args[i]);
        }
        String answer = call(mHandle, method.getName(), joined.toString());
        Class<?> type = method.getReturnType();
        if (type == int.class) {
            return answer == null ? 0 : Integer.parseInt(answer.trim());
        }
        return type == void.class ? null : answer;
    }

    private static native String call(long handle, String function, String args);
}
