/*
 * Shows a grid of calendar colours that a view model drives. The view model pushes a title, a list
 * of colour entries and a close request, and the view sends back the tapped position and an
 * initial colour. Each entry is a map: its 420013 string is parsed as the swatch colour and its
 * 420016 flag marks the selected entry. The selected entry also supplies the name and description
 * shown under the grid. Selected swatches spring in when they are bound, and those animations are
 * tracked so they can be cancelled on rebind or detach.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter
import com.tencent.wemeet.sdk.util.ColorUtil2
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.ViewInterceptListener
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.checkbox.WCARoundCheckBox

@WemeetModule(name = "calendar")
class CalendarColorPickerView(context: Context, attrs: AttributeSet) : RoundCornerConstraintLayout(context, attrs), MVVMStatefulView {

    override val viewModelMetadata get() = ViewModelMetadata(39)

    /**
     * Set by setClosePageDelegate; while it is null, close requests from the view model do
     * nothing.
     */
    private var closePageCallback: (() -> Unit)? = null

    /**
     * Holds the springs of the most recently bound selected swatch; initPaints empties it before
     * new ones start and when the view leaves the window.
     */
    private val runningAnimators = mutableListOf<SpringAnimation>()

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()

        val rvColor = findViewById<RecyclerView>(R.id.rvColor)
        // Six columns, which must match the span count hard-coded in ColorItemDecoration.
        val layoutManager = GridLayoutManager(context, 6, RecyclerView.VERTICAL, false)
        rvColor.layoutManager = layoutManager
        // With no item animator, data updates rebind rows in place without the default change
        // animation on top of the spring effect.
        rvColor.itemAnimator = null
        rvColor.addItemDecoration(itemDecoration)
        rvColor.adapter = colorAdapter
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops any spring still running so it no longer drives a checkbox in a detached view.
        initPaints()
    }

    private fun initPaints() {
        runningAnimators.forEach {
            it.cancel()
        }
        runningAnimators.clear()
    }

    private val colorAdapter = SimpleBindableAdapter<Variant>({
        ColorItemViewHolder(it)
    }, R.layout.calendar_color_picker_item_view)

    private val diffCallback = ColorItemDiffCallback()

    private val itemDecoration = ColorItemDecoration()

    /**
     * Each entry is passed through copy() before it goes to the adapter. Name and description come
     * from the last entry flagged 420016; if no entry is flagged, both stay empty and both labels
     * are hidden.
     */
    @VMProperty(name = 420010)
    fun updateColorItems(data: Variant.List) {
        var colorName = ""
        var colorDescription = ""
        val newData = mutableListOf<Variant>()
        data.forEach {
            val newVariant = it.copy()
            val newMap = newVariant.asMap()
            if (newMap.getBoolean(420016L)) {
                colorName = newMap.getString(420014L)
                colorDescription = newMap.getString(420015L)
            }
            newData.add(newVariant)
        }
        colorAdapter.updateData(newData, diffCallback)
        findViewById<WCATextView>(R.id.tvColorName).text = "【$colorName】"
        findViewById<WCATextView>(R.id.tvColorDescription).text = colorDescription

        // The description's visibility also follows the name, so a description with an empty name
        // stays hidden.
        findViewById<WCATextView>(R.id.tvColorName).visibility = if (colorName.isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<WCATextView>(R.id.tvColorDescription).visibility = if (colorName.isNotEmpty()) View.VISIBLE else View.GONE
    }

    @VMProperty(name = 420009)
    fun updateTitle(data: Variant) {
        findViewById<WCATextView>(R.id.tvTitle).text = data.asString()
    }

    @VMProperty(name = 420011)
    fun closePage() {
        // Posting runs the callback on a later turn of the main loop instead of inside the view
        // model's property update.
        findViewById<RecyclerView>(R.id.rvColor).post {
            closePageCallback?.invoke()
        }
    }

    private inner class ColorItemViewHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {

        /**
         * position is captured at bind time, and it is the value sent back when this swatch is
         * toggled.
         */
        override fun onBindItem(position: Int, item: Variant) {
            val map = item.asMap()
            val color = ColorUtil2.parseColor(map.getString(420013L))
            val checkbox = itemView.findViewById<WCARoundCheckBox>(R.id.checkbox)
            // The same colour is set for both states, so only the checked flag read from 420016
            // tells them apart.
            checkbox.isChecked = map.getBoolean(420016L)
            checkbox.setCheckedColor(color)
            checkbox.setUnCheckedColor(color)
            checkbox.setOnCheckedChangeInterceptor(object : ViewInterceptListener {
                // Every toggle attempt is forwarded to the view model as event 420025 with the
                // bound position, and true is returned; the shown state comes from 420016 on the
                // next bind.
                override fun shouldIntercept(view: View, isChecked: Boolean): Boolean {
                    this@CalendarColorPickerView.getViewModel().handle(420025, Variant.ofAny(position))
                    return true
                }
            })

            if (checkbox.isChecked) {
                // Cancels the previous selection's springs first, so only one swatch animates at a
                // time and runningAnimators never holds more than three entries.
                initPaints()

                // 选中项弹簧动画
                val springForce = SpringForce().setFinalPosition(1f).setStiffness(381.47f).setDampingRatio(0.5f)
                // The shared force settles at 1 with damping ratio 0.5, which is underdamped, so
                // scale starts at 0.8, overshoots 1 and oscillates before resting; alpha rises
                // from 0.5 toward 1 on the same spring.
                val scaleXSpring = SpringAnimation(checkbox, SpringAnimation.SCALE_X)
                    .setStartValue(0.8f)
                    .setSpring(springForce)
                runningAnimators.add(scaleXSpring)
                scaleXSpring.start()

                val scaleYSpring = SpringAnimation(checkbox, SpringAnimation.SCALE_Y)
                    .setStartValue(0.8f)
                    .setSpring(springForce)
                runningAnimators.add(scaleYSpring)
                scaleYSpring.start()

                val alphaSpring = SpringAnimation(checkbox, SpringAnimation.ALPHA)
                    .setStartValue(0.5f)
                    .setSpring(springForce)
                runningAnimators.add(alphaSpring)
                alphaSpring.start()
            }
        }
    }

    /**
     * Sends the colour string as 420024 only once the view model is attached, so callers may use
     * it before binding completes.
     */
    fun setInitCheckedColor(color: String) {
        doAfterViewModelAttached {
            getViewModel().handle(420024, Variant.ofAny(color))
        }
    }

    fun setClosePageDelegate(closePageDelegate: () -> Unit) {
        closePageCallback = closePageDelegate
    }

    init {
        View.inflate(context, R.layout.calendar_color_picker_view, this)
        // 不允许child裁切
        clipChildren = false
    }
}
