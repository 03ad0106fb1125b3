/*
 * Connects XML view attributes to BindingProperty objects. createDelegate records a
 * StyleableBinding in the caller's context and returns a delegate over the same property.
 * applyAttributes later reads the styled attributes once and pushes each present value into its
 * property. Bindings must be registered before applyAttributes runs, or their attributes are
 * skipped.
 */
package com.tencent.wemeet.sdk.uikit.styleable

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

object StyleableBinder {

    /**
     * 注册绑定并返回属性代理
     */
    fun <V : Any> createDelegate(
        target: StyleableBindingContext,
        attrResId: Int,
        property: BindingProperty<V>,
        valueType: Class<out V>,
        attrType: AttrType,
    ): PropDelegate<Any, V> {
        // The delegate and the binding share one property object, so a value set from XML is what
        // the delegated property reads.
        val delegate = property.toDelegate()
        // attrResId is stored as a position in the attr array later given to applyAttributes,
        // because applyBinding reads the TypedArray at that index.
        target.addBinding(
            StyleableBinding(
                index = attrResId,
                prop = property as BindingProperty<Any>,
                typeClass = valueType,
                type = attrType
            )
        )
        return delegate
    }

    fun applyAttributes(
        androidContext: Context,
        bindingContext: StyleableBindingContext,
        set: AttributeSet?,
        defAttrStyle: Int,
        attr: IntArray,
    ) {
        // Without an attribute set, even defAttrStyle values are not read.
        if (set == null) return

        val array = androidContext.obtainStyledAttributes(set, attr, defAttrStyle, 0)
        for (binding in bindingContext.styleableBindings) {
            // Attributes found in neither the XML nor the style leave the property at its current
            // value.
            if (array.hasValue(binding.index)) {
                applyBinding(binding, array)
            }
        }
        array.recycle()
    }

    private fun applyBinding(binding: StyleableBinding, array: TypedArray) {
        val index = binding.index
        val type = binding.type
        val prop: BindingProperty<Any> = binding.prop

        // The reader is picked by value class, then by AttrType. valueType must be the boxed class
        // such as Int::class.javaObjectType, since the primitive Int::class.java matches no branch
        // and throws. Example: 16dp at density 2 yields 32 as Int with DIMEN, 32.0f as Float with
        // DIMEN.
        val value: Any = when (binding.typeClass) {
            Int::class.javaObjectType -> when (type) {
                AttrType.INTEGER -> array.getInt(index, 0)
                AttrType.DIMEN -> array.getDimensionPixelSize(index, 0)
                AttrType.REF -> array.getResourceId(index, 0)
                AttrType.COLOR -> array.getColor(index, 0)
                else -> throw StyleableException("cannot handle int type $type when binding $binding")
            }
            String::class.java, CharSequence::class.java -> array.getString(index)
            Float::class.javaObjectType -> when (type) {
                AttrType.FLOAT -> array.getFloat(index, 0f)
                AttrType.DIMEN -> array.getDimension(index, 0f)
                else -> throw StyleableException("cannot handle float type $type when binding $binding")
            }
            Boolean::class.javaObjectType -> array.getBoolean(index, false)
            else -> throw StyleableException("cannot handle type ${binding.typeClass} when binding $binding")
        }

        prop.setValue(value)
        val tag = LogTag.defaultTag()
        val message = "apply: index = $index, type = $type, value = ${binding.prop.getValue()}"
        LogRouter.log(7, tag.name, message, null, "StyleableBinding.kt", "setAttr", 110)
    }

}
