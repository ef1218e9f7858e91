/*
 * Reads class-level generic type arguments through Java reflection and returns them as KClass.
 * Both private helpers walk up from the given class to the first superclass declared with type
 * arguments and look only there; interfaces are not examined. resolveTypeArgument picks an
 * argument by position, and findSuperTypeArgument picks the first one assignable to a wanted type.
 */
package com.syralia.utils

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import kotlin.reflect.KClass

object GenericTypeUtils {

    /**
     * 寻找某个对象在父类型中的泛型
     */
    fun getTypeArgumentOfObject(obj: Any, destClz: KClass<*>) =
        findSuperTypeArgument(obj.javaClass, destClz.java)?.kotlin

    /**
     * 获取某个类型泛型
     * index默认为0
     */
    fun getSuperTypeArgument(clz: KClass<*>, index: Int = 0) =
        resolveTypeArgument(clz.java, index).kotlin

    /**
     * 获取类的父类泛型中可赋值给destClz的类型
     */
    fun findSuperclassMatch(clz: KClass<*>, destClz: KClass<*>) =
        findSuperTypeArgument(clz.java, destClz.java)?.kotlin

    /**
     * 返回具体父类的Type 并接着获取泛型
     */
    private fun resolveTypeArgument(clz: Class<*>, index: Int): Class<*> {
        // For class A : Base<String, Int>(), index 1 gives java.lang.Integer. An argument that is
        // itself generic or a type variable gives Any, and a negative or too-large index throws
        // RuntimeException.
        var type: Type? = null
        var currentClz = clz
        while (currentClz.superclass != null) {
            type = currentClz.genericSuperclass
            if (type is ParameterizedType) break
            currentClz = currentClz.superclass
        }
        // When no superclass has type arguments, the loop ends at Any, and Any is returned in
        // place of an argument.
        if (currentClz == Any::class.java)
            return currentClz

        val types = (type as ParameterizedType).actualTypeArguments
        return if (index >= types.size || index < 0) throw RuntimeException("你输入的索引${if (index < 0) "不能小于0" else "超出了参数的总数"}")
        else if (types[index] !is Class<*>) Any::class.java
        else types[index] as Class<*>
    }

    /**
     * 获取类中要寻找的泛型，例如继承了接口
     */
    private fun findSuperTypeArgument(mClass: Class<*>, destClz: Class<*>): Class<*>? {
        // Only the nearest parameterized superclass is checked, because of the break below. Null
        // means no argument there was assignable to destClz, or no superclass had arguments.
        var clz: Class<*> = mClass
        while (clz.superclass != null) {
            val type = clz.genericSuperclass
            if (type is ParameterizedType) {
                for (argument in type.actualTypeArguments) {
                    // Only plain class arguments are checked; a parameterized argument or type
                    // variable is skipped.
                    val c = argument as? Class<*> ?: continue
                    if (destClz.isAssignableFrom(c)) {
                        return c
                    }
                }
                break
            }
            clz = clz.superclass
        }
        return null
    }
}
