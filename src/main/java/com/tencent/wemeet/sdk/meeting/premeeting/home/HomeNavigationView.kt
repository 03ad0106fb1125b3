/*
 * Home-screen layout bound to a view model: methods tagged with VMProperty numbers receive the
 * view model's values and turn them into UI actions, such as showing the WeChat binding view, a
 * toast for an action error, or a navigation. Navigation is chosen from the action code together
 * with the scheme URL, and it goes through either the view's context or the hosting HomeActivity.
 * Child items come from the template stub found by id, so the inflated layout must contain that
 * id.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.LayoutTemplateStub
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMViewGroupWithTemplateView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.meeting.premeeting.wechat.view.BindWeChatView
import com.tencent.wemeet.sdk.modules.navigateGlobally
import com.tencent.wemeet.sdk.uikit.tip.TipDialogHelper
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class HomeNavigationView constructor(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs), View.OnClickListener,
    MVVMViewGroupWithTemplateView<HomeNavigationView> {

    override val viewModelMetadata get() = ViewModelMetadata(13)
    /**
     * Looked up on every access rather than cached, so it always reflects the layout currently
     * inflated into this view.
     */
    override val childViewLayoutTemplate: LayoutTemplateStub get() = findViewById<LayoutTemplateStub>(R.id.buttonItem)
    override fun onClick(view: View) {
    }

    @VMProperty(name = 460117)
    fun needBindWechat(data: Boolean) {
        // A false value does nothing here; the binding view is shown but never hidden by this
        // property.
        if (data) {
            findViewById<BindWeChatView>(R.id.bindWeChatView).show()
        }
    }

    @VMProperty(name = 460115)
    fun handleActionError(newValue: Variant.Map) {
        // If the "param" map or its "error_msg" string is missing, no toast appears; the
        // application context is used, so the toast does not depend on this view's activity.
        newValue.getMap("param")?.getString("error_msg")?.let { error_msg ->
            TipDialogHelper.makeText(AppGlobals.getApplication(), error_msg, 0).show()
        }
    }

    @VMProperty(name = 460114)
    fun doNavigationInternal(newValue: Variant.Map) {
        val action = newValue.getInt("action")
        val scheme = newValue.getString("scheme_url")
        Logger.log(
            7, "Log", "action = $action, scheme_url = $scheme, params = $newValue", null,
            "HomeActivity.kt", "doNavigationInternal", 94
        )
        // Only actions 1 and 3 navigate; any other action code is logged and otherwise ignored.
        when (action) {
            1, 3 -> {
                val redirectUrl = newValue.getMap("append_param")?.getOrNull("redirect_url")
                Logger.log(
                    7, "Log", "redirectUrl = $redirectUrl, append_param = ${newValue.getOrNull("append_param")}", null,
                    "HomeActivity.kt", "doNavigationInternal", 99
                )
                // A login scheme with a valid redirect_url goes to the guide page instead, and the
                // redirect URL travels along as a string. A login scheme without a valid redirect
                // falls through to the activity branch below.
                if (scheme == "wemeet://page/login" && redirectUrl != null && redirectUrl.isValid()) {
                    context.navigateGlobally(
                        "wemeet://page/guide",
                        Variant.ofMap("redirect_url" to redirectUrl.asString())
                    )
                } else if (scheme == "wemeet://page/premeeting/schedule_select") {
                    // Schedule selection goes through the view's own context rather than the
                    // activity.
                    context.navigateGlobally(scheme)
                } else {
                    (getActivity() as HomeActivity).navigateGlobally(scheme)
                }
            }
        }
    }
}
