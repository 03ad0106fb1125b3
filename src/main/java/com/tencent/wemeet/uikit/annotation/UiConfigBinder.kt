/*
 * Builds an object from a Variant.Map by reflection: createFromMap constructs it with placeholder
 * arguments, then bindField hands each declared field to the binder for its annotation. Every
 * binder checks the field's exact type, starts from the annotation's default, replaces it when the
 * map has the key, and writes the result reflectively. Colors are resolved by ColorLoader and font
 * weights by FontLoader, while unannotated fields keep their constructor values.
 */
package com.tencent.wemeet.uikit.annotation

import android.text.TextUtils
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.uikit.loader.ColorLoader
import com.tencent.wemeet.uikit.loader.FontLoader
import java.lang.reflect.Field

object UiConfigBinder {

    /**
     * Creates an instance through the first public constructor with default arguments,
     * then fills its annotated fields from the config map.
     */
    @JvmStatic
    fun <T> createFromMap(uiConfig: Variant.Map, clazz: Class<T>): T {
        val params = mutableListOf<Any?>()
        // Each constructor parameter gets a placeholder from addDefaultValue in declaration order,
        // so params lines up with the argument list.
        clazz.constructors[0].parameterTypes.forEach { p ->
            addDefaultValue(p, params)
        }
        // Needs at least one public constructor, because constructors is otherwise empty and index
        // 0 throws ArrayIndexOutOfBoundsException.
        val instance = clazz.constructors[0].newInstance(*params.toTypedArray())
        // declaredFields lists only fields declared on clazz itself, so annotated fields of a
        // superclass are left untouched.
        clazz.declaredFields.forEach { f ->
            bindField(uiConfig, instance, f)
        }
        if (!clazz.isAssignableFrom(instance.javaClass)) {
            throw IllegalStateException("cannot convert from:${uiConfig} to ${clazz.name}, check your data class")
        }
        return instance as T
    }

    @JvmStatic
    private fun <T> bindField(map: Variant.Map, instance: T, field: Field) {
        // Annotations are tried in the order Color, Float, String, FontWeight and the first match
        // wins, so a field carrying two of them is bound only once.
        val colorField = field.getAnnotation(ColorField::class.java)
        if (colorField != null) {
            bindColor(colorField, map, instance, field)
            return
        }

        val floatField = field.getAnnotation(FloatField::class.java)
        if (floatField != null) {
            bindFloat(floatField, map, instance, field)
            return
        }

        val stringField = field.getAnnotation(StringField::class.java)
        if (stringField != null) {
            bindString(stringField, map, instance, field)
            return
        }

        val fontWeightField = field.getAnnotation(FontWeightField::class.java)
        if (fontWeightField != null) {
            bindFontWeight(fontWeightField, map, instance, field)
            return
        }

    }

    @JvmStatic
    private fun <T> bindColor(annotation: ColorField, map: Variant.Map, instance: T, field: Field) {
        checkFieldType(field, Int::class.java)

        var value = annotation.defaultValue

        // With no alpha key, the map's color string goes to ColorLoader unchanged.
        if (TextUtils.isEmpty(annotation.alpha)) {
            if (map.has(annotation.key)) {
                value = ColorLoader.getColor(map.getString(annotation.key))
            }
        } else {
            //可能存在 alpha 来定制透明度
            if (map.has(annotation.key)) {
                val color = map.getString(annotation.key)
                // The alpha value is a fraction scaled to a two-digit hex byte: "0.5" gives 127.5,
                // truncated to 127, then "7f"; "0" gives "0", padded to "00".
                val alpha = (map.getString(annotation.alpha).toFloat() * 255).toInt().toString(16).padStart(2, '0')
                // Every '#' is removed and the alpha is prefixed, so alpha "7f" with "#1A2B3C"
                // yields "#7f1A2B3C".
                val hexColor = "#${alpha}${color.replace("#", "")}"
                value = ColorLoader.getColor(hexColor)
            }
        }

        // Opens private fields to reflection so set can write them, and the flag stays on
        // afterwards.
        if (!field.isAccessible) {
            field.isAccessible = true
        }

        field.set(instance, value)
    }

    @JvmStatic
    private fun <T> bindFloat(annotation: FloatField, map: Variant.Map, instance: T, field: Field) {
        checkFieldType(field, Float::class.java)

        var value = annotation.defaultValue

        if (map.has(annotation.key)) {
            // A non-numeric string makes toFloat throw NumberFormatException, which escapes
            // createFromMap.
            value = map.getString(annotation.key).toFloat()
        }

        if (!field.isAccessible) {
            field.isAccessible = true
        }

        field.set(instance, value)
    }

    @JvmStatic
    private fun <T> bindString(annotation: StringField, map: Variant.Map, instance: T, field: Field) {
        checkFieldType(field, String::class.java)
        var value = annotation.defaultValue

        if (map.has(annotation.key)) {
            value = map.getString(annotation.key)
        }

        if (!field.isAccessible) {
            field.isAccessible = true
        }

        field.set(instance, value)
    }

    @JvmStatic
    private fun <T> bindFontWeight(annotation: FontWeightField, map: Variant.Map, instance: T, field: Field) {
        checkFieldType(field, Int::class.java)
        var value = annotation.defaultValue

        if (map.has(annotation.key)) {
            value = FontLoader.getFontStyle(map.getString(annotation.key))
        }

        if (!field.isAccessible) {
            field.isAccessible = true
        }
        field.set(instance, value)
    }

    @JvmStatic
    private fun checkFieldType(field: Field, clazz: Class<*>) {
        val type = field.type
        // Class objects are compared exactly, so for Int or Float the field must be the primitive
        // type, and a boxed java.lang.Integer field is rejected.
        if (type != clazz) {
            throw TypeCastException("cannot assign ${clazz} to ${type} field is ${field.name}")
        }
    }

    /** Adds a placeholder constructor argument for the given parameter type. */
    @JvmStatic
    private fun addDefaultValue(p: Class<*>, params: MutableList<Any?>) {
        // Int::class.java and Float::class.java are the primitive classes, so boxed parameters
        // fall through to null like every other type.
        when (p) {
            Int::class.java -> {
                params.add(0)
            }
            Float::class.java -> {
                params.add(0F)
            }
            String::class.java -> {
                params.add("")
            }
            else -> {
                params.add(null)
            }
        }
    }
}
