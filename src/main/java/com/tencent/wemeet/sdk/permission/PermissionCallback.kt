package com.tencent.wemeet.sdk.permission

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel

/**
 * A permission request that a view's view model asked for: [params] names the permission
 * ("permission") and the texts of the explaining dialog ("title", "rationale", "settings_tips",
 * "positive", "negative"; "force_rationale" to always explain first). The view model is told
 * when the explaining dialog closes ([dismissAction]) and which of its buttons was used
 * ([dialogAction]); the result goes to [onPermissionGranted] / [onPermissionDenied].
 */
abstract class PermissionCallback(
    private val view: MVVMView<StatefulViewModel>,
    private val params: Variant.Map,
    private val dismissAction: Int,
    private val dialogAction: Int
) : PermissionRequest() {

    abstract fun onPermissionGranted(permission: String)

    open fun onPermissionDenied(permission: String, rationale: Boolean) {}

    override val groupName: String
        get() = text("permission")

    override fun onGranted(name: String) = onPermissionGranted(name)

    override fun onDenied(name: String, forever: Boolean) = onPermissionDenied(name, forever)

    override fun dismiss() {
        if (view.isViewModelAttached()) {
            view.viewModel.handle(dismissAction)
        }
    }

    override fun getPermissionName(resId: Int): String? = when (resId) {
        0 -> text("title")
        1 -> text("positive")
        2 -> text("negative")
        3 -> text("settings_tips")
        4 -> text("rationale")
        else -> null
    }?.takeIf { it.isNotEmpty() }

    override fun showMessageRes(resId: Int) {
        if (view.isViewModelAttached()) {
            view.viewModel.handle(dialogAction, Variant.ofInt(resId))
        }
    }

    override fun isForceShowRationale() = params.has("force_rationale") && params.getBoolean("force_rationale")

    override fun release() {}

    private fun text(key: String) = if (params.has(key)) params.getString(key) else ""
}
