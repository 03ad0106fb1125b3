package com.tencent.wemeet.module.calendarevent.view.widget.recycler

/**
 * The items of a RecurrenceAdapter list, with the row factory registered for each item class.
 * Every change is reported to the adapter that shows the store.
 */
class ItemDataStore<T : Any> {

    private val items = ArrayList<T>()
    private val factories = ArrayList<Pair<Class<out T>, ItemHolderFactory<T>>>()
    internal var onChanged: (() -> Unit)? = null

    fun register(itemClass: Class<out T>, factory: ItemHolderFactory<T>): ItemDataStore<T> {
        factories.add(itemClass to factory)
        return this
    }

    fun clear() {
        items.clear()
        onChanged?.invoke()
    }

    fun addAll(newItems: Collection<T>) {
        items.addAll(newItems)
        onChanged?.invoke()
    }

    fun itemCount(): Int = items.size

    fun item(position: Int): T = items[position]

    /**
     * The index of the factory registered for the item's class; it serves as the row's view type.
     */
    fun viewTypeOf(position: Int): Int {
        val item = items[position]
        return factories.indexOfFirst { it.first.isInstance(item) }
    }

    fun factory(viewType: Int): ItemHolderFactory<T> = factories[viewType].second
}
