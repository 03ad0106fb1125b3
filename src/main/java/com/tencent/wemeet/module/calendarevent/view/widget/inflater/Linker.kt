package com.tencent.wemeet.module.calendarevent.view.widget.inflater

/**
 * 配合[SectionAdapter]使用，作用是将一个数据项类型，和对应条目的[ItemBinder]对象进行绑定。
 * 相当于注册。
 */
internal data class Linker<T : Any>(
    val clazz: Class<T>,
    val binder: ItemBinder<T, *>
)
