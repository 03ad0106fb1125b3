/*
 * Holds the StyleableBinding records a view registers, in insertion order, for applyAttributes to
 * walk; create supplies a list-backed implementation.
 */
package com.tencent.wemeet.sdk.uikit.styleable

interface StyleableBindingContext {

    val styleableBindings: List<StyleableBinding>

    fun addBinding(binding: StyleableBinding)

    companion object {
        fun create(): StyleableBindingContext {
            return ArrayBindingContext()
        }

        private class ArrayBindingContext : StyleableBindingContext {
            /**
             * Duplicates are kept, so a binding added twice is applied twice.
             */
            val bindings = ArrayList<StyleableBinding>()
            override val styleableBindings: List<StyleableBinding>
                get() = bindings

            override fun addBinding(binding: StyleableBinding) {
                bindings += binding
            }

        }
    }
}
