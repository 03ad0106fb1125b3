/*
 * Builds a row of host control buttons from view-model data and sends clicks back to the view
 * model with the entry's action number and entry map. Each data update clears the row and adds one
 * button per control entry. It then adds a button from the first more entry, which opens an action
 * sheet listing the other more entries. It also shows an invite dialog on request and, on
 * orientation change, resizes the buttons and rebuilds a dialog that is still showing.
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
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.ktextensions.getChildren
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetHelper
import com.tencent.wemeet.sdk.display.Dimens
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.share.invite.InviteDialog
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class MeetingHostControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    @VMProperty(name = 230026)
    fun updateUiData(newValue: Variant.Map) {
        Logger.log(7, "Log", "ui_data $newValue", null, "MeetingHostControlView.kt", "updateUiData", 44)
        // Both lists are copied before building; the more list stays captured by the more button's
        // click listener.
        val moreButtonList = newValue["more_button_list"].asList().copy()
        val controlButtonList = newValue["control_button_list"].asList().copy()
        populateButtons(moreButtonList, controlButtonList)
    }

    @VMProperty(name = 230025)
    fun onHiddenChanged(hidden: Boolean) {
        Logger.log(7, "Log", "MeetingMemberControlView hidden $hidden", null, "MeetingHostControlView.kt", "onHiddenChanged", 52)
        // INVISIBLE rather than GONE, so the row keeps its space in the parent while hidden.
        visibility = if (hidden) View.INVISIBLE else View.VISIBLE
    }


    @VMProperty(name = 230023)
    fun showInviteDialog(newValue: Variant) {
        // Kept in inviteDialog so updateLayoutForOrientation can rebuild it for the new
        // orientation.
        inviteDialog = InviteDialog(this, null, false, resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE, 2).also {
            it.attach(context)
            it.setMessage(resources.getString(R.string.invite_member_share_to_select))
            it.show()
        }
    }

    fun setControlTarget(controlTargetType: Int) {
        // The attachment check runs when the posted block executes on the main thread, so a call
        // made while no view model is attached is dropped.
        AppGlobals.postToMainThread {
            if (isViewModelAttached()) {
                getViewModel().handle(13, Variant.ofMap("control_target_type" to controlTargetType))
            }
        }
    }


    private var inviteDialog: InviteDialog? = null

    fun updateLayoutForOrientation(isLandscape: Boolean) {
        // Same 32 dp landscape and 44 dp portrait heights as createButton, applied to each current
        // child's params.
        val height = if (isLandscape) Dimens.dp(32) else Dimens.dp(44)
        getChildren().forEach {
            it.layoutParams.height = height
        }

        inviteDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
                inviteDialog = InviteDialog(this, null, false, isLandscape).also {
                    it.attach(context)
                    it.setMessage(resources.getString(R.string.invite_member_share_to_select))
                    it.show()
                }
            }
        }
    }


    private fun populateButtons(moreButtons: Variant.List, controlButtons: Variant.List) {
        // Showing the row here undoes an earlier hide from onHiddenChanged.
        visibility = View.VISIBLE
        removeAllViews()
        for (i in 0 until controlButtons.sizeDeprecated()) {
            val button = controlButtons[i].asMap().copy()
            val type = button["type"].asInt()
            val title = button["title"].asString()
            // A missing loading key counts as not loading.
            val isLoading = button.has("loading") && button["loading"].asBoolean()
            val v = createButton(title, type, isLoading)
            addView(v)
            // The tag holds the entry's action number, which the listener reads back and passes
            // with the whole entry map to the view model.
            v.tag = button["action"].asInt()
            v.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    QAPMActionInstrumentation.onClickEventEnter(v, this)
                    val tag = v.tag
                    getViewModel().handle(tag as Int, button)
                    QAPMActionInstrumentation.onClickEventExit()
                }
            })
        }

        // Only the first more entry becomes a visible button; an empty list adds no more button.
        if (moreButtons.isNotEmpty()) {
            val moreButton = moreButtons[0].asMap()
            val type = moreButton["type"].asInt()
            val title = moreButton["title"].asString()
            val isLoading = moreButton.has("loading") && moreButton["loading"].asBoolean()
            val v = createButton(title, type, isLoading)
            addView(v)
            v.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    QAPMActionInstrumentation.onClickEventEnter(v, this)
                    showActionSheet(moreButtons)
                    QAPMActionInstrumentation.onClickEventExit()
                }
            })
        }
    }

    private fun showActionSheet(buttons: Variant.List) {
        // Does nothing when no action sheet is found for this view.
        ActionSheetHelper.findActionSheet(this)?.apply {

            // Starts at 1 because entry 0 is the more button itself; the listener adds 1 to the
            // clicked index to map back to its entry.
            for (i in 1 until buttons.sizeDeprecated()) {
                val button = buttons[i].asMap()
                val title = button["title"].asString()
                addButton(title, 0, object :
                    ActionSheet2.OnButtonClickListener {
                    override fun onClick(button: View, index: Int, info: ActionSheet2.ActionSheetItem) {
                        val b = buttons[index + 1].asMap()
                        getViewModel().handle(b["action"].asInt(), b)
                    }
                })
            }
            // Registers DismissListener so a button click also dismisses the sheet with animation.
            setOnButtonClickListener(DismissListener(this))
            addCancelButton(R.string.cancel)
            showAnimated()
        }
    }


    private fun createButton(text: String, type: Int, loading: Boolean): View {
        val layout = LayoutInflater.from(context).inflate(R.layout.block_btn_control, null)
        val btn = layout.findViewById<TextView>(R.id.text)
        val loadingView = layout.findViewById<View>(R.id.loading)
        btn.text = text
        // Chosen from the orientation at creation; updateLayoutForOrientation later overrides it
        // for existing buttons.
        val height =  if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)  Dimens.dp(44) else  Dimens.dp(32)
        val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
        lp.bottomMargin = Dimens.dp(28)
        lp.rightMargin = Dimens.dp(4)
        lp.leftMargin = Dimens.dp(4)
        // Weight 1 lets the buttons share spare space in this LinearLayout.
        lp.weight = 1f

        // Widens this view to match its parent on every button built, which expects its layout
        // params to be set already.
        this.layoutParams = this.layoutParams.also { it.width = ViewGroup.LayoutParams.MATCH_PARENT }


        // Types 1 and 2 look the same; a type outside 0 to 4 keeps the inflated layout's own
        // background and text colour.
        if (type == 0) {
            layout.setBackgroundResource(R.drawable.selector_positive_btn)
            btn.setTextColor(
                Color.WHITE
            )
        } else if (type == 1) {
            layout.setBackgroundResource(R.drawable.selector_gray_positive_btn)
            btn.setTextColor(
                context.resources.getColor(R.color.wm_tips_background_prompt)
            )
        } else if (type == 2) {
            layout.setBackgroundResource(R.drawable.selector_gray_positive_btn)
            btn.setTextColor(
                context.resources.getColor(R.color.wm_tips_background_prompt)
            )

        } else if (type == 3) {
            layout.setBackgroundResource(R.drawable.selector_gray_positive_btn)
            btn.setTextColor(context.resources.getColor(R.color.wm_k9))

        } else if (type == 4) {
            layout.setBackgroundResource(R.drawable.selector_gray_positive_btn)
            btn.setTextColor(context.resources.getColor(R.color.waitingRoomButtonPureBlue))
        }

        layout.layoutParams = lp

        // The loading indicator is either shown or removed from layout.
        if (loading) {
            loadingView.visibility = View.VISIBLE
        } else {
            loadingView.visibility = View.GONE
        }
        return layout
    }

    override val viewModelType: Int get() {
        return 79
    }

    companion object
}
