/*
 * Holds an ordered list of items plus a map from item class to its binder, and feeds them to a
 * SectionAdapter through a SectionInfo giving its global range. Binders must be registered before
 * attach, which copies them into the adapter under per-section view type ids. After attach,
 * inserts and removals resync the adapter's count for this section and then send the matching
 * RecyclerView notification with global positions.
 */
package com.tencent.wemeet.module.calendarevent.view.widget.inflater

import java.util.Objects

/**
 *
 * 配合[SectionAdapter]使用，作用是管理一组条目，并提供操作，如添加刷新等
 */
open class Section : MutableIterable<Any> {

    private var adapter: SectionAdapter? = null
    var sectionInfo: SectionInfo<Section>? = null
        private set

    private val binders: MutableMap<Class<*>, ItemBinder<*, *>> = mutableMapOf()
    private val items = mutableListOf<Any>()

    fun <T : Any> register(clazz: Class<T>, binder: ItemBinder<T, *>) = addLinker(Linker(clazz, binder))

    private fun <T : Any> addLinker(linker: Linker<T>) = apply {
        binders[linker.clazz] = linker.binder
    }

    /**
     * A section can be attached only once; binders registered after this call are not copied into
     * the adapter's view type map.
     */
    fun attach(adapter: SectionAdapter, info: SectionInfo<Section>) {
        check(this.adapter == null && sectionInfo == null) { "Section already bind!" }
        this.adapter = adapter
        this.sectionInfo = info
        for (binder in binders.values) {
            adapter.binders[typeId(binder)] = binder
        }
        adapter.notifyItemRangeInserted(info.start, info.count)
        onAttached(adapter, info)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getItem(index: Int): T = items[index] as T

    val itemCount: Int get() = items.size

    fun getItemViewType(item: Any): Int = binders[item::class.java]!!.let { typeId(it) }

    /**
     * Hashing the section together with the binder gives the same binder a different view type in
     * each section.
     */
    private fun typeId(binder: ItemBinder<*, *>) = Objects.hash(this, binder)

    fun add(item: Any) = insertItems(itemCount, listOf(item))

    fun <T : Any> insertItems(index: Int, items: Iterable<T>) = apply {
        var i = index
        items.forEach {
            if (!binders.containsKey(it::class.java)) {
                throw RuntimeException("item type has not linked! ${it.javaClass}, linked class are ${binders.keys}")
            }
            this.items.add(i++, it)
        }
        // Despite its name, removeSection only resyncs this section's count in the adapter, which
        // must happen before notifying so the adapter's total already matches.
        adapter?.let { adapter ->
            sectionInfo?.let { info ->
                adapter.removeSection(this)
                adapter.notifyItemRangeInserted(info.toGlobal(index), i - index)
            }
        }
    }

    fun removeItem(index: Int) = apply {
        items.removeAt(index)
        adapter?.let { adapter ->
            sectionInfo?.let { info ->
                adapter.removeSection(this)
                adapter.notifyItemRemoved(info.toGlobal(index))
            }
        }
    }

    protected open fun onAttached(adapter: SectionAdapter, info: SectionInfo<Section>) {

    }

    override fun iterator(): MutableIterator<Any> = object : MutableIterator<Any> {
        private var position = -1

        override fun hasNext() = position + 1 < itemCount

        override fun next(): Any = getItem(++position)

        // Decrementing after removal makes the next call to next() return the item that shifted
        // into the removed slot.
        override fun remove() {
            removeItem(position--)
        }
    }
}
