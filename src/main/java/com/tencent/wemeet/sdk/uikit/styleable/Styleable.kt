package com.tencent.wemeet.sdk.uikit.styleable

import android.util.AttributeSet
import android.view.View

/**
 * A view whose properties are bound to attributes of its styleable: a [StyleableBindingContext]
 * that takes its bindings through [bind].
 */
interface Styleable : StyleableBindingContext {

    fun bind(binding: StyleableBinding)

    override fun addBinding(binding: StyleableBinding) = bind(binding)

    companion object {
        fun create(): Styleable = ListStyleable()

        private class ListStyleable : Styleable {
            private val bindings = ArrayList<StyleableBinding>()
            override val styleableBindings: List<StyleableBinding>
                get() = bindings

            override fun bind(binding: StyleableBinding) {
                bindings += binding
            }
        }
    }
}

/**
 * Another name for [AttrType], the kind of attribute a binding reads.
 */
typealias BindingType = AttrType

/**
 * Registers property bindings on a [Styleable]; [StyleableBinder] does the work.
 */
object AttributeBinder {
    fun <V : Any> create(
        styleable: Styleable,
        attrResId: Int,
        property: BindingProperty<V>,
        valueType: Class<out V>,
        type: BindingType,
    ): PropDelegate<Any, V> = StyleableBinder.createDelegate(styleable, attrResId, property, valueType, type)

    fun <V : Any> bind(
        styleable: Styleable,
        attrResId: Int,
        property: BindingProperty<V>,
        valueType: Class<out V>,
        type: BindingType,
    ): PropDelegate<Any, V> = create(styleable, attrResId, property, valueType, type)
}

/**
 * Reads the attributes of a styleable into the bindings of a view; [StyleableBinder] does the work.
 */
object StyleableApplier {
    fun <T> apply(view: T, set: AttributeSet?, defAttrStyle: Int, attr: IntArray) where T : View, T : Styleable {
        StyleableBinder.applyAttributes(view.context, view, set, defAttrStyle, attr)
    }
}

fun <T> T.applyStyleable(set: AttributeSet?, defAttrStyle: Int, attr: IntArray) where T : View, T : Styleable {
    applyStyleableBinding(set, defAttrStyle, attr)
}

/**
 * Delegates for properties bound to no attribute.
 */
object PropertyDelegates {
    fun <V : Any> of(property: BindingProperty<V>): PropDelegate<Any, V> = property.toDelegate()

    fun <V : Any> text(property: BindingProperty<V>): PropDelegate<Any, V> = property.toDelegate()
}

/**
 * A property delegate reading and writing [target].
 */
fun <V> delegateTo(target: ViewTarget<*, V>): PropDelegate<Any, V> {
    return object : PropDelegate<Any, V> {
        override fun getValue(thisRef: Any, property: kotlin.reflect.KProperty<*>): V = target.getValue()

        override fun setValue(thisRef: Any, property: kotlin.reflect.KProperty<*>, value: V) = target.setValue(value)
    }
}
