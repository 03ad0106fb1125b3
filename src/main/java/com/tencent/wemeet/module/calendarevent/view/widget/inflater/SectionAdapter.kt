/*
 * Composes a RecyclerView from several Sections, with a SectionManager mapping each global
 * position to a section and a local index. The view type comes from the section's binder for that
 * item, and onCreateViewHolder looks that binder up in the binders map filled by Section.attach.
 * The binder is saved on the holder, so binding and the recycle, attach and detach callbacks go
 * straight to it.
 */
package com.tencent.wemeet.module.calendarevent.view.widget.inflater

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

open class SectionAdapter : RecyclerView.Adapter<SectionViewHolder>() {
    private val sectionManager = SectionManager<Section>()
    internal val binders = mutableMapOf<Int, ItemBinder<*, *>>()

    fun addSection(section: Section) = addSection(-1, section)

    /**
     * A negative or too-large index appends. Adding a section that is already present only resyncs
     * its count, then fails in attach's check.
     */
    fun addSection(index: Int, section: Section): Section {
        sectionManager.insertSection(index, section, section.itemCount)
        val info = sectionManager.getInfo(section)!!
        section.attach(this, info)
        return section
    }

    fun removeSection(section: Section) {
        sectionManager.changeCount(section, section.itemCount)
    }

    override fun getItemCount(): Int {
        return sectionManager.getTotalCount()
    }

    override fun getItemViewType(position: Int): Int {
        val info = sectionManager.findByPosition(position)!!
        val section = info.section
        val item = section.getItem<Any>(info.toLocal(position))
        return section.getItemViewType(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        @Suppress("UNCHECKED_CAST")
        val binder = (binders[viewType] as ItemBinder<*, SectionViewHolder>)
        return binder.onCreateViewHolder(inflater, parent).also {
            it.binder = binder
        }
    }

    @Deprecated(
        "You should not call this method.",
        ReplaceWith("RecyclerView.Adapter#onBindViewHolder(holder, position, payloads)")
    )
    /**
     * RecyclerView calls the payload overload, which is overridden below, so this one is reached
     * only by a direct call.
     */
    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        throw IllegalAccessError("You should not call this method. Call RecyclerView.Adapter#onBindViewHolder(holder, position, payloads) instead.")
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int, payloads: MutableList<Any>) {
        @Suppress("unchecked_cast")
        val binder = holder.binder as ItemBinder<Any, SectionViewHolder>
        // A position outside every section makes findByPosition return null, which throws here.
        val info = sectionManager.findByPosition(position)!!
        val section = info.section
        val pos = info.toLocal(position)
        val item = section.getItem<Any>(pos)
        holder.position = pos
        binder.bindWithPayloads(holder, item, payloads)
    }

    override fun onViewRecycled(holder: SectionViewHolder) {
        holder.binder?.onViewRecycled(holder)
    }

    override fun onFailedToRecycleView(holder: SectionViewHolder) = holder.binder!!.onFailedToRecycleView(holder)

    override fun onViewAttachedToWindow(holder: SectionViewHolder) {
        holder.binder?.onViewAttached(holder)
    }

    override fun onViewDetachedFromWindow(holder: SectionViewHolder) {
        holder.binder?.onViewDetached(holder)
    }
}
