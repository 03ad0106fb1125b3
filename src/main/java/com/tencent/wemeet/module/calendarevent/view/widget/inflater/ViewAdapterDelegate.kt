/*
 * Shows one existing View as a single-item Section. A String binder whose view factory ignores its
 * arguments and always returns that View is registered, then one String item is added. The binder
 * keeps the first holder it builds and returns that same holder on every later request, so the one
 * View is never wrapped twice.
 */
package com.tencent.wemeet.module.calendarevent.view.widget.inflater

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class ViewAdapterDelegate(val view: View) : Section() {
    val rootView get() = view

    class CachedViewFactory<T : Any>(v: View) : SimpleItemBinder<T>({ _, _ -> v }) {
        private var cachedView: CachedViewHolder? = null

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CachedViewHolder {
            return createHolder(inflater, parent)
        }

        // The holder wraps one fixed view, so it is created once and then reused
        override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): CachedViewHolder {
            var holder = cachedView
            if (holder == null) {
                holder = super.createHolder(inflater, parent)
                holder.setIsRecyclable(false)
                cachedView = holder
            }
            return holder
        }
    }

    private val cachedFactory = CachedViewFactory<String>(view)

    init {
        register(String::class.java, cachedFactory)
        add("")
    }
}
