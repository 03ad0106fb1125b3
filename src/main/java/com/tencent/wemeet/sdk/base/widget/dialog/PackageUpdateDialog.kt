/*
 * Adapts CustomDialog for package updates: the overridden setContentView hides the generic title,
 * shows the update content block and makes the feature description scrollable. The two setters
 * fill in the version and description text and return the dialog for chaining. They must run after
 * setContentView, because a view that is not found fails the !! check.
 */
package com.tencent.wemeet.sdk.base.widget.dialog

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.tencent.wemeet.sdk.R

class PackageUpdateDialog(ctx: Context, themeResId: Int) : CustomDialog(ctx, themeResId) {

    override fun getBackgroundColorId(): Int {
        return R.color.dialog_gaussian_blur_background
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        findViewById<TextView>(R.id.tvDialogTitle)!!.isGone = true
        findViewById<View>(R.id.dialogContentPackageUpdateInclude)!!.isVisible = true
        findViewById<TextView>(R.id.tvFeatureDescription)!!.movementMethod =
            ScrollingMovementMethod.getInstance()
    }

    fun setVersionText(text: String): PackageUpdateDialog {
        findViewById<TextView>(R.id.tvPackageVersion)!!.text = text
        return this
    }

    fun setFeatureDescription(text: String): PackageUpdateDialog {
        findViewById<TextView>(R.id.tvFeatureDescription)!!.text = text
        return this
    }
}
