/*
 * A ViewPager that catches any Exception thrown while handling a touch event, logs it, and returns
 * false instead of letting it propagate.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

@WemeetModule(name = "app")
class MenuViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
  override fun onTouchEvent(ev: MotionEvent?): Boolean {
    return try {
      super.onTouchEvent(ev)
    } catch (e: Exception) {
      LogRouter.log(4, LogTag.DEFAULT.name, null, e, "MenuViewPager.kt", "onTouchEvent", 15)
      // false tells the caller the event was not consumed.
      false
    }
  }
}
