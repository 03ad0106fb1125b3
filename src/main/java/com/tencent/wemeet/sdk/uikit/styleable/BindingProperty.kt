/*
 * Any value holder a styleable binding can write to and read back.
 */
package com.tencent.wemeet.sdk.uikit.styleable

/**
 * 仅定义赋值和读值两个方法的属性接口，由外部持有相关view的引用。
 */
interface BindingProperty<V : Any> {

    fun setValue(value: V)

    fun getValue(): V
}
