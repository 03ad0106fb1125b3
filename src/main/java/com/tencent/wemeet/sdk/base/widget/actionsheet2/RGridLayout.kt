/*
 * A GridLayout that reports an externally supplied view as the owner of its removed descendants,
 * under the RetainRemovedDescendantViewGroup contract.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridLayout

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.RetainRemovedDescendantViewGroup

@WemeetModule(name = "app")
class RGridLayout @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : GridLayout(context, attrs, defStyleAttr), RetainRemovedDescendantViewGroup {

  /**
   * lateinit: calling getDetachedDescendantViewOwner before setDetachedDescendantViewOwner throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var detachedDescendantViewOwner: View

  fun setDetachedDescendantViewOwner(owner: View) {
    detachedDescendantViewOwner = owner
  }

  override fun getDetachedDescendantViewOwner(): View = detachedDescendantViewOwner
}
