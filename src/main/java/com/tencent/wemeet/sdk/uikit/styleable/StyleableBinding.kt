package com.tencent.wemeet.sdk.uikit.styleable

/**
 * 存储属性在styleable中的下标、绑定的属性、属性值类型等，供扩展方法调用时记录注册。
 */
data class StyleableBinding(
    /**
     * 属性在styleable数组中的下标
     */
    val index: Int,
    /**
     * 可读可写的属性对象
     */
    val prop: BindingProperty<Any>,
    /**
     * 属性值的JVM类，用于选择TypedArray的读取方法
     */
    val typeClass: Class<*>,
    /**
     * 属性声明的attr type
     * [AttrType]
     */
    val type: AttrType,
)
