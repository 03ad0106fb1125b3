package com.tencent.wemeet.sdk.uikit.menu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.uikit.swipemenu.SwipeMenuRecyclerView

/**
 * A list whose rows slide sideways to show a menu; [SwipeMenuRecyclerView] under the names
 * getScrollOffset/setScrollOffset.
 */
abstract class ScrollableMenuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : SwipeMenuRecyclerView(context, attrs, defStyle) {

    abstract fun setScrollOffset(view: View?, x: Int)

    override fun scrollMenuTo(view: View?, scrollX: Int) = setScrollOffset(view, scrollX)
}
