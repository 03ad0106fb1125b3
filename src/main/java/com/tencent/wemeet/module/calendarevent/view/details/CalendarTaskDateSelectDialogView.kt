/*
 * Builds the task date dialog's content from the dialog's Variant: a row of quick date choices and
 * the date card. bindDialog reads the item list, the selected index, a date-selected flag and the
 * date text. It fills a RecyclerView through ItemAdapter and hands the card's callback to
 * DateSelectCallback. Tapping a quick item sends that item's position to the view model and
 * dismisses the dialog. bindDialog needs the layout already inflated, because it looks up the
 * children by id.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.setTint

@WemeetModule(name = "calendar_event")
class CalendarTaskDateSelectDialogView : RoundCornerConstraintLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * Only assigned in the code shown here.
     */
    private var dialog: CalendarTaskDateSelectDialog? = null

    internal fun bindDialog(dialog: CalendarTaskDateSelectDialog) {
        this.dialog = dialog

        val items = dialog.getVariant()[1060044L].copy().asList()
        val selectedIndex = dialog.getVariant().getInt(1060045L)
        val adapter = ItemAdapter(context, dialog, items, selectedIndex)

        findViewById<RecyclerView>(R.id.itemRecycle).apply {
            // The span count equals the item count, so every item sits in one row. For example, 4
            // items give 4 columns.
            layoutManager = GridLayoutManager(this@CalendarTaskDateSelectDialogView.context, items.size)
            this.adapter = adapter
        }

        // A value of 1 shows the date card with dateValue. Any other value shows the add row,
        // using dateValue as its label.
        val isDateSelected = dialog.getVariant().getInt(1060046L) == 1
        val dateValue = dialog.getVariant().getString(1060048L)
        // Every card event goes to DateSelectCallback, and that callback dismisses the dialog
        // after sending its event.
        findViewById<CalendarTaskDateSelectCardView>(R.id.dateSelectCard).setOnDateSelectListener(
            DateSelectCallback(dialog)
        )

        findViewById<CalendarTaskDateSelectCardView>(R.id.dateSelectCard).updateDateDisplay(isDateSelected, dateValue)
    }

    /**
     * selectedIndex is fixed when the adapter is built, so the highlight changes only when
     * bindDialog runs again.
     */
    private class ItemAdapter(
        private val context: Context,
        private val dialog: CalendarTaskDateSelectDialog,
        private val quickItems: Variant.List,
        private val selectedIndex: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return newHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because newHolder is the only place holders are created.
            onBindViewHolder(holder as ItemHolder, position)
        }

        private fun newHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.calendar_task_date_select_dialog_item,
                parent,
                false
            )
            return ItemHolder(view)
        }

        override fun getItemCount(): Int {
            return quickItems.sizeDeprecated()
        }

        fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val type = quickItems[position].asMap().getInt(1060057L)
            val title = quickItems[position].asMap().getString(1060058L)

            holder.itemView.findViewById<WCATextView>(R.id.dateTitle).text = title
            // Only the item at selectedIndex gets C_3 for icon and title; the others get G_7. For
            // example, selectedIndex 2 highlights the third item.
            holder.itemView.findViewById<IconView>(R.id.dateLogo).setTint(
                context.getColorCompat(
                    if (selectedIndex == position)
                        R.color.C_3 else R.color.G_7
                )
            )
            holder.itemView.findViewById<WCATextView>(R.id.dateTitle).setTextColor(
                context.getColorCompat(
                    if (selectedIndex == position) R.color.C_3 else R.color.G_7
                )
            )
            // Visibility is reset because holders are recycled, and an earlier bind may have
            // hidden this view.
            holder.itemView.visibility = View.VISIBLE
            // Types 1 to 4 each pick an icon. Any other type hides the item, but its grid column
            // is still counted in the span.
            when (type) {
                1 -> {
                    holder.itemView.findViewById<IconView>(R.id.dateLogo).setIcon(154)
                }
                2 -> {
                    holder.itemView.findViewById<IconView>(R.id.dateLogo).setIcon(155)
                }
                3 -> {
                    holder.itemView.findViewById<IconView>(R.id.dateLogo).setIcon(153)
                }
                4 -> {
                    holder.itemView.findViewById<IconView>(R.id.dateLogo).setIcon(156)
                }
                else -> {
                    holder.itemView.visibility = View.GONE
                }
            }

            // Sends the item's position under 1060074, then closes the dialog whichever item was tapped.
            holder.itemView.setOnClickListener {
                // adapterPosition is read when the tap happens, not when the item is bound.
                dialog.getViewModel().handle(1060074, Variant.ofInt(holder.adapterPosition))
                dialog.dismiss()
            }
        }

    }

    private class ItemHolder(view: View) : RecyclerView.ViewHolder(view)
}
