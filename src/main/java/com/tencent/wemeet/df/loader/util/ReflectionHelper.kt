package com.tencent.wemeet.df.loader.util

import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Finds a declared method or field on a class or any of its superclasses and makes it
 * accessible, for the hidden framework members that feature loading needs.
 */
internal object ReflectionHelper {

    @Throws(NoSuchMethodException::class)
    fun getMethod(clazz: Class<*>, name: String, vararg parameterTypes: Class<*>): Method {
        var current: Class<*>? = clazz
        while (current != null) {
            try {
                return current.getDeclaredMethod(name, *parameterTypes).apply { isAccessible = true }
            } catch (e: NoSuchMethodException) {
                current = current.superclass
            }
        }
        throw NoSuchMethodException("Method $name with parameters ${parameterTypes.toList()} not found in ${clazz.name}")
    }

    @Throws(NoSuchFieldException::class)
    fun getField(clazz: Class<*>, name: String): Field {
        var current: Class<*>? = clazz
        while (current != null) {
            try {
                return current.getDeclaredField(name).apply { isAccessible = true }
            } catch (e: NoSuchFieldException) {
                current = current.superclass
            }
        }
        throw NoSuchFieldException("Field $name not found in ${clazz.name}")
    }
}
