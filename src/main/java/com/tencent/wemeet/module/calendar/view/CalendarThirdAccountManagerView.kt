/*
 * Shows and manages one linked calendar account on an Android screen, acting as the view half of
 * an MVVM pair. Once the layout is inflated, taps on re-login, delete, the hide switch and the
 * status box are sent to the view model as numeric action codes, and the view keeps no account
 * state of its own. The view model pushes data back through the @VMProperty methods, which refresh
 * labels and visibility, open a delete-confirm dialog or the browser, or close the host activity.
 * Confirmed deletion is a round trip: the dialog's confirm sends an action, and the screen closes
 * only when the success property arrives.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.observer.getAccountIcon
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.dialog.WmNativeDialog
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout

@WemeetModule(name = "calendar")
public class CalendarThirdAccountManagerView(context: Context, attr: AttributeSet) : LinearLayout(context, attr), MVVMStatefulView {

    /**
     * The metadata id selects which view model the framework binds to this view; `viewModel` and
     * `activity` used below depend on that binding.
     */
    override val viewModelMetadata: ViewModelMetadata
        get() = ViewModelMetadata.of(23)

    /**
     * Runs after the child views exist, so the findViewById lookups in bindClickListeners find the
     * views; binding from the constructor would find nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        val reLoginBtn = findViewById<RelativeLayout>(R.id.reLoginBtn)
        reLoginBtn.setOnClickListener {
            viewModel.handle(500048)
        }

        val deleteBtn = findViewById<RelativeLayout>(R.id.deleteBtn)
        deleteBtn.setOnClickListener {
            viewModel.handle(500049)
        }

        val hideAccountViewSwitch = findViewById<CheckedTextView>(R.id.hideAccountViewSwitch)
        hideAccountViewSwitch.setOnClickListener {
            // The switch is not toggled here, because a CheckedTextView does not flip its own
            // state on click; the visible check changes only when the view model pushes
            // setHideSystemAcccountChecked.
            viewModel.handle(500053)
        }

        val headerView = findViewById<HeaderView>(R.id.headerView)
        headerView.setLeftClickListener {
            // The header's back button closes the hosting activity directly, without telling the
            // view model.
            activity.finish()
        }
    }

    /**
     * Called with a full snapshot map each time, so every field is rewritten on each push rather
     * than patched.
     */
    @VMProperty(name = 500013)
    fun updateUiData(data: Variant.Map) {
        val accountName = data.getString(500021L)
        val type = data.getInt(500020L)
        val account = data.getString(500019L)
        val accountNameTv = findViewById<TextView>(R.id.accountNameTv)
        accountNameTv.text = accountName
        val accountIcon = findViewById<ImageView>(R.id.accountIcon)
        accountIcon.setImageDrawable(getAccountIcon(context, type))
        val showReLogin = data.getBoolean(500026L)
        // The re-login label is set only when the row is shown; when hidden, the old label stays
        // but is not visible.
        if (showReLogin) {
            findViewById<RelativeLayout>(R.id.reLoginBtn)
                .visibility = View.VISIBLE
            findViewById<TextView>(R.id.reLoginBtnTv)
                .text = data.getString(500027L)
        } else {
            findViewById<RelativeLayout>(R.id.reLoginBtn)
                .visibility = View.GONE
        }
        val deleteBtnTextString = data.getString(500024L)
        val primary = data.getString(500022L)
        val secondary = data.getString(500023L)
        // The status box is hidden only when both texts are empty; otherwise primary wins, e.g.
        // primary "" and secondary "S" shows "S", while primary "P" shows "P" whatever secondary
        // holds.
        if (primary.isEmpty() && secondary.isEmpty()) {
            findViewById<RoundCornerConstraintLayout>(R.id.statusTextBox).visibility = View.GONE
        } else {
            findViewById<RoundCornerConstraintLayout>(R.id.statusTextBox).visibility =
                View.VISIBLE
            val statusTextView = findViewById<TextView>(R.id.statusText)
            statusTextView.text = if (primary.isEmpty()) secondary else primary
            // Posting defers the read until after layout, when the parent has a measured width; a
            // 400 px parent caps the name at 300 px, leaving room for the status box beside it.
            accountNameTv.post {
                val parentCompose = accountNameTv.parent as View
                accountNameTv.maxWidth = (parentCompose.width * 0.75).toInt()
            }

            // Each update replaces the listener, so a tap uses the primary and account values from
            // the latest push: an empty primary sends 500052 with no argument, otherwise 500051
            // carries the account string.
            findViewById<RoundCornerConstraintLayout>(R.id.statusTextBox).setOnClickListener {
                if (primary.isEmpty()) {
                    viewModel.handle(500052)
                } else {
                    viewModel.handle(
                        500051,
                        Variant.ofString(account)
                    )
                }
            }
        }
        val deleteBtnTv = findViewById<TextView>(R.id.deleteBtnTv)
        deleteBtnTv.text = deleteBtnTextString
        val midText = data.getString(500025L)
        LogRouter.log(6, LogTag.defaultTag().name, "midText: $midText", null,
            "CalendarThirdAccountManagerView.kt", "updateUiData", 94)
        val headerView = findViewById<HeaderView>(R.id.headerView)
        headerView.setMiddleText(midText)
        headerView.setMiddleTextTypeface(
            Typeface.defaultFromStyle(Typeface.BOLD)
        )
    }

    /**
     * 刷新是否隐藏系统账户
     */
    @VMProperty(name = 500009)
    fun showHideSystemAcccount(show: Boolean) {
        val hideAccountViewLayout =
            findViewById<RoundCornerConstraintLayout>(R.id.hideAccountViewLayout)
        hideAccountViewLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    @VMProperty(name = 500010)
    fun setHideSystemAcccountText(text: String) {
        findViewById<TextView>(R.id.hideAccountViewTitle).text = text
    }

    @VMProperty(name = 500012)
    fun setHideSystemAcccountName(text: String) {
        // An empty name hides the label instead of leaving a blank line.
        if (text.isEmpty()) {
            findViewById<TextView>(R.id.hideAccountName).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.hideAccountName).visibility = View.VISIBLE
            findViewById<TextView>(R.id.hideAccountName).text = text
        }
    }

    /**
     * 刷新是否隐藏系统账户
     */
    @VMProperty(name = 500011)
    fun setHideSystemAcccountChecked(is_hide: Boolean) {
        findViewById<CheckedTextView>(R.id.hideAccountViewSwitch).isChecked = is_hide
    }

    /**
     * 点击删除弹出确认
     */
    @VMProperty(name = 500016)
    fun showConfirmDeleteAccountDialog(data: Variant.Map) {
        // A new dialog is built for each push; only the confirm button is given a handler, so
        // cancelling just closes it.
        val dialog = WmNativeDialog(context)
        val contentText = data.getString(500039L)
        val negativeText = data.getString(500040L)
        val positiveText = data.getString(500041L)
        LogRouter.log(6, LogTag.defaultTag().name,
            "contentText: $contentText, negativeText: $negativeText, positiveText: $positiveText ", null,
            "CalendarThirdAccountManagerView.kt", "showConfirmDeleteAccountDialog", 130)
        dialog.applyBtnsLayoutStyle(0)
        dialog.title(contentText)
        dialog.negativeBtn(negativeText)
        dialog.positiveBtn(positiveText) { _, _ ->
            LogRouter.log(6, LogTag.defaultTag().name, "confirm delete account.", null,
                "CalendarThirdAccountManagerView.kt", "invoke", 136)
            viewModel.handle(500050)
        }
        // This overload sets the confirm button's text color instead of adding a second button.
        dialog.positiveBtn(Color.parseColor("#FF434D"))
        dialog.show()
    }

    /**
     * 删除刷新成功
     */
    @VMProperty(name = 500015)
    fun onDeleteAccountSuc() {
        // The screen closes only after the view model reports the deletion done, not when confirm
        // is tapped.
        activity.finish()
    }

    /**
     * 授权提示
     */
    @VMProperty(name = 500014)
    fun showAuthorizeDialog(value: Variant.Map) {
        LogRouter.log(6, LogTag.defaultTag().name, "LoadingView showAuthorizeDialog: $value", null,
            "CalendarThirdAccountManagerView.kt", "showAuthorizeDialog", 150)
        val url = value.getString(500035L)
        // startActivity throws when no installed app can open a browsable VIEW intent for the URL;
        // the catch logs it and the user sees nothing.
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                data = Uri.parse(url)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            LogHelper.error("当前手机未安装浏览器",
                "CalendarThirdAccountManagerView.kt", "showAuthorizeDialog", 158)
        }
    }
}
