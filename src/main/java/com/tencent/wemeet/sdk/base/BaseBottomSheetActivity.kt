/*
 * Hosts content in a bottom sheet that slides up over a dimmed root. onInitView wires the sheet
 * behavior, sets its height, attaches the subclass view and then expands the sheet. Every way out,
 * whether finish, a tap on the root or a drag down, hides the sheet first, and the STATE_HIDDEN
 * callback does the real finish. Subclasses tune color, height, dimming, insets and dragging
 * through the open methods.
 */
package com.tencent.wemeet.sdk.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.util.ColorUtil
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.sdk.util.ScreenUtils
import com.tencent.wemeet.uicomponent.InsetsHelper
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout

abstract class BaseBottomSheetActivity : BaseActivity() {

    open fun getBackgroundColor(context: Context): Int {
        return ContextCompat.getColor(this, R.color.G_3)
    }

    open fun getSheetRatio(context: Context): Float = 0.8f

    /**
     * A value of zero or less means the height comes from getSheetRatio instead.
     */
    open fun getSheetHeightPx(context: Context, screenHeight: Int): Int = 0

    /**
     * Return the view unattached, because attachContentView adds it to the container at
     * MATCH_PARENT size.
     */
    abstract fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View

    open fun shouldDimOnSlide(): Boolean = true

    open fun shouldApplyInsetPadding(): Boolean = true

    /**
     * Whether the user may drag the sheet; a sheet of fixed height says no.
     */
    open fun isDraggable(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_base_bottomsheet

    /**
     * Assigned in onInitView; calling finish or onScrollDirectionChanged before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>


    // Hides the sheet; the activity really finishes once the sheet reports STATE_HIDDEN, or at
    // once when the sheet is already hidden
    override fun finish() {
        dismissKeyboard()
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            finishSheet()
            return
        }
        // Makes the window stop taking focus while the sheet animates out.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * The real finish, reached through the STATE_HIDDEN callback or through the overridden
     * finish.
     */
    private fun finishSheet() {
        dismissKeyboard()
        super.finish()
    }

    private fun dismissKeyboard() {
        KeyboardHelper.hideSoftInput(this)
        this.currentFocus?.clearFocus()
    }


    override fun onInitView() {
        super.onInitView()

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<RoundCornerConstraintLayout>(R.id.container))
        bottomSheetBehavior.isDraggable = isDraggable()
        // Starting hidden and expanding in the posted block below makes the sheet slide up once
        // layout is done.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    finishSheet()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Offsets below zero occur between hidden and collapsed and are ignored, so the
                // dim only follows the range from collapsed to expanded.
                if (shouldDimOnSlide() && slideOffset >= 0) {
                    applyDimAlpha(slideOffset.coerceAtMost(1f))
                }
            }
        })

        // A tap outside the sheet hides it, and the STATE_HIDDEN callback then finishes the
        // activity.
        findViewById<FrameLayout>(R.id.root).setOnClickListener {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }


        findViewById<RoundCornerConstraintLayout>(R.id.container).setBackgroundColor(getBackgroundColor(this))

        applySheetHeight(ScreenUtils.getScreenHeight(this))

        attachContentView()

        if (shouldApplyInsetPadding()) {
            InsetsHelper.applyInsetPadding(findViewById(R.id.container))
        }

        findViewById<RoundCornerConstraintLayout>(R.id.container).post {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }


    private fun applyDimAlpha(slideOffset: Float) {
        // Alpha is half the slide offset, so a fully expanded sheet gives 0.5 and an offset of 0.6
        // gives 0.3.
        findViewById<FrameLayout>(R.id.root).setBackgroundColor(
            ColorUtil.withAlpha(
                slideOffset * 0.5f,
                ContextCompat.getColor(this, R.color.mask_2)
            )
        )
    }

    private fun applySheetHeight(screenHeight: Int) {
        val px = getSheetHeightPx(this, screenHeight)
        // With px at 0 on a 2000 px screen and the default ratio of 0.8, the height is 1600 px.
        val height = if (px <= 0) {
            (getSheetRatio(this) * screenHeight).toInt()
        } else {
            px
        }

        findViewById<CoordinatorLayout>(R.id.coordinatorLayout).layoutParams.height = height
    }


    private fun attachContentView() {
        val container = findViewById<RoundCornerConstraintLayout>(R.id.container)
        container.addView(
            createContentView(
                layoutInflater,
                findViewById(R.id.container)
            ), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    fun onScrollDirectionChanged(isDownScroll: Boolean) {
        // Dragging is allowed only while the content scrolls down and the subclass permits
        // dragging at all.
        bottomSheetBehavior.isDraggable = isDownScroll && isDraggable()
    }

    override fun hasCustomStatusBar(): Boolean = false

    override fun isStatusBarTransparent(): Boolean = true
}
