/*
 * Defines the per-type contract that SectionAdapter drives: create a holder, bind an item to it,
 * and react to that holder's recycle, attach and detach callbacks. A binder is registered for one
 * item class in a Section. The adapter stores it on every holder it creates, so later callbacks
 * for that holder reach the same binder.
 */
package com.tencent.wemeet.module.calendarevent.view.widget.inflater

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 *
 * 配合[SectionAdapter]使用，用来标识绑定时不同条目的来源和绑定逻辑
 */
abstract class ItemBinder<T : Any, VH : SectionViewHolder> {
    /**
     * 创建一个ViewHolder，该方法在 RecyclerView.Adapter#onCreateViewHolder() 中被调用，因此会随之传递两个参数
     *
     * @param inflater  LayoutInflater 对象，用于inflate一个布局文件
     * @param parent	创建该ViewHolder所在的父容器
     */
    abstract fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH

    /**
     *
     * @param holder 由 RecyclerView.Adapter#onBindViewHolder(ViewHolder) 传入的 ViewHolder
     * @param item  holder 绑定的数据项
     */
    abstract fun bind(holder: VH, item: T)

    /**
     * The default ignores payloads and does a full bind; overriding it lets a partial update touch
     * only what changed.
     */
    open fun bindWithPayloads(holder: VH, item: T, payloads: List<Any>) {
        bind(holder, item)
    }

    /**
     * RecyclerView.Adapter#onViewRecycled(RecyclerView.ViewHolder)
     */
    open fun onViewRecycled(holder: VH) {}

    /**
     * RecyclerView.Adapter#onFailedToRecycleView(RecyclerView.ViewHolder)
     */
    open fun onFailedToRecycleView(holder: VH): Boolean = false

    /**
     * RecyclerView.Adapter#onViewAttachedToWindow(RecyclerView.ViewHolder)
     */
    open fun onViewAttached(holder: VH) {}

    /**
     * RecyclerView.Adapter#onViewDetachedFromWindow(RecyclerView.ViewHolder)
     */
    open fun onViewDetached(holder: VH) {}
}
