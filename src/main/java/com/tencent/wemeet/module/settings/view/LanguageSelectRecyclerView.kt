/*
 * Shows a single-choice language list that the view model supplies through property 377, and
 * tracks the choice with a SelectionTracker whose keys are adapter positions. When the user
 * selects a row, its map goes back to the view model with code 393. Clearing the selection sends
 * the entry that the list itself flagged as checked. Property 376 answers with the resolved system
 * locale key under code 394, and property 74 applies a language through LocaleManager, then
 * restarts at the startup page without history. The adapter and tracker are built in init, and the
 * selection observer is added only once the view model is attached.
 */
package com.tencent.wemeet.module.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionPredicates
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.settings.R
import com.tencent.wemeet.module.settings.modules.routeTo
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.LocaleManager
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter2
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.wmp.RouterFlags.RouterActionFlag

@WemeetModule(name = "settings")
class LanguageSelectRecyclerView(context: Context, attr: AttributeSet?) : RecyclerView(context, attr),
    MVVMView<StatefulViewModel> {
    private var adapter: LanguageAdapter<Variant.Map>
    private lateinit var selectionTracker: SelectionTracker<Long>
    /**
     * Index of the last entry flagged "checked". It is reset to 0 for each new list, so it stays 0
     * when none is flagged.
     */
    private var selectedPosition: Int = 0

    @VMProperty(name = 377)
    fun onGetLanguageList(data: Variant.List) {
        updateLanguageList(data)
    }

    @VMProperty(name = 74)
    fun onKillProcess(data: Variant.Map) {
        // Both keys are read before anything changes, then the language is applied and the startup
        // page is opened with the no-history flag.
        val languageKey = data.getString("language")
        val selectSystemLanguage = data.getBoolean("select_system_language")
        LocaleManager.setAppLanguage(context, languageKey, selectSystemLanguage)
        (getActivity() as Context).routeTo(
            "wemeet://page/startup",
            flags = RouterActionFlag.kRouterActionFlagNoHistory.flag
        )
    }


    @VMProperty(name = 376)
    fun selectedSystemLanguage() {
        val dataMap = Variant.CREATOR.newMap()
        val languageKey = LocaleManager.resolveLocaleKey()
        dataMap.set("language", languageKey)
        getViewModel().handle(394, dataMap)
    }

    override val viewModelType: Int
        get() = 2

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)

        // Selections made before this observer exists, such as the one from a list that arrives
        // earlier, are not reported.
        selectionTracker.addObserver(object : SelectionTracker.SelectionObserver<Long>() {
            override fun onItemStateChanged(key: Long, selected: Boolean) {
                super.onItemStateChanged(key, selected)
                if (selected) {
                    // Keys equal positions because getItemId returns the position, so key.toInt()
                    // indexes the adapter directly.
                    val dataMap = adapter.getItem(key.toInt())
                    getViewModel().handle(393, dataMap)
                }
            }

            override fun onSelectionChanged() {
                super.onSelectionChanged()
                // When selectionTracker.hasSelection() is false, the item at selectedPosition is sent again
                // with code 393.
                if (!selectionTracker.hasSelection()) {
                    // selectedPosition comes from the last bound list, not from the user's last
                    // tap.
                    val dataMap = adapter.getItem(selectedPosition)
                    getViewModel().handle(393, dataMap)
                }
            }
        })
    }

    init {
        adapter = LanguageAdapter<Variant.Map>(
            { itemView: View -> LanguageViewHolder(itemView) },
            R.layout.settings_item_language
        )
        setAdapter(adapter)
        layoutManager = LinearLayoutManager(context)
        // createSelectSingleAnything allows at most one selected key, and the long storage
        // strategy matches the Long keys built from positions.
        selectionTracker = SelectionTracker.Builder<Long>(
            "LanguageTracker",
            this,
            LanguageItemKeyProvider(1, this),
            LanguageItemDetailsLookup(this),
            StorageStrategy.createLongStorage()
        ).withSelectionPredicate(SelectionPredicates.createSelectSingleAnything()).build()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    private fun updateLanguageList(data: Variant.List) {
        val list = arrayListOf<Variant.Map>()
        // Example: three entries with only index 1 flagged gives selectedPosition 1 and selects
        // key 1; if several are flagged, the last one wins, and if none is, index 0 is selected.
        selectedPosition = 0
        data.forEachIndexed { index, item ->
            list.add(item.asMap().copy())
            if (isCheckedItem(item.asMap())) selectedPosition = index
        }
        adapter.setData(list)
        // An empty list skips the select call, since key 0 would point at no row.
        if (adapter.itemCount > 0) {
            selectionTracker.select(selectedPosition.toLong())
        }
    }

    fun getItemTitle(data: Variant.Map): String {
        // A missing title shows as an empty label.
        return if (data.has("title")) data.getString("title") else ""
    }

    fun isCheckedItem(data: Variant.Map): Boolean {
        // A missing "checked" key counts as not checked.
        return if (data.has("checked")) data.getBoolean("checked") else false
    }

    private class LanguageAdapter<T : Any>(viewHolderCreator: (view: View) -> ListViewHolder<T>, layoutId: Int) :
        ListAdapter2<T>(viewHolderCreator, layoutId) {
        override fun getItemId(position: Int): Long {
            // The position is the stable id, so after a new list the same keys point at whichever
            // entries now fill those rows.
            return position.toLong()
        }

        init {
            // Stable ids are needed for the tracker's Long keys and for findViewHolderForItemId in
            // the key provider.
            setHasStableIds(true)
        }
    }

    private inner class LanguageViewHolder(itemView: View) : ListViewHolder<Variant.Map>(itemView) {

        fun getItemDetails(): ItemDetailsLookup.ItemDetails<Long> {
            return object : ItemDetailsLookup.ItemDetails<Long>() {
                override fun getSelectionKey(): Long? {
                    // The stable id, which is the position, is the selection key.
                    return itemId
                }

                override fun getPosition(): Int {
                    // adapterPosition can be RecyclerView.NO_POSITION while the adapter data is
                    // changing.
                    return adapterPosition
                }
            }
        }

        override fun onBind(i: Int, item: Variant.Map) {
            // While selectionTracker.hasSelection() is false, the row is shown as not selected.
            // Position i doubles as the selection key.
            val selected = selectionTracker.hasSelection() && selectionTracker.isSelected(i.toLong())
            val languageName = getItemTitle(item)
            // The selected state is set on the TextView itself, not on the row.
            itemView.findViewById<TextView>(R.id.tvLanguage).isSelected = selected
            itemView.findViewById<TextView>(R.id.tvLanguage).text = languageName
        }
    }

    private inner class LanguageItemKeyProvider(scope: Int, private val recyclerView: RecyclerView) :
        ItemKeyProvider<Long>(scope) {

        private fun getItemIdAt(position: Int): Long? {
            val adapter = recyclerView.adapter
            return adapter?.getItemId(position)
        }

        override fun getKey(position: Int): Long? {
            return getItemIdAt(position)
        }

        private fun getPositionForKey(key: Long): Int {
            // findViewHolderForItemId only finds holders that are currently laid out, so keys for
            // other rows map to -1.
            val viewHolder = recyclerView.findViewHolderForItemId(key)
            return viewHolder?.layoutPosition ?: -1
        }

        override fun getPosition(key: Long): Int {
            return getPositionForKey(key)
        }
    }

    private inner class LanguageItemDetailsLookup(private val recyclerView: RecyclerView) :
        ItemDetailsLookup<Long>() {
        override fun getItemDetails(event: MotionEvent): ItemDetails<Long>? {
            // A touch that hits no child returns null, and the tracker then ignores the event.
            val view: View? = recyclerView.findChildViewUnder(event.x, event.y)
            if (view != null) {
                // Every holder in this list comes from the adapter's LanguageViewHolder factory,
                // so it carries the item details the tracker needs.
                val holder = recyclerView.getChildViewHolder(view) as LanguageViewHolder?
                if (holder != null) {
                    return holder.getItemDetails()
                }
                throw TypeCastException("null cannot be cast to non-null type com.tencent.wemeet.module.settings.view.LanguageSelectRecyclerView.VH")
            }
            return null
        }
    }
}
