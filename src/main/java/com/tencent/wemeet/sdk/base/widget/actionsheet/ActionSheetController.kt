package com.tencent.wemeet.sdk.base.widget.actionsheet

import android.app.Activity
import android.view.View
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.base.BaseActivity

/**
 * Holds the action sheets of one BaseActivity (its actionSheetController) and reuses them: a view
 * gets back the sheet that is showing for it, so the call that hides a sheet reaches the one that
 * was shown; otherwise the first sheet that is not showing is cleared and handed out, or a new one.
 */
class ActionSheetController {

    private val sheets = ArrayList<ActionSheet>()

    fun obtain(activity: Activity, view: MVVMView<*>?): ActionSheet {
        sheets.firstOrNull { it.isShowing && !it.isDismissing && view != null && it.mvvmView === view }?.let {
            return it
        }
        val sheet = sheets.firstOrNull { !it.isShowing } ?: ActionSheet(activity, false, false).also { sheets.add(it) }
        sheet.init(view)
        return sheet
    }

    /**
     * Closes every sheet at once, without the slide-out.
     */
    fun dismissAll() {
        sheets.filter { it.isShowing }.forEach { it.dismiss() }
    }

    companion object {
        /**
         * The sheet for a view inside a BaseActivity; null when the view has no such activity.
         */
        @JvmStatic
        fun obtain(view: MVVMView<*>): ActionSheet? {
            val activity = (view as? View)?.context?.asActivity() as? BaseActivity ?: return null
            return activity.actionSheetController.obtain(activity, view)
        }

        // The same lookup, under each name that the callers use.
        @JvmStatic fun create(view: MVVMView<*>) = obtain(view)
        @JvmStatic fun from(view: MVVMView<*>) = obtain(view)
        @JvmStatic fun findActionSheet(view: MVVMView<*>) = obtain(view)
        @JvmStatic fun getActionSheet(view: MVVMView<*>) = obtain(view)
        @JvmStatic fun obtainActionSheet(view: MVVMView<*>) = obtain(view)

        /**
         * A sheet bound to no view, for callers that have only the activity.
         */
        @JvmStatic
        fun obtainSheet(activity: Activity?): ActionSheet? {
            val baseActivity = activity as? BaseActivity ?: return null
            return baseActivity.actionSheetController.obtain(baseActivity, null)
        }
    }
}

/**
 * ActionSheetController's lookups under the names some callers use
 * (ActionSheetHelper.createActionSheet(view), ActionSheets.get(view), ...).
 */
object ActionSheetHelper {
    @JvmStatic fun create(view: MVVMView<*>) = ActionSheetController.obtain(view)
    @JvmStatic fun createActionSheet(view: MVVMView<*>) = ActionSheetController.obtain(view)
    @JvmStatic fun find(view: MVVMView<*>) = ActionSheetController.obtain(view)
    @JvmStatic fun findActionSheet(view: MVVMView<*>) = ActionSheetController.obtain(view)
    @JvmStatic fun getActionSheet(view: MVVMView<*>) = ActionSheetController.obtain(view)
}

object ActionSheets {
    @JvmStatic fun get(view: MVVMView<*>) = ActionSheetController.obtain(view)
}
