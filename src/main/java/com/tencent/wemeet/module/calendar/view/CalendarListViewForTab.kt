/*
 * Runs the calendar tab's list panel. It wires a search field, an add-calendar icon and a calendar
 * list, and switches between the list and search results as the search text and focus change.
 * While searching, the add icon clears or closes the search. Otherwise it asks the view model for
 * add-calendar options, and the view model answers through the @VMProperty methods, one of which
 * builds a drop-down popup menu. The host Context is cast to CalendarViewCallback and
 * getActivity() to BaseActivity without checks. Icon and menu animations share one list, so each
 * new animation cancels whatever is still running.
 */
package com.tencent.wemeet.module.calendar.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.view.animation.PathInterpolatorCompat

import com.tencent.wemeet.ktextensions.OnThrottleClickListener
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.tabcal.CalListView
import com.tencent.wemeet.module.calendar.view.tabcal.SearchView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.DeviceUtil
import com.tencent.wemeet.sdk.util.ScreenUtil
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.sdk.util.getDimenPx
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout

@WemeetModule(name = "calendar")
class CalendarListViewForTab : LinearLayout, MVVMStatefulView {
    /**
     * Only the XML inflation constructor exists, so the view must be created from a layout with
     * attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Records whether the field held text after the previous afterTextChanged, so the list/search
     * visibility swap happens only when the text crosses between empty and non-empty.
     */
    private var searchTextNotEmpty = false
    /**
     * True from enterSearchMode until exitSearchMode. The text watcher reads it to keep the mask
     * up while the field is focused but empty.
     */
    private var searchFocused = false

    /**
     * Holds the most recent popup so a menu item's click can dismiss it. Each showAddCalDialog
     * call replaces it.
     */
    private var addCalMenu: AddCalMenuPopupWindow? = null

    override val viewModelMetadata get() = ViewModelMetadata(50)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Focus starts on the icon rather than the search field, because the field's focus
        // listener would otherwise enter search mode at once.
        findViewById<IconView>(R.id.addCal).requestFocus()
        findViewById<IconView>(R.id.addCal).setOnClickListener {
            // In search mode the icon works as a clear/close button. Setting empty text re-runs
            // afterTextChanged, and search mode is left only if the field is focused, so text
            // without focus is just cleared.
            if (searchTextNotEmpty || searchFocused) {
                findViewById<AppCompatEditText>(R.id.search).setText("")
                if (searchFocused) {
                    exitSearchMode()
                }
            } else {
                // Outside search mode the throttled listener forwards the click, and focus is put
                // back on the icon.
                addCalClickListener.onClick(this)
                findViewById<IconView>(R.id.addCal).requestFocus()
            }
        }
        findViewById<CalListView>(R.id.cal_list).setup()
        findViewById<CalListView>(R.id.cal_list).bindViewModel(getViewModel())

        findViewById<AppCompatEditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Kotlin's toString on a null Editable yields the text "null", so a null argument
                // is treated as four characters of search text.
                val searchText = s.toString()
                LogHelper.wtf(
                    "searchText $searchText ${searchText.length}",
                    "CalendarListViewForTab.kt",
                    "afterTextChanged",
                    91
                )
                // Example: typing "a" hides the list and shows search results; typing "ab" next
                // changes nothing here; deleting back to "" swaps them back.
                if (!searchTextNotEmpty && searchText.isNotEmpty()) {
                    findViewById<CalListView>(R.id.cal_list).visibility = INVISIBLE
                    findViewById<SearchView>(R.id.cal_search).visibility = VISIBLE
                } else if (searchTextNotEmpty && searchText.isEmpty()) {
                    findViewById<CalListView>(R.id.cal_list).visibility = VISIBLE
                    findViewById<SearchView>(R.id.cal_search).visibility = INVISIBLE
                }
                // The flag is updated only after the comparisons above, which need its previous
                // value.
                searchTextNotEmpty = searchText.isNotEmpty()
                findViewById<SearchView>(R.id.cal_search).setSearchKey(searchText)
                // The mask stays while there is text or the field is focused. It is hidden only
                // when the field is empty and unfocused.
                if (searchTextNotEmpty) {
                    showSearchList()
                } else {
                    if (searchFocused) {
                        showSearchList()
                    } else {
                        showCalendarList()
                    }
                }
            }
        })
        findViewById<SearchView>(R.id.cal_search).searchUpdateKeyListener = (object : SearchView.UpdateKeyListener {
            override fun onSearchKeyUpdated(key: String) {
                // Writing the key into the field fires afterTextChanged again, so visibility and
                // the search key follow. The cursor is then moved to the end of the new text.
                findViewById<AppCompatEditText>(R.id.search).setText(key)
                findViewById<AppCompatEditText>(R.id.search).setSelection(key.length)
            }

            override fun onHintChanged(searchHint: String) {
                findViewById<AppCompatEditText>(R.id.search).setHint(searchHint)
            }

        })

        (getContext() as CalendarViewCallback).setClickListener {
            // A click reported through the host's CalendarViewCallback leaves search mode.
            exitSearchMode()
        }

        // Only gaining focus is handled. Losing focus does not leave search mode; that happens
        // only through exitSearchMode.
        findViewById<AppCompatEditText>(R.id.search).setOnFocusChangeListener { view, focused ->
            if (focused) {
                enterSearchMode()
            }
        }
    }

    fun showCalendarList() {
        (getContext() as CalendarViewCallback).hideMask()
    }

    /**
     * The mask offset handed to the host is 20dp, plus the screen width in pixels, plus the search
     * bar height dimension.
     */
    fun showSearchList() {
        (getContext() as CalendarViewCallback).showMask(
            DensityUtil.dpToPx(20) + ScreenUtil.getScreenWidth() + getDimenPx(
                R.dimen.calendar_tab_search_bar_height
            )
        )
    }

    /**
     * The icon turns from 0 to 135 degrees on entry, and exitSearchMode turns it back.
     */
    fun enterSearchMode() {
        showSearchList()
        animateAddCalIcon(true)
        searchFocused = true
    }

    fun exitSearchMode() {
        showCalendarList()
        animateAddCalIcon(false)
        // Focus is cleared from the field and moved to the icon, so the field does not regain
        // focus and re-enter search mode. The keyboard is hidden last.
        findViewById<AppCompatEditText>(R.id.search).clearFocus()
        findViewById<IconView>(R.id.addCal).requestFocus()
        searchFocused = false
        KeyboardHelper.hideKeyboard(this)
    }


    /**
     * Cubic Bézier with control points (0.3, -0.05) and (0.7, -0.5). Its negative y values pull
     * the motion slightly backwards before it reaches the end value. It is reused by the icon
     * rotation and rebuilt the same way for the menu close.
     */
    val pathInterpolator: Interpolator = PathInterpolatorCompat.create(0.3f, -0.05f, 0.7f, -0.5f)
    /**
     * Duration in milliseconds for the icon rotation and for the popup's closing set.
     */
    val animatorDuration: Long = 300

    /**
     * Running animators are cancelled first so two rotations never drive the icon at once. Start
     * values are fixed (0 or 135), so reversing mid-animation makes the icon jump to that start
     * angle.
     */
    private fun animateAddCalIcon(isRotating: Boolean) {
        clearAnimators()
        val objectAnimator =
            if (isRotating) ObjectAnimator.ofFloat(findViewById<IconView>(R.id.addCal), "rotation", 0f, 135f)
            else ObjectAnimator.ofFloat(findViewById<IconView>(R.id.addCal), "rotation", 135f, 0f)
        objectAnimator.duration = animatorDuration
        objectAnimator.interpolator = pathInterpolator
        objectAnimator.start()
        animators.add(objectAnimator)
    }

    /**
     * Started animators from this view and from AddCalMenuPopupWindow, which reaches the list
     * through its page reference.
     */
    private val animators: MutableList<Animator> = ArrayList()

    /**
     * On Android, cancelling an AnimatorSet also calls onAnimationEnd. A pending menu close
     * therefore still finishes its dismissal when cancelled here.
     */
    private fun clearAnimators() {
        animators.forEach { it.cancel() }
        animators.clear()
    }

    /**
     * Wraps the view-model call in OnThrottleClickListener with 600 as its second argument.
     * onFinishInflate calls it only outside search mode.
     */
    private val addCalClickListener = OnThrottleClickListener(OnClickListener {
        getViewModel().handle(640080)
    }, 600)

    @VMProperty(name = 640021)
    fun updateCalendarListTxt(value: Variant.Map) {
        findViewById<CalListView>(R.id.cal_list).updateCalendarListTxt(value)
    }

    @VMProperty(name = 640010)
    fun updateMycalList(data: Variant.List) {
        findViewById<CalListView>(R.id.cal_list).updateMyCalList(data)
    }

    @VMProperty(name = 640011)
    fun updateSubcribeList(data: Variant.List) {
        findViewById<CalListView>(R.id.cal_list).updateSubcribeList(data)
    }

    @VMProperty(name = 640016)
    fun onShowQuickActionView(data: Variant) {
        findViewById<CalListView>(R.id.cal_list).showStarMarkDialog(data.copy())
    }

    @VMProperty(name = 640022)
    fun updateTabSwitch(data: Variant.Map) {
        findViewById<CalListView>(R.id.cal_list).updateTabSwitch(data)
    }

    @VMProperty(name = 640019)
    fun showAuthorizeDialog(data: Variant.Map) {
        findViewById<CalListView>(R.id.cal_list).showAuthorizeDialog(data)
    }


    /**
     * PopupWindow for the add-calendar menu. It keeps the owning view so it can rotate the add
     * icon back and register its closing animation in the shared list.
     */
    class AddCalMenuPopupWindow(
        contentView: View,
        width: Int,
        height: Int,
        private val page: CalendarListViewForTab
    ) :
        PopupWindow(contentView, width, height) {

        // When set, dismiss() closes the menu immediately without the closing animation.
        private var animateDismiss = false

        fun setAnimateDismiss(value: Boolean) {
            animateDismiss = value
        }

        /**
         * The immediate path closes at once and snaps the icon to 0 degrees. The other path
         * shrinks and fades the menu while turning the icon from 135 to 0, and dismisses the
         * window only when that set ends.
         */
        override fun dismiss() {
            if (animateDismiss) {
                super.dismiss()

                page.findViewById<IconView>(R.id.addCal).rotation = 0f
            } else {
                page.clearAnimators()

                val addCalMenuLayout = contentView.findViewById<LinearLayout>(R.id.container)

                val containerScaleX = ObjectAnimator.ofFloat(addCalMenuLayout, "scaleX", 1f, 0f)
                val containerScaleY = ObjectAnimator.ofFloat(addCalMenuLayout, "scaleY", 1f, 0f)
                val containerAlpha = ObjectAnimator.ofFloat(addCalMenuLayout, "alpha", 1f, 0f)

                val objectAnimator =
                    ObjectAnimator.ofFloat(page.findViewById<IconView>(R.id.addCal), "rotation", 135f, 0f)
                val pathInterpolator = PathInterpolatorCompat.create(0.3f, -0.05f, 0.7f, -0.5f)
                with(contentView.context.resources) {
                    // The pivot sits at the container's right edge (its width) and top, so the
                    // menu collapses toward the top-right corner near the icon.
                    addCalMenuLayout?.pivotX =
                        getDimensionPixelOffset(R.dimen.calendar_tab_add_cal_menu_layout_width).toFloat()
                }
                addCalMenuLayout?.pivotY = DensityUtil.dpToPx(0).toFloat()
                containerAlpha.interpolator = pathInterpolator
                containerScaleX.interpolator = pathInterpolator
                containerScaleY.interpolator = pathInterpolator
                objectAnimator.interpolator = pathInterpolator
                val animatorSet = AnimatorSet()
                animatorSet.duration = page.animatorDuration
                animatorSet.playTogether(containerAlpha, containerScaleX, containerScaleY, objectAnimator)
                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Calls PopupWindow.dismiss directly, not this override, so ending the
                        // animation does not start another one.
                        super@AddCalMenuPopupWindow.dismiss()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                })
                animatorSet.start()
                // Registering the set lets a later clearAnimators cancel it, and that cancel still
                // reaches onAnimationEnd and closes the window.
                page.animators.add(animatorSet)
            }
        }
    }

    /**
     * Builds the menu from a list of maps, each read as a type int and a name string, then shows
     * and animates it.
     */
    @VMProperty(name = 640017)
    fun showAddCalDialog(data: Variant.List) {
        LogHelper.error(
            "showAddCalDialog ${data.sizeDeprecated()} ",
            "CalendarListViewForTab.kt",
            "showAddCalDialog",
            203
        )

        val addCalItems =
            data.map {
                AddCalDialogFeature(
                    it.getInt(640043L),
                    it.getString(640044L)
                )
            }

        val view = View.inflate(context, R.layout.calendar_add_cal_menu_container, null)

        // Item position decides the divider (hidden on the first item) and which corners are
        // rounded.
        var index = 0

        for (addCalItem in addCalItems) {
            val layoutInflater = LayoutInflater.from(context)
            val menuItem = layoutInflater.inflate(R.layout.calendar_add_cal_menu_item, view as ViewGroup, false)
            menuItem.findViewById<View>(R.id.dividerView).setVisible(index != 0)

            (menuItem as? RoundCornerConstraintLayout)?.run {
                // With 3 items: index 0 gets 8dp on the first two radii, index 1 gets none, and
                // index 2 gets 8dp on the last two. A single item takes the index-0 branch, so
                // only its first two radii are rounded.
                if (index == 0) {
                    setCornerRadii(DensityUtil.dpToPx(8), DensityUtil.dpToPx(8), 0, 0)
                } else if (index == addCalItems.size - 1) {
                    setCornerRadii(0, 0, DensityUtil.dpToPx(8), DensityUtil.dpToPx(8))
                } else {
                    setCornerRadii(0, 0, DensityUtil.dpToPx(0), DensityUtil.dpToPx(0))
                }
            }

            menuItem.findViewById<TextView>(R.id.tvItemTitle).text = addCalItem.name
            // Sends the item's type in a new map to the view model, then closes the menu without
            // the closing animation.
            menuItem.setOnClickListener {
                val createCalVariant = Variant.newMap()
                createCalVariant.set(640114L, addCalItem.type)
                getViewModel().handle(
                    640085,
                    createCalVariant
                )

                addCalMenu?.run {
                    setAnimateDismiss(true)
                    dismiss()
                }
            }
            view.findViewById<LinearLayout>(R.id.container).addView(menuItem)
            index++
        }


        // Width is the menu width plus left and right margins. Height grows with the item count:
        // with 3 items of 48px and 8px top and bottom margins it is 3×48+8+8 = 160.
        val popupWidth =
            resources.getDimensionPixelOffset(R.dimen.calendar_tab_add_cal_menu_layout_width) +
                    resources.getDimensionPixelOffset(R.dimen.calendar_tab_add_cal_menu_layout_margin_left) +
                    resources.getDimensionPixelOffset(R.dimen.calendar_tab_add_cal_menu_layout_margin_right)
        val popupHeight =
            resources.getDimensionPixelOffset(R.dimen.calendar_tab_add_cal_menu_layout_height) * addCalItems.size +
                    resources.getDimensionPixelOffset(R.dimen.calendar_tab_add_cal_menu_layout_margin_top) +
                    resources.getDimensionPixelOffset(R.dimen.calendar_tab_add_cal_menu_layout_margin_bottom)

        LogHelper.wtf(
            "popupWindow_width  ${popupWidth}",
            "CalendarListViewForTab.kt",
            "showAddCalDialog",
            245
        )
        addCalMenu = AddCalMenuPopupWindow(view, popupWidth, popupHeight, this)
        addCalMenu?.run {
            setAnimateDismiss(false)

            // The window is focusable and touchable but not outside-touchable. A click on the
            // content view outside any item runs the animated dismiss, since animateDismiss is
            // false.
            isOutsideTouchable = false
            isTouchable = true
            isFocusable = true
            contentView.setOnClickListener {
                dismiss()
            }

            // Runs on both dismiss paths and hides the activity overlay shown at the end of this
            // method.
            setOnDismissListener {
                val widget = getActivity() as BaseActivity
                widget.hideMaskOverlay()
            }


            // showAsDropDown offsets from the anchor's bottom-left corner. x = -popupWidth + 60dp
            // moves the menu left of the anchor. y = 8dp minus the top margin puts the visible
            // container 8dp below the anchor.
            showAsDropDown(
                findViewById<View>(R.id.addCal_anchor),
                -popupWidth + DensityUtil.dpToPx(60),
                DensityUtil.dpToPx(8) - resources.getDimensionPixelOffset(R.dimen.calendar_tab_add_cal_menu_layout_margin_top)
            )
        }

        // Any running icon or menu animation is cancelled before the opening animation starts.
        clearAnimators()

        val addCalMenuLayout =
            addCalMenu?.contentView?.findViewById<LinearLayout>(R.id.container)

        val containerScaleX = ObjectAnimator.ofFloat(addCalMenuLayout, "scaleX", 0f, 1f)
        val containerScaleY = ObjectAnimator.ofFloat(addCalMenuLayout, "scaleY", 0f, 1f)
        val objectAnimator =
            ObjectAnimator.ofFloat(findViewById<IconView>(R.id.addCal), "rotation", 0f, 135f)
        val containerAlpha = ObjectAnimator.ofFloat(addCalMenuLayout, "alpha", 0f, 1f)

        // The control point y of 1.45 overshoots past 1 before settling, so the menu briefly grows
        // beyond full size while it opens.
        val pathInterpolator = PathInterpolatorCompat.create(0.45f, 1.45f, 0.8f, 1.0f)
        with(resources) {
            addCalMenuLayout?.pivotX =
                getDimensionPixelOffset(R.dimen.calendar_tab_add_cal_menu_layout_width).toFloat()
        }

        addCalMenuLayout?.pivotY = 0f
        containerAlpha.interpolator = pathInterpolator
        containerScaleX.interpolator = pathInterpolator
        containerScaleY.interpolator = pathInterpolator
        objectAnimator.interpolator = pathInterpolator
        val animatorSet = AnimatorSet()
        // 300 ms, the same value as animatorDuration but written as a literal.
        animatorSet.duration = 300L
        animatorSet.playTogether(containerAlpha, containerScaleX, containerScaleY, objectAnimator)

        animatorSet.start()
        animators.add(animatorSet)

        // Dims the activity behind the menu. The popup's dismiss listener removes the overlay
        // again.
        val widget = getActivity() as BaseActivity
        widget.showMaskOverlay(
            ContextCompat.getColor(context, R.color.G_7_5p)
        )
    }

    /**
     * One menu entry: the type sent back to the view model when it is chosen, and the title shown
     * for it.
     */
    data class AddCalDialogFeature(
        val type: Int,
        val name: String
    )
}
