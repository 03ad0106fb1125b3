/*
 * Shows a horizontal, snapping wheel of years and reports the year whose cell sits in the middle
 * to an OnSelectYearChangeListener. Rows arrive as Variant.Map items through submitYears and are
 * bound by YearViewHolder. The scroll listener then restyles the attached cells, enlarging and
 * colouring the middle one and parsing its text into currentYear. During a drag or settle each
 * scroll event reports that year with the flag false, and the idle state that ends the scroll
 * reports it once more with true, unless isQuickSwitchMonthExpand suppresses that report.
 * SpaceItemDecoration gives the end cells an outer margin of about half the wheel's width, and
 * scrollToPosition uses the top-level helpers to move a chosen cell, setting isInit so the next
 * scroll event marks the middle year again.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.doOnNextLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uicomponent.WCATextView

@WemeetModule(name = "calendar")
class CalendarQuickSwitchYearItemView(context: Context, attributeSet: AttributeSet) :
    RecyclerView(context, attributeSet) {
    /**
     * When true, the next onScrolled call makes one pass that nudges and marks the middle cell,
     * and that pass clears it; scrollTwoCellsBeforeCentre's callback sets it just before its final
     * scrollBy.
     */
    var isInit = false
    /**
     * True only between a drag or settle and the following idle state; onScrolled restyles cells
     * on other scroll events only on an isInit pass.
     */
    private var scrolling = false
    /**
     * Sent as the listener's second argument: false for reports made mid-scroll, true for the one
     * made when the scroll comes to rest.
     */
    private var yearSelected = false
    /**
     * Set from outside; while it is true, the next end of a scroll skips the listener and resets
     * it to false, so it suppresses exactly one idle report.
     */
    var isQuickSwitchMonthExpand = false
    private val snapHelper: androidx.recyclerview.widget.LinearSnapHelper = androidx.recyclerview.widget.LinearSnapHelper()
    var mSelectYearChangeListener: OnSelectYearChangeListener? = null
    /**
     * Loaded on the first bind; a failure is logged and null is kept, so every cell is then given
     * setTypeface(null).
     */
    val mRobotoTypeFace: Typeface? by lazy {
        try {
            ResourcesCompat.getFont(context, R.font.roboto_bold)
        } catch (t: Throwable) {
            LogHelper.logThrowable(t, "load font error", "CalendarQuickSwitchYearItemView.kt", "invoke", 51)
            null
        }
    }

    private var years: ArrayList<Variant.Map> = arrayListOf()
    private val paint = Paint()
    /**
     * Reported until a middle cell with non-empty text has been parsed.
     */
    private var currentYear: Int = 1970
    private val yearAdapter: SimpleBindableAdapter<Variant.Map>

    init {
        // scrollTwoCellsBeforeCentre casts this to LinearLayoutManager, so any replacement must
        // stay one.
        layoutManager = LinearLayoutManagerWithScrollSpeed(context, LinearLayout.HORIZONTAL, false)

        yearAdapter = SimpleBindableAdapter<Variant.Map>(
            { itemView -> YearViewHolder(itemView) },
            R.layout.calendar_quick_switch_year_item
        )
        adapter = yearAdapter
        // Runs after yearAdapter is assigned, because bindItemClick reads it.
        bindItemClick()

        // With a space of 0, only the first and last cells get margins, both taken from
        // edgeOffset.
        addItemDecoration(SpaceItemDecoration(0))
        snapHelper.attachToRecyclerView(this)

        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                when (newState) {
                    // Any drag or settle starts a new selection, so reports made mid-scroll carry
                    // false.
                    SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING -> {
                        LogRouter.log(
                            6, LogTag.DEFAULT.name, "CalendarQuickSwitchYearItemView state = $newState", null,
                            "CalendarQuickSwitchYearItemView.kt", "onScrollStateChanged", 150
                        )
                        scrolling = true
                        yearSelected = false
                    }
                    SCROLL_STATE_IDLE -> {
                        // An idle state that was not preceded by a drag or settle reports nothing.
                        if (scrolling) {
                            LogRouter.log(
                                6, LogTag.DEFAULT.name, "CalendarQuickSwitchYearItemView state = $newState", null,
                                "CalendarQuickSwitchYearItemView.kt", "onScrollStateChanged", 155
                            )
                            yearSelected = true
                            if (!isQuickSwitchMonthExpand)
                                // currentYear is the last middle year that onScrolled parsed
                                // during this scroll.
                                mSelectYearChangeListener?.onYearSelected(currentYear, yearSelected)
                            else
                                isQuickSwitchMonthExpand = false
                        }
                        scrolling = false
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val itemCount = recyclerView.childCount
                var child: View?
                val center = computeHorizontalScrollExtent() / 2
                if (isInit) {
                    isInit = false
                    // Nudge the item near the middle and highlight it as the current year
                    for (i in 0 until itemCount) {
                        child = getChildAt(i) ?: break
                        // Matches a child whose left edge lies in [center - width, center]: with
                        // center 540 and width 200, a left of 400 qualifies (right 600 ≤ 740) and
                        // a left of 300 does not.
                        if (child.left >= center - child.width && child.right <= child.width + center) {
                            // A child to the left of the middle is shifted by -width/4 + dp(38),
                            // one to the right by the opposite amount, and one whose left equals
                            // center is not moved.
                            if (child.left < center) {
                                this@CalendarQuickSwitchYearItemView.scrollBy(
                                    -child.width / 4 + DensityUtil.dp(
                                        38
                                    ), 0
                                )
                            } else if (child.left > center) {
                                this@CalendarQuickSwitchYearItemView.scrollBy(
                                    child.width / 4 - DensityUtil.dp(
                                        38
                                    ), 0
                                )
                            }
                            // Cells bound with year 0 have empty text and leave currentYear
                            // unchanged.
                            if (child.findViewById<WCATextView>(R.id.yearTv).text.toString().isNotEmpty()) {
                                currentYear =
                                    Integer.parseInt(
                                        child.findViewById<WCATextView>(R.id.yearTv)
                                            .text.toString()
                                    )
                            }
                            // The middle cell gets C_3 at 20sp and every other attached cell gets
                            // G_7 at 14sp, overriding the bound style.
                            child.findViewById<WCATextView>(R.id.yearTv)
                                .setTextColor(ContextCompat.getColor(context, R.color.C_3))
                            child.findViewById<WCATextView>(R.id.yearTv)
                                .setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
                        } else {
                            child.findViewById<WCATextView>(R.id.yearTv)
                                .setTextColor(ContextCompat.getColor(context, R.color.G_7))
                            child.findViewById<WCATextView>(R.id.yearTv)
                                .setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                        }
                    }
                } else {
                    // Outside an isInit pass, cells are restyled only during a drag or settle.
                    if (scrolling) {
                        for (i in 0 until itemCount) {
                            child = getChildAt(i)
                            if (child.left >= center - child.width && child.right <= child.width + center) {
                                // Cells with empty text are made transparent whether or not they
                                // are in the middle.
                                if (child.findViewById<WCATextView>(R.id.yearTv).text == "") {
                                    child.findViewById<WCATextView>(R.id.yearTv)
                                        .setTextColor(ContextCompat.getColor(context, R.color.wm_transparent))
                                } else {
                                    if (child.findViewById<WCATextView>(R.id.yearTv).text.toString()
                                            .isNotEmpty()
                                    ) {
                                        currentYear = Integer.parseInt(
                                            child.findViewById<WCATextView>(R.id.yearTv)
                                                .text.toString()
                                        )
                                    }
                                    // Fires on every scroll event while a year cell is in the
                                    // middle, so one scroll can report the same year many times,
                                    // each with false.
                                    mSelectYearChangeListener?.onYearSelected(currentYear, yearSelected)
                                    child.findViewById<WCATextView>(R.id.yearTv)
                                        .setTextColor(ContextCompat.getColor(context, R.color.C_3))
                                }
                                child.findViewById<WCATextView>(R.id.yearTv)
                                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
                            } else {
                                if (child.findViewById<WCATextView>(R.id.yearTv).text == "") {
                                    child.findViewById<WCATextView>(R.id.yearTv)
                                        .setTextColor(ContextCompat.getColor(context, R.color.wm_transparent))
                                } else {
                                    child.findViewById<WCATextView>(R.id.yearTv)
                                        .setTextColor(ContextCompat.getColor(context, R.color.G_7))
                                }
                                child.findViewById<WCATextView>(R.id.yearTv)
                                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Applies spacing by setting margins on each child's layout params, and leaves outRect at
     * zero.
     */
    inner class SpaceItemDecoration constructor(private val space: Int) : ItemDecoration() {
        /**
         * Outer margin of the first and last cells; it stays 0 until a posted computation sets it,
         * so their first layout has no edge margin.
         */
        private var edgeOffset = 0

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            val position = parent.getChildAdapterPosition(view)
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            // Each call while edgeOffset ≤ 0 posts another computation; a result ≤ 0 (a wheel no
            // wider than a cell plus dp(36)) keeps it posting.
            if (edgeOffset <= 0) {
                view.post(object : Runnable {
                    override fun run() {
                        edgeOffset = dtDistance(parent, view)
                    }
                })
            }

            // The !! requires an adapter. Position 0 is matched before total - 1, so a lone cell
            // gets edgeOffset on the left and space on the right.
            val total = parent.adapter!!.itemCount
            // First and last items get the edge offset as their outer margin
            when (position) {
                0 -> {
                    layoutParams.setMargins(
                        edgeOffset,
                        0,
                        space,
                        0
                    )
                }
                total - 1 -> {
                    layoutParams.setMargins(
                        space,
                        0,
                        edgeOffset,
                        0
                    )
                }
                else -> {
                    layoutParams.setMargins(space, 0, space, 0)
                }
            }
            outRect.set(0, 0, 0, 0)
            view.layoutParams = layoutParams
            super.getItemOffsets(outRect, view, parent, state)
        }

        /**
         * Half the wheel's width, less half the cell's width, less dp(18): a wheel of 1080 with a
         * cell of 200 gives 540 - 100 - dp(18).
         */
        fun dtDistance(recyclerView: RecyclerView, childView: View): Int {
            LogRouter.log(
                6, LogTag.DEFAULT.name, "spaceItemDecoration dtDistance", null,
                "CalendarQuickSwitchYearItemView.kt", "dtDistance", 115
            )
            val width: Int
            // Before the first layout the width is still 0, so the measured width is used instead.
            if (recyclerView.width != 0) {
                width = recyclerView.width
            } else {
                width = recyclerView.measuredWidth
            }
            LogRouter.log(
                6, LogTag.DEFAULT.name, "spaceItemDecoration width=$width", null,
                "CalendarQuickSwitchYearItemView.kt", "dtDistance", 118
            )
            childView.measuredWidth
            // A cell that has not yet been laid out has width 0, which gives width/2 - dp(18).
            val childWidth: Int = childView.width
            LogRouter.log(
                6, LogTag.DEFAULT.name, "spaceItemDecoration childWidth=$childWidth", null,
                "CalendarQuickSwitchYearItemView.kt", "dtDistance", 122
            )
            val dtDistance = width / 2 - childWidth / 2
            LogRouter.log(
                6, LogTag.DEFAULT.name, "dtDistance=$dtDistance", null,
                "CalendarQuickSwitchYearItemView.kt", "dtDistance", 123
            )
            return dtDistance - DensityUtil.dp(18)
        }
    }

    override fun onDraw(c: Canvas?) {
        c?.translate(0F, 0F)
        paint.color = Color.TRANSPARENT
        c?.drawRect(
            DensityUtil.dp(155F),
            DensityUtil.dp(0F),
            DensityUtil.dp(216F),
            this.measuredWidth.toFloat(),
            paint
        )
        super.onDraw(c)
    }

    private fun bindItemClick() {
        yearAdapter.setOnItemClickListener(object : BindableAdapter.OnItemClickListener<Variant.Map> {
            override fun onItemClick(position: Int, item: Variant.Map) {
                // Resolves to RecyclerView's own one-argument scrollToPosition, which brings the
                // cell into view without centring it or setting isInit.
                this@CalendarQuickSwitchYearItemView.scrollToPosition(position)
            }
        })
    }

    fun setDataSource(data: ArrayList<Variant.Map>) {
        years = data
    }

    fun submitYears(data: ArrayList<Variant.Map>) {
        // Replaces the adapter's rows and rebinds every cell, which restores each cell's bound
        // colour and size.
        yearAdapter.data.clear()
        yearAdapter.data.addAll(data)
        yearAdapter.notifyDataSetChanged()
    }

    fun scrollToPosition(mRecyclerView: RecyclerView, position: Int, smooth: Boolean) {
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))
        // The target is put at once two cells before the centre cell, so that the cell two after it
        // is centred whatever the wheel's width (a smooth scroll would report the years it passes).
        // Targets outside the attached children go there by position; a wheel not shown (the
        // picker opens from GONE) goes there once laid out and the year at the centre is marked
        // again. Targets on screen are reached by scrolling that child's left edge there.
        if (position < firstItem) {
            if (smooth) {
                // The helper sets isInit before its final move, so the onScrolled that move
                // triggers marks the middle year again.
                scrollTwoCellsBeforeCentre(mRecyclerView, position) { isInit = true }
            } else {
                // Only brings the cell into view, and nothing is marked again.
                mRecyclerView.scrollToPosition(position)
            }
        } else if (position <= lastItem) {
            // Children are indexed from the first attached adapter position, so
            // position - firstItem picks the child for position.
            val i = position - firstItem
            if (i >= 0 && i < mRecyclerView.childCount) {
                val left: Int = mRecyclerView.getChildAt(i).left
                if (smooth) {
                    // With a wheel of 1080 and cells of 200, twoCellsBeforeCentre is 540 - 500 =
                    // 40; a child at left 640 is scrolled by 600 to 40, so the cell spanning
                    // 440..640 covers the middle at 540.
                    mRecyclerView.scrollBy(left - twoCellsBeforeCentre(mRecyclerView), 0)
                } else {
                    // Moves the child's left edge to the wheel's left edge.
                    mRecyclerView.scrollBy(left, 0)
                }
            }
        } else {
            if (smooth) {
                scrollTwoCellsBeforeCentre(mRecyclerView, position) { isInit = true }
            } else {
                mRecyclerView.scrollToPosition(position)
            }
        }
    }

    interface OnSelectYearChangeListener {
        /**
         * year is currentYear; andYearSelected is false during a scroll and true for the single
         * report made when the scroll comes to rest.
         */
        fun onYearSelected(year: Int, andYearSelected: Boolean)
    }

    inner class YearViewHolder(view: View) : BindableViewHolder<Variant.Map>(view) {
        override fun onBindItem(position: Int, item: Variant.Map) {
            // Each row supplies yearText, textColor as a colour int, and textSize in sp.
            val year = item.getInt("yearText")
            val textColor = item.getInt("textColor")
            val textSize = item.getInt("textSize")
            // Year 0 binds empty text, and onScrolled turns such cells transparent and never
            // parses them.
            if (year == 0)
                itemView.findViewById<WCATextView>(R.id.yearTv)?.setText("")
            else
                itemView.findViewById<WCATextView>(R.id.yearTv)?.setText(year.toString())
            itemView.findViewById<WCATextView>(R.id.yearTv)?.setTextColor(textColor)
            itemView.findViewById<WCATextView>(R.id.yearTv)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            itemView.findViewById<WCATextView>(R.id.yearTv)?.setTypeface(mRobotoTypeFace)
        }
    }
}

/** Where the cell two before the centre one starts: the wheel's middle less two and a half cells. */
internal fun twoCellsBeforeCentre(wheel: RecyclerView): Int = wheel.width / 2 - 5 * wheel.getChildAt(0).width / 2

/**
 * Puts cell [position] two cells before the centre one, so that the cell two after it is centred whatever the wheel's width
 * (the year and the month wheel): at once on a wheel on screen; on one not shown (its picker opens from GONE, where it
 * has no width yet or that of an earlier window) once it is laid out, after [again].
 */
internal fun scrollTwoCellsBeforeCentre(wheel: RecyclerView, position: Int, again: () -> Unit) {
    // Throws ClassCastException unless the wheel's layout manager is a LinearLayoutManager.
    val manager = wheel.layoutManager as LinearLayoutManager
    // The wheel is shown and has a cell: getChildAt(0) supplies the cell width, which is why
    // childCount is checked, and the offset counts from the start edge.
    if (wheel.isShown && wheel.childCount > 0) return manager.scrollToPositionWithOffset(position, twoCellsBeforeCentre(wheel))
    // Otherwise the cell is parked at the start edge for now. After the next layout, again runs
    // before scrollBy, so isInit is already set when that scroll's onScrolled fires; if the cell
    // is not attached by then, neither step happens.
    manager.scrollToPositionWithOffset(position, 0)
    // scrolled there in the layout itself: a layout asked for from within a layout may wait for the next frame
    wheel.doOnNextLayout { manager.findViewByPosition(position)?.let { again(); wheel.scrollBy(it.left - twoCellsBeforeCentre(wheel), 0) } }
}
