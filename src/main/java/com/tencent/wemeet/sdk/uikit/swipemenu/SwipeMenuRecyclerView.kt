package com.tencent.wemeet.sdk.uikit.swipemenu

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A list whose rows slide sideways to show a menu: a horizontal drag on a row moves its menu
 * offset between 0 (closed) and [getMenuWidth] (open), and letting go opens it when it is past the
 * half, or closes it. Touching the list closes a row left open. How a row reads and shows its
 * offset is up to the subclass.
 */
abstract class SwipeMenuRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    /** The row under the finger, when it has a menu to slide. */
    private var touchedRow: View? = null
    private var startOffset = 0
    private var swiping = false
    private var openRow: View? = null

    init {
        // A row recycled, to be bound to another item or to the same one pushed again, comes back closed.
        addRecyclerListener { closeMenu(it.itemView) }
    }

    /** The menu offset the row shows now. */
    abstract fun getScrollOffset(view: View?): Int

    /** Moves the row's menu to [scrollX]. */
    abstract fun scrollMenuTo(view: View?, scrollX: Int)

    /**
     * How far a row slides when its menu is open: the width its holder stores as the row's tag -3;
     * a row with 0 or no width has no menu and does not slide.
     */
    open fun getMenuWidth(view: View): Int = view.getTag(-3) as? Int ?: 0

    /** Closes the menu of the row left open, if any. */
    fun closeMenu() {
        openRow?.let { closeMenu(it) }
    }

    /** Closes [row]'s menu, when it has one, and forgets it if it is the row left open. */
    fun closeMenu(row: View) {
        if (getMenuWidth(row) > 0) scrollMenuTo(row, 0)
        if (openRow == row) openRow = null
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                swiping = false
                touchedRow = findChildViewUnder(e.x, e.y)?.takeIf { getMenuWidth(it) > 0 }
                if (openRow != null && openRow != touchedRow) {
                    closeMenu()
                }
                startOffset = getScrollOffset(touchedRow)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - downX
                val dy = e.y - downY
                if (touchedRow != null && abs(dx) > touchSlop && abs(dx) > abs(dy)) {
                    swiping = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val row = touchedRow
        if (!swiping || row == null) {
            return super.onTouchEvent(e)
        }
        val maxOffset = getMenuWidth(row)
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val offset = (startOffset - (e.x - downX)).toInt().coerceIn(0, maxOffset)
                scrollMenuTo(row, offset)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val open = getScrollOffset(row) > maxOffset / 2
                scrollMenuTo(row, if (open) maxOffset else 0)
                openRow = if (open) row else null
                swiping = false
                touchedRow = null
            }
        }
        return true
    }
}
