/*
 * Binder whose holder is a CachedViewHolder, built from a view-provider lambda with a
 * layout-resource fallback, and bound through an optional lambda. Subclasses may instead override
 * createHolder and onBind; with no bind lambda, binding does nothing.
 */
package com.tencent.wemeet.module.calendarevent.view.widget.inflater

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

open class SimpleItemBinder<T : Any>() : ItemBinder<T, SectionViewHolder>() {
    private var layout: Int = 0
    private var viewProvider: ((LayoutInflater, ViewGroup) -> View?)? = null
    private var bindHolder: ((CachedViewHolder, T) -> Unit)? = null

    constructor(
        viewProvider: (LayoutInflater, ViewGroup) -> View?,
        bindHolder: ((CachedViewHolder, T) -> Unit)? = null
    ) : this(0, viewProvider, bindHolder)

    private constructor(
        @LayoutRes layout: Int,
        viewProvider: ((LayoutInflater, ViewGroup) -> View?)?,
        bindHolder: ((CachedViewHolder, T) -> Unit)?
    ) : this() {
        // At least one source of the view must be given; the public constructor always passes a
        // provider.
        if (!(layout != 0 || viewProvider != null)) throw IllegalStateException("Check failed.")
        this.layout = layout
        this.viewProvider = viewProvider
        this.bindHolder = bindHolder
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = createHolder(inflater, parent)

    /**
     * The cast holds because createHolder returns a CachedViewHolder, unless a subclass overrides
     * onCreateViewHolder.
     */
    override fun bind(holder: SectionViewHolder, item: T) = onBind(holder as CachedViewHolder, item)

    open fun createHolder(inflater: LayoutInflater, parent: ViewGroup): CachedViewHolder {
        // A provider that returns null falls back to inflating the layout resource without
        // attaching it to the parent.
        val view = viewProvider?.invoke(inflater, parent) ?: inflater.inflate(layout, parent, false)
        return CachedViewHolder(view)
    }

    open fun onBind(holder: CachedViewHolder, item: T) {
        bindHolder?.invoke(holder, item)
    }
}
