/*
 * A screen where the user enters an email address to send a request and sees a list of
 * download-info rows. After inflation, onViewTreeInflated sets up several things: the back action,
 * the request button's background as the email text changes, sending the trimmed email to the view
 * model on click, and the list with its divider decoration. Page data arrives through initPage,
 * which fills in the texts and passes the item list to updateDownloadInfo. updateDownloadInfo tags
 * each item with corner radii before the adapter diffs it in, and ItemHolder reads those radii
 * back when it binds.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.appbar.WCACollapsedAppBar
import com.tencent.wemeet.uicomponent.button.WCAButton

@WemeetModule(name = "calendar")
class CalendarProfileInfoDownloadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMStatefulView {

    /**
     * This is a getter, so a new metadata object is built on each read rather than one being
     * stored.
     */
    override val viewModelMetadata get() = ViewModelMetadata(33)

    /**
     * Each row is inflated from the item layout into an ItemHolder; the decoration and
     * updateDownloadInfo both work with this same adapter.
     */
    private val adapter =
        SimpleBindableAdapter(::ItemHolder, R.layout.calendar_profile_info_download_item)
    private val diffCallback = ItemDiffCallback()

    // Draws a 1dp divider under every item except the last one
    private val decoration = object : RecyclerView.ItemDecoration() {

        // The paint is created on the first draw and reused for every divider after that.
        private val paint: Paint by lazy {
            Paint().apply {
                isAntiAlias = true
                isDither = true
                color = 0x0A00145C
            }
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(canvas, parent, state)
            val childCount = parent.childCount
            val width = parent.width
            for (i in 0 until childCount) {
                val childAt = parent.getChildAt(i)
                // The check uses adapter position, not child index, so with five items only
                // positions 0 to 3 get a divider, wherever the list is scrolled.
                if (parent.getChildAdapterPosition(childAt) < adapter.itemCount - 1) {
                    // The rectangle runs from 32dp inside the left edge to 16dp short of the right
                    // edge and covers the child's bottom 1dp, so it is drawn over the item rather
                    // than in a gap below it.
                    canvas.drawRect(
                        DensityUtil.dpToPx(32f).toFloat(),
                        (childAt.bottom - DensityUtil.dpToPx(1f)).toFloat(),
                        (width - DensityUtil.dpToPx(16f)).toFloat(),
                        childAt.bottom.toFloat(),
                        paint
                    )
                }
            }
        }
    }

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        // Going back closes the hosting activity.
        findViewById<WCACollapsedAppBar>(R.id.collapsedAppBar).setBackAction {
            getActivity().finish()
        }

        findViewById<EditText>(R.id.emailInput).addTextChangedListener(
            object : SimpleTextWatcher() {

                override fun afterTextChanged(editable: Editable) {
                    val text = editable.toString()
                    // Text that is only whitespace counts as empty, the same way the click
                    // handler's trim treats it, so the shallow background shows exactly when a
                    // click would send nothing.
                    if (text.trim().isEmpty()) {
                        findViewById<WCAButton>(R.id.btnRequest).background =
                            context.getDrawable(R.drawable.calendar_event_edit_event_confirm_shallow_red)
                    } else {
                        findViewById<WCAButton>(R.id.btnRequest).background =
                            context.getDrawable(R.drawable.calendar_event_edit_event_confirm_red)
                    }
                }
            }
        )

        findViewById<WCAButton>(R.id.btnRequest).setOnClickListener {
            val emailInput = findViewById<EditText>(R.id.emailInput)
            val email = emailInput.text.toString().trim()
            // An empty trimmed email sends nothing; otherwise the email goes to the view model as
            // the only entry of a long-keyed map.
            if (email.isNotEmpty()) {
                getViewModel().handle(
                    710035,
                    Variant.ofLongMap(710038L to email)
                )
            }
        }

        findViewById<RecyclerView>(R.id.downloadInfoRv).apply {
            // With a fixed size and no item animator, updates from updateDownloadInfo redraw in
            // place without change animations.
            setHasFixedSize(true)
            itemAnimator = null
            addItemDecoration(decoration)
        }.adapter = adapter
    }

    /**
     * The annotation binds this method to a view model property; each call re-renders every text
     * and the whole list from the map it receives.
     */
    @VMProperty(name = 710009)
    fun initPage(data: Variant.Map) {
        findViewById<WCACollapsedAppBar>(R.id.collapsedAppBar).setTitle(data.getString(710014L))
        findViewById<EditText>(R.id.emailInput).hint = data.getString(710015L)
        findViewById<TextView>(R.id.tvRequestDesc).text = data.getString(710016L)
        findViewById<WCAButton>(R.id.btnRequest).text = data.getString(710017L)
        // A nested map holds both the list title and the item list.
        val downloadInfo = data[710018L].asMap()
        findViewById<TextView>(R.id.tvDownloadInfoTitle).text = downloadInfo[710027L].asString()
        updateDownloadInfo(downloadInfo[710028L].asList())
    }

    // Rounds the top corners of the first item and the bottom corners of the last one
    fun updateDownloadInfo(mutableList: Variant.List) {
        val newList = ArrayList<Variant>()

        // For three items the top/bottom radii come out 8dp/0, 0/0 and 0/8dp; a single item gets
        // 8dp for both, and an empty list gives the adapter an empty list.
        mutableList.forEachIndexed { index, data ->
            when {
                index == 0 && index != mutableList.size - 1 -> {
                    data.asMap()["top_corner"] = DensityUtil.dpToPx(8)
                    data.asMap()["bottom_corner"] = 0
                }

                index == mutableList.size - 1 && index != 0 -> {
                    data.asMap()["top_corner"] = 0
                    data.asMap()["bottom_corner"] = DensityUtil.dpToPx(8)
                }

                index == 0 && index == mutableList.size - 1 -> {
                    data.asMap()["top_corner"] = DensityUtil.dpToPx(8)
                    data.asMap()["bottom_corner"] = DensityUtil.dpToPx(8)
                }

                else -> {
                    data.asMap()["top_corner"] = 0
                    data.asMap()["bottom_corner"] = 0
                }
            }
            // Each item is copied after its corner keys are set, so the list handed to the adapter
            // carries the radii.
            newList.add(data.copy())
        }
        // The adapter compares this list with its current one using ItemDiffCallback.
        adapter.updateData(newList, diffCallback)
    }


    /**
     * The root of the item layout must be a RoundCornerConstraintLayout, because binding casts
     * itemView to that type.
     */
    private class ItemHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {

        /**
         * The top radius is applied to both top corners and the bottom radius to both bottom
         * corners, using the keys written by updateDownloadInfo.
         */
        override fun onBindItem(position: Int, item: Variant) {
            itemView.findViewById<WCATextView>(R.id.tvTitle).text =
                item.asMap().getString(710022L)
            itemView.findViewById<WCATextView>(R.id.tvSubTitle).text =
                item.asMap().getString(710023L)
            (itemView as RoundCornerConstraintLayout).setCornerRadii(
                item.asMap()["top_corner"].asInt(),
                item.asMap()["top_corner"].asInt(),
                item.asMap()["bottom_corner"].asInt(),
                item.asMap()["bottom_corner"].asInt()
            )
        }
    }
}
