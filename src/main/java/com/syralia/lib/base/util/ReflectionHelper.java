package com.syralia.lib.base.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls a one-argument method of a class known only by name, so that a module can reach another
 * that it does not depend on. An instance method is called on the class's getInstance().
 */
public class ReflectionHelper {

    public static <T> Object invoke(String className, String methodName, Class<T> paramType, T arg) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, paramType);
            Object target = Modifier.isStatic(method.getModifiers()) ? null : clazz.getMethod("getInstance").invoke(null);
            return method.invoke(target, arg);
        } catch (ReflectiveOperationException e) {
            LogUtils.logError("invoke " + className + "." + methodName + ": ", e);
            return null;
        }
    }
}
