/*
 * Draws page dots for a ViewPager. setViewPager binds the pager, registers this view as its page
 * listener and styles the indicator. After that, each page selection redraws the dots from the
 * adapter's current count and the selected item. setViewPager must be called after the pager's
 * adapter is set.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet2.widget

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.BaseIndicatorView

@WemeetModule(name = "app")
class IndicatorView(ctx: Context, attr: AttributeSet) : BaseIndicatorView(ctx, attr),
  ViewPager.OnPageChangeListener {

  companion object

  private var pager: ViewPager? = null

  fun setViewPager(viewPager: ViewPager) {
    // Fails with IllegalStateException when no adapter is set, since the dot count comes from it.
    if (viewPager.adapter == null) error("ViewPager does not have adapter instance.")
    this.pager = viewPager
    viewPager.addOnPageChangeListener(this)
    // Runs after pager is assigned because initIndicator reads it through !!.
    initIndicator()
  }

  private fun initIndicator() {
    setCurrentPageDrawable(R.drawable.indi_se)
    setOtherPageDrawable(R.drawable.indi_unse)
    setIndicatorInfo(Variant.ofMap(
      "maxPagePointCount" to 6,
      "textColor" to "#FFF9F9F9".toColorOrDefault(),
      "backgroundColor" to "#00000000".toColorOrDefault(),
      "dotColor" to "#FFFFFFFF".toColorOrDefault()
    ))
    updateIndicator(pager!!.adapter!!.count)
  }

  private fun updateIndicator(length: Int) {
    // Fewer than two pages passes 0, so a single page shows no dots. With 3 pages it passes 3 and
    // the current item.
    updateIndicator(
      if (length < 2) 0
      else length, pager!!.currentItem
    )
  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
  }

  override fun onPageSelected(position: Int) {
    updateIndicator(pager!!.adapter!!.count)
  }

  override fun onPageScrollStateChanged(state: Int) {
  }
}
