/*
 * Shows a five-column grid of marker icons inside a rounded container and keeps it in sync with a
 * StatefulViewModel of type 18. When the view model attaches, the view sends it event 260046, and
 * the view model then calls the annotated methods 260016 and 260012 with item lists. Each of those
 * calls builds a fresh StarMarkAdapter. The adapter draws each entry from its checked flag and
 * marker type, and turns taps into event 260047. Property 260010 closes the dialog through the
 * host's onPageClose callback.
 */
package com.tencent.wemeet.sdk.util

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.display.dp
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.setTint

/**
 * Acts both as the dialog's root layout and as the MVVM view, so the view model addresses it
 * directly through the VMProperty ids below.
 */
@WemeetModule(name = "app")
class CalendarStarDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundCornerConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Sends the result of calling copy() on CalendarStarDialog.mVariant to the view model.
        // This follows the super call, so the view model is already bound when the event arrives.
        viewModel.handle(260046, CalendarStarDialog.mVariant.copy())
    }

    @VMProperty(name = 260010)
    fun closeView() {
        // Does nothing when no host has set onPageClose.
        onPageClose?.invoke()
    }

    @VMProperty(name = 260016)
    fun onInitUI(data: Variant.Map) {
        // Here the list sits under key 260033 of a map. updateUi below receives the list itself as
        // the Variant.
        val dataArray: Variant.List = data.get(260033L).asList().copy()
        val adapter = StarMarkAdapter(context, dataArray, viewModel)
        // The grid has five columns, so entry index 7 lands in row 1, column 2. Each call replaces
        // both the layout manager and the adapter, so the whole grid is rebuilt instead of updated
        // item by item.
        findViewById<RecyclerView>(R.id.itemRecycle).layoutManager = GridLayoutManager(context, 5)
        findViewById<RecyclerView>(R.id.itemRecycle).adapter = adapter
    }

    @VMProperty(name = 260012)
    fun updateUi(data: Variant) {
        // Expects the Variant to be the item list itself, not a map that holds one.
        val dataArray: Variant.List = data.asList().copy()
        val adapter = StarMarkAdapter(context, dataArray, viewModel)
        findViewById<RecyclerView>(R.id.itemRecycle).layoutManager = GridLayoutManager(context, 5)
        findViewById<RecyclerView>(R.id.itemRecycle).adapter = adapter
    }

    /**
     * The host sets this to react when the view model asks for the close through 260010.
     */
    var onPageClose: (() -> Unit)? = null

    /**
     * Tells the MVVM framework which view model type to bind to this view.
     */
    override val viewModelType: Int get() = 18

    private class StarMarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Holds the item list it was given and the view model, which it uses to report taps. A new
     * instance replaces the old one on every onInitUI or updateUi call.
     */
    private class StarMarkAdapter(
        private val context: Context,
        private val dataList: Variant.List,
        private val viewModel: StatefulViewModel
    ) : RecyclerView.Adapter<StarMarkViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StarMarkViewHolder {
            return createItemHolder(parent)
        }

        override fun onBindViewHolder(holder: StarMarkViewHolder, position: Int) {
            bindItem(holder, position)
        }

        private fun createItemHolder(parent: ViewGroup): StarMarkViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.calendar_star_mark_dialog_item, parent, false)
            return StarMarkViewHolder(view)
        }

        override fun getItemCount(): Int {
            // The item count comes straight from the list size, so an empty list gives an empty
            // grid.
            return dataList.sizeDeprecated()
        }

        private fun bindItem(holder: StarMarkViewHolder, position: Int) {
            // Each entry is a map: key 260021 holds the checked flag and key 260020 the marker
            // type.
            val isCheck: Boolean = dataList.get(position).asMap().getBoolean(260021L)
            val marker: Int = dataList.get(position).asMap().getInteger(260020L).toInt()
            // Each marker type has its own icon; unknown types hide the item
            when (marker) {
                2 -> {
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo)
                        .setIcon(251)
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setTint(context.getColorCompat(R.color.G_6))
                    holder.itemView.visibility = View.VISIBLE
                }
                3 -> {
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setIcon(178)
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setTint(context.getColorCompat(R.color.G_6))
                    holder.itemView.visibility = View.VISIBLE
                }
                4 -> {
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setIcon(94)
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setTint(context.getColorCompat(R.color.G_6))
                    holder.itemView.visibility = View.VISIBLE
                }
                5 -> {
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setIcon(26)
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setTint(context.getColorCompat(R.color.G_6))
                    holder.itemView.visibility = View.VISIBLE
                }
                6 -> {
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setIcon(99)
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setTint(context.getColorCompat(R.color.G_6))
                    holder.itemView.visibility = View.VISIBLE
                }
                7 -> {
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setIcon(71)
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setTint(context.getColorCompat(R.color.G_6))
                    holder.itemView.visibility = View.VISIBLE
                }
                8 -> {
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setIcon(115)
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setTint(context.getColorCompat(R.color.G_6))
                    holder.itemView.visibility = View.VISIBLE
                }
                9 -> {
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setIcon(259)
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setTint(context.getColorCompat(R.color.G_6))
                    holder.itemView.visibility = View.VISIBLE
                }
                10 -> {
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setIcon(91)
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setTint(context.getColorCompat(R.color.G_6))
                    holder.itemView.visibility = View.VISIBLE
                }
                11 -> {
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setIcon(256)
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setTint(context.getColorCompat(R.color.G_6))
                    holder.itemView.visibility = View.VISIBLE
                }
                else -> {
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setTint(context.getColorCompat(R.color.G_6))
                    holder.itemView.visibility = View.GONE
                }
            }
            // Holders are recycled, so both branches set the background, tint and icon size.
            // Without that, a holder that was last bound as checked would stay at 20dp on the C_3
            // background. The tint set here also overrides the G_6 tint set in the when block.
            if (isCheck) {
                // The pulse starts on every bind of a checked item, so it plays again whenever
                // that item is rebound, for example after updateUi swaps in a new adapter.
                createPulseAnimator(holder.itemView.findViewById<RoundCornerConstraintLayout>(R.id.rlCheck)).start()
                holder.itemView.findViewById<RoundCornerConstraintLayout>(R.id.rlCheck)
                    .setBackgroundColor(context.getColorCompat(R.color.C_3))
                holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setTint(context.getColorCompat(R.color.G_1))
                holder.itemView.findViewById<IconView>(R.id.ivStarLogo).updateLayoutParams {
                    this.height = 20.dp
                    this.width = 20.dp
                }
            } else {
                holder.itemView.findViewById<RoundCornerConstraintLayout>(R.id.rlCheck)
                    .setBackgroundColor(context.getColorCompat(R.color.G_1))
                holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setTint(context.getColorCompat(R.color.G_6))
                holder.itemView.findViewById<IconView>(R.id.ivStarLogo).updateLayoutParams {
                    this.height = 30.dp
                    this.width = 30.dp
                }
            }
            // The listener captures the marker of this bind and is replaced on each rebind. A tap
            // sends the marker type, not the position. For example, tapping an entry with marker 4
            // sends 260047 with 4.
            holder.itemView.findViewById<RoundCornerConstraintLayout>(R.id.rlCheck).setOnClickListener {
                viewModel.handle(260047, Variant.ofAny(marker))
            }
        }

        /**
         * Scales the view on both axes from 1 to 0.8 and back to 1 over 300 ms. The overshoot
         * interpolator lets the scale pass its targets briefly before it settles.
         */
        private fun createPulseAnimator(targetView: View): AnimatorSet {
            val scaleX = ObjectAnimator.ofFloat(targetView, "scaleX", 1f, 0.8f, 1f)
            val scaleY = ObjectAnimator.ofFloat(targetView, "scaleY", 1f, 0.8f, 1f)

            // The animators are added to a new set for this view, which is returned and started by
            // the caller.
            val pulseSet = AnimatorSet().apply {
                playTogether(scaleX, scaleY)
                duration = 300
                interpolator = OvershootInterpolator()
            }
            return pulseSet
        }
    }
}
