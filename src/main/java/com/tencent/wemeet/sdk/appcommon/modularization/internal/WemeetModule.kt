/*
 * A runtime-visible annotation that names a class's module. getModuleName falls back to "app" when
 * the class lacks it.
 */
package com.tencent.wemeet.sdk.appcommon.modularization.internal

@Retention(AnnotationRetention.RUNTIME)
annotation class WemeetModule(val name: String) {
    companion object {
        fun getModuleName(clazz: Class<*>): String = clazz.getAnnotation(WemeetModule::class.java)?.name ?: "app"
    }
}
