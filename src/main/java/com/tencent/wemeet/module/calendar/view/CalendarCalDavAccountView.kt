/*
 * Renders a CalDAV account page from view model data and reports taps back through
 * viewModel.handle with numeric action ids. Methods marked with VMProperty ids take Variant data:
 * updateUI fills the header, the description link, the tip links and the copy labels, and stores
 * the dialog strings in fields. updatePwdToastShow reads those fields, so updateUI must run first
 * or the dialog shows empty text. updateAccountInfoView fills three rows through bindAccountRow.
 * Every view lookup goes through findCachedView.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.appbar.WCACollapsedAppBar

@WemeetModule(name = "calendar")
class CalendarCalDavAccountView constructor(
        context: Context, attrs: AttributeSet
) : CoordinatorLayout(context, attrs), MVVMStatefulView {
    companion object {}

    override val viewModelMetadata: ViewModelMetadata get() = ViewModelMetadata(56)

    @VMProperty(name = 410011)
    fun updateUI(data: Variant.Map) {
        findCachedView<WCACollapsedAppBar>(R.id.headerView).setTitle(data.getString(410030L))
        // The back action closes the hosting activity instead of popping a view.
        findCachedView<WCACollapsedAppBar>(R.id.headerView).setBackAction {
            activity.finish()
        }

        val spannableDesc = SpannableString(data.getString(410031L))
        // Only the first occurrence of "CalDAV" is linked; if the text lacks it, the description
        // is shown plain and the movement method stays unchanged.
        val caldavIndex = spannableDesc.indexOf("CalDAV")
        if (caldavIndex != -1) {
            // 6 is the length of "CalDAV", so text found at index 10 gets spans over 10 to 15,
            // since the end is exclusive.
            val indexEnd = caldavIndex + 6
            spannableDesc.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    LogRouter.writeLog(6, LogTag.defaults.name, "click caldav", null,
                            "CalendarCalDavAccountView.kt", "onClick", 60)
                    viewModel.handle(410064)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // super applies the link colour, then the underline is turned off; the
                    // ForegroundColorSpan added below sets the visible colour.
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, caldavIndex, indexEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableDesc.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.C_3)), caldavIndex, indexEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod the ClickableSpan never gets touch events; the
            // transparent highlight hides the pressed-state background.
            findCachedView<TextView>(R.id.pageDescTv).movementMethod = LinkMovementMethod.getInstance();
            findCachedView<TextView>(R.id.pageDescTv).highlightColor = Color.TRANSPARENT;
        }

        // Set in both cases, so a description without "CalDAV" still appears.
        findCachedView<TextView>(R.id.pageDescTv).text = spannableDesc

        findCachedView<TextView>(R.id.howToSyncTipsTv).text =
                data.getString(410035L)
        findCachedView<TextView>(R.id.howToSyncTipsTv).setOnClickListener {
            viewModel.handle(410065)
        }

        findCachedView<TextView>(R.id.passwordRecordTv).text =
                data.getString(410036L)
        findCachedView<TextView>(R.id.passwordRecordTv).setOnClickListener {
            viewModel.handle(410066)
        }

        // The account and server copy labels share one string and the password label gets its own;
        // bindAccountRow later overwrites all three with each row's own copy text.
        val copiedText = data.getString(410037L)
        findCachedView<TextView>(R.id.accountCopyTv).text = copiedText
        findCachedView<TextView>(R.id.serverCopyTv).text = copiedText
        findCachedView<TextView>(R.id.passwordCopyTv).text = data.getString(410038L)

        // Kept for the password dialog, which is built later in updatePwdToastShow.
        mPwdToastTitle = data.getString(410039L)
        mPwdToastDesc = data.getString(410040L)
        mPwdToastCancelBtnTitle = data.getString(410041L)
        mPwdToastConfirmBtnTitle = data.getString(410042L)
    }

    @VMProperty(name = 410009)
    fun updateAccountInfoView(dataList: Variant.List) {
        // Expects exactly three rows: account, server and password
        if (dataList.size != 3) {
            // On a wrong size the rows keep whatever they showed before.
            LogRouter.writeLog(1, LogTag.defaults.name, "error data size ${dataList.size}", null,
                    "CalendarCalDavAccountView.kt", "updateAccountInfoView", 101)
            return
        }
        dataList.forEach {
            val intent = it.asMap()
            // The row type picks the target views, not the row's position in the list; if two rows
            // share a type, the later one overwrites the earlier.
            when (intent.getInt(410019L)) {
                0 -> {
                    bindAccountRow(
                            findCachedView<WCATextView>(R.id.accountNameTitleTv),
                            findCachedView<TextView>(R.id.accountNameTv),
                            findCachedView<TextView>(R.id.accountCopyTv),
                            intent
                    )
                }
                1 -> {
                    bindAccountRow(
                            findCachedView<WCATextView>(R.id.serverNameTitleTv),
                            findCachedView<TextView>(R.id.serverNameTv),
                            findCachedView<TextView>(R.id.serverCopyTv),
                            intent
                    )
                }
                2 -> {
                    bindAccountRow(
                            findCachedView<WCATextView>(R.id.passwordNameTitleTv),
                            findCachedView<TextView>(R.id.passwordNameTv),
                            findCachedView<TextView>(R.id.passwordCopyTv),
                            intent
                    )
                }
                else -> {
                    LogRouter.writeLog(1, LogTag.defaults.name, "error account item type", null,
                            "CalendarCalDavAccountView.kt", "updateAccountInfoView", 117)
                }
            }
        }
    }

    /**
     * Copies title, value and copy label from the row map into the given views, and wires the copy
     * tap.
     */
    private fun bindAccountRow(
            textTitle: TextView,
            textVal: TextView,
            textCopy: TextView,
            map: Variant.Map
    ) {
        val title = map.getString(410016L)
        val value = map.getString(410017L)
        val copyText = map.getString(410018L)
        val itemType = map.getInt(410019L)

        textTitle.text = title
        textVal.text = value
        textCopy.text = copyText
        // Each bind replaces the previous listener, so a tap reports the item type of the latest
        // data, letting the view model tell which row was copied.
        textCopy.setOnClickListener {
            viewModel.handle(
                    410067,
                    Variant.ofLongMap(410071L to itemType)
            )
        }
    }

    /**
     * These stay empty strings until updateUI runs.
     */
    var mPwdToastTitle = ""
    var mPwdToastDesc = ""
    var mPwdToastCancelBtnTitle = ""
    var mPwdToastConfirmBtnTitle = ""

    @VMProperty(name = 410012)
    fun updatePwdToastShow(data: Variant.Map) {
        val isShow = data.getBoolean(410046L)
        // A false value only skips showing; it does not dismiss a dialog that is already open.
        if (!isShow) {
            return
        }

        val password = data.getString(410047L)
        // Every update with the flag set builds and shows a new dialog, so repeated updates can
        // stack dialogs.
        WmDialog(context).show {
            setContentView(R.layout.calendar_cal_dav_pwd_dialog_view)
            findViewById<WCATextView>(R.id.titleTv).text = mPwdToastTitle
            findViewById<WCATextView>(R.id.pwdDesc).text = mPwdToastDesc
            findViewById<WCATextView>(R.id.pwdTv).text = password
            positiveBtn(mPwdToastConfirmBtnTitle, true) { _, _ ->
                viewModel.handle(410063)
            }
            negativeBtn(mPwdToastCancelBtnTitle, true) { _, _ ->
                viewModel.handle(410062)
            }
        }
    }

    /**
     * Maps a view id to its looked-up view; entries are never removed for the life of this view.
     */
    private val viewCache = HashMap<Int, View>()
    /**
     * The first call for an id runs findViewById and stores the result, and later calls return the
     * stored view; the cast to T is unchecked, so a wrong type surfaces at the call site.
     */
    private inline fun <reified T : View> findCachedView(id: Int): T = viewCache.getOrPut(id) { findViewById(id) } as T
}
