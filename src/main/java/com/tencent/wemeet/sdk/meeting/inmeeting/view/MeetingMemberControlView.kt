/*
 * Shows a horizontal bar of member-control buttons driven by a view model, whose property
 * callbacks, keyed by numeric ids, deliver maps that rebuild the buttons, toggle visibility or
 * open an invite dialog. renderButtons rebuilds every child from two lists. Each control button
 * sends its own action id and map back to the view model's handle, while the first entry of the
 * "more" list becomes one button that opens an action sheet listing the remaining entries.
 * createButton inflates each button, picks its style from a numeric type and sizes it by
 * orientation, and setButtonHeight can resize all children later. The hands-up update only logs
 * its values.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wemeet.ktextensions.children
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetHelper
import com.tencent.wemeet.sdk.display.Dimens
import com.tencent.wemeet.sdk.share.invite.InviteDialog
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class MeetingMemberControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    /**
     * Holds the most recent invite dialog; each showInviteDialog call replaces it with a new
     * instance.
     */
    private var actionSheet: InviteDialog? = null

    @VMProperty(name = 240062)
    fun onUiDataUpdate(newValue: Variant.Map) {
        Logger.log(7, "Log", "ui_data $newValue", null, "MeetingMemberControlView.kt", "onUiDataUpdate", 42)
        // renderButtons keeps both lists inside click listeners, so they are read again when a
        // button is tapped, not only while rendering.
        renderButtons(newValue["more_button_list"].asList().copy(), newValue["control_button_list"].asList().copy())
    }

    @VMProperty(name = 240063)
    fun onHandsButtonUpdate(prop: Variant.Map) {
        Logger.log(7, "Log", "handsup_button = $prop", null, "MeetingMemberControlView.kt", "onHandsButtonUpdate", 50)
        val text = prop.getString("text")
        // updateHandsupButton only logs these three values; no view is changed.
        updateHandsupButton(prop.getBoolean("hidden"), text, prop.getBoolean("loading"))
    }

    @VMProperty(name = 240061)
    fun onHiddenChanged(hidden: Boolean) {
        Logger.log(7, "Log", "MeetingMemberControlView hidden $hidden", null, "MeetingMemberControlView.kt", "onHiddenChanged", 60)
        // INVISIBLE rather than GONE keeps the bar's space in the parent layout while it is
        // hidden.
        visibility = if (hidden) View.INVISIBLE else View.VISIBLE
    }

    /**
     * The incoming value is not read; every update to this property builds and shows a new dialog,
     * passing true for landscape only when the current orientation is landscape.
     */
    @VMProperty(name = 240058)
    fun showInviteDialog(newValue: Variant) {
        val isLandscape =
            context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        actionSheet = InviteDialog(this, null, false, isLandscape)
        actionSheet?.let { dialog ->
            dialog.prepare(context)
            dialog.setTitle(resources.getString(R.string.invite_member_share_to))
            dialog.show()
        }
    }

    /**
     * Numeric view-model type this view reports through MVVMView, used when getViewModel binds it.
     */
    override val viewModelType: Int
        get() = 34

    private fun renderButtons(moreButtons: Variant.List, controlButtons: Variant.List) {
        // Rendering makes the bar visible again even if onHiddenChanged hid it earlier.
        visibility = View.VISIBLE
        // All buttons are rebuilt on each update, so earlier views and their listeners are
        // dropped.
        removeAllViews()
        for (i in 0 until controlButtons.sizeDeprecated()) {
            val button = controlButtons[i].asMap().copy()
            val type = button["type"].asInt()
            val title = button["title"].asString()
            // A missing "loading" key counts as not loading.
            val loading = if (button.has("loading")) button["loading"].asBoolean() else false

            val view = createButton(title, type, loading)
            addView(view)

            // The action id is stored in the tag and read back in the click handler, which casts
            // it to Int and passes the whole button map along with it.
            view.tag = button["action"].asInt()
            view.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val action = v.tag
                    getViewModel<StatefulViewModel>().handle(action as Int, button)
                }
            })
        }
        // Only the first "more" entry becomes a visible button, and its own action is never sent;
        // tapping it lists the entries from index 1 onward, so a list of three maps gives one
        // button and a sheet with two choices.
        if (moreButtons.isNotEmpty()) {
            val button = moreButtons[0].asMap()
            val type = button["type"].asInt()
            val view = createButton(button["title"].asString(), type, if (button.has("loading")) button["loading"].asBoolean() else false)
            addView(view)
            view.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    showActionSheet(moreButtons)
                }
            })
        }
    }

    private fun showActionSheet(buttons: Variant.List) {
        // If create returns null, the tap does nothing.
        val actionSheet = ActionSheetHelper.create(this)
        if (actionSheet != null) {
            for (index in 1 until buttons.sizeDeprecated()) {
                actionSheet.addButton(buttons[index].asMap()["title"].asString(), 0, object :
                    ActionSheet2.OnButtonClickListener {
                    override fun onClick(view: View?, position: Int, buttonInfo: ActionSheet2.ActionSheetItem?) {
                        // The loop added entries starting at index 1, so position + 1 maps a sheet
                        // position back to its list entry; position 0 reads buttons[1].
                        val button = buttons[position + 1].asMap()
                        getViewModel<StatefulViewModel>().handle(button["action"].asInt(), button)
                    }
                })
            }
            // This sheet-wide listener dismisses the sheet when a button is clicked.
            actionSheet.setOnButtonClickListener(DismissActionSheetListener(actionSheet))
            actionSheet.addCancelButton(R.string.cancel)
            actionSheet.showAnimated()
        }
    }

    private fun createButton(text: String, type: Int, loading: Boolean): View {
        val view = LayoutInflater.from(context).inflate(R.layout.block_btn_control, null)
        val btn = view.findViewById<TextView>(R.id.text)
        val loadingView = view.findViewById<View>(R.id.loading)
        btn.text = text
        val isVertical =
            context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        // Buttons are 44 dp tall in portrait and 32 dp otherwise; weight 1 splits the bar's width
        // evenly, with 7 dp side margins and 28 dp below each one.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Dimens.dpToPx(if (isVertical) 44 else 32)).also {
            it.bottomMargin = Dimens.dpToPx(28)
            it.rightMargin = Dimens.dpToPx(7)
            it.leftMargin = Dimens.dpToPx(7)
            it.weight = 1.0f
        }
        // Each created button also forces this container to match its parent's width, which
        // requires this view's own layoutParams to be set already.
        this.layoutParams = this.layoutParams.also {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Type 0 gets the filled style with white text, while types 1 to 4 share the gray
        // background and differ only in text color, with 1 and 2 identical; any other type keeps
        // the layout's defaults.
        when (type) {
            1 -> {
                view.setBackgroundResource(R.drawable.selector_gray_positive_btn)
                btn.setTextColor(context.resources.getColor(R.color.wm_tips_background_prompt))
            }
            3 -> {
                view.setBackgroundResource(R.drawable.selector_gray_positive_btn)
                btn.setTextColor(context.resources.getColor(R.color.wm_k9))
            }
            4 -> {
                view.setBackgroundResource(R.drawable.selector_gray_positive_btn)
                btn.setTextColor(context.resources.getColor(R.color.waitingRoomButtonPureBlue))
            }
            2 -> {
                view.setBackgroundResource(R.drawable.selector_gray_positive_btn)
                btn.setTextColor(context.resources.getColor(R.color.wm_tips_background_prompt))
            }
            0 -> {
                view.setBackgroundResource(R.drawable.selector_positive_btn)
                btn.setTextColor(Color.WHITE)
            }
        }
        // The root was inflated with a null parent, so it has no layout params until they are set
        // here.
        view.layoutParams = params
        if (loading) {
            loadingView.visibility = View.VISIBLE
        } else {
            loadingView.visibility = View.GONE
        }

        return view
    }


    /**
     * Uses the same 32 and 44 dp heights as createButton, but chosen from the flag passed in
     * rather than from the current orientation; only heights change.
     */
    fun setButtonHeight(isLandscape: Boolean) {
        val height = Dimens.dpToPx(if (isLandscape) 32 else 44)
        children.forEach {
            it.layoutParams.height = height
        }
    }

    private fun updateHandsupButton(hidden: Boolean, text: String?, loading: Boolean) {
        Logger.log(7, "Log", "$hidden, $text, $loading", null, "MeetingMemberControlView.kt", "updateHandsupButton", 180)
    }


    companion object
}
