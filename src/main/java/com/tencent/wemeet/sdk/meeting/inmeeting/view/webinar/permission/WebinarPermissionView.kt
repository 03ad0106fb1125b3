/*
 * Shows a list of items, each decided by a string id, and lets the user grant or deny them one at
 * a time or all at once. Every user action goes to the view model as a numbered command with a
 * Variant payload. The view model pushes back three bound properties: label texts, the list
 * contents, and a map that either enables the bulk buttons or shows a notice in their place.
 * Per-item decisions arrive from the list through the PermissionHandler callback and are forwarded
 * unchanged. Panel open and close events are also reported.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.permission

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BottomSheetContent
import com.tencent.wemeet.sdk.view.setVisible

@WemeetModule(name = "app")
class WebinarPermissionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel>, BottomSheetContent,
    WebinarPermissionRecyclerView.PermissionHandler {

    override val viewModelType: Int = 197

    init {
        inflate(context, R.layout.webinar_permission_view, this)

        findViewById<WebinarPermissionRecyclerView>(R.id.webinarPermissionList).also {
            // Registering this view as the handler is what routes per-item decisions from the list
            // into onPermissionResult.
            it.setPermissionHandler(this)
        }

        // true accepts all, false rejects all
        findViewById<TextView>(R.id.acceptAll).setOnClickListener {
            viewModel.handle(610059, Variant.ofBoolean(true))
        }
        findViewById<TextView>(R.id.rejectAll).setOnClickListener {
            viewModel.handle(610059, Variant.ofBoolean(false))
        }
    }

    override fun getPanelBackButton(): View =
        findViewById<ImageView>(R.id.webinar_back)

    override fun getPanelCloseButton(): View =
        findViewById<ImageView>(R.id.webinar_close)

    // tells the view model whether the panel is shown
    override fun onPanelOpened() {
        viewModel.handle(610060, Variant.ofBoolean(true))
    }

    override fun onPanelClosed() {
        // Unlike onPanelOpened, this checks isViewModelAttached first and sends nothing when no
        // view model is bound.
        if(isViewModelAttached()) {
            viewModel.handle(610060, Variant.ofBoolean(false))
        }
    }


    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Runs after super so the viewModel accessor is usable, then requests the initial state
        // once per attach.
        viewModel.handle(610061)
    }

    @VMProperty(name = 610009)
    fun onUIUpdate(data: Variant.Map) {
        findViewById<TextView>(R.id.title).text = data.getString(610018L)
        findViewById<TextView>(R.id.acceptAll).text = data.getString(610019L)
        findViewById<TextView>(R.id.rejectAll).text = data.getString(610020L)
    }

    @VMProperty(name = 610010)
    fun onListUpdate(list: Variant.List) {
        findViewById<WebinarPermissionRecyclerView>(R.id.webinarPermissionList).submitList(list.copy())
    }

    @VMProperty(name = 610015)
    fun onMapUpdate(data: Variant.Map) {
        // One flag drives both controls: true enables both bulk buttons and hides the notice and
        // its background; false disables the buttons and shows the notice.
        val enabled = data.getBoolean(610051L)

        findViewById<TextView>(R.id.acceptAll).also {
            it.isEnabled = enabled
        }
        findViewById<TextView>(R.id.rejectAll).also {
            it.isEnabled = enabled
        }

        findViewById<TextView>(R.id.webinarNoPermissionApplyBg).also {
            it.setVisible(!enabled)
        }
        findViewById<TextView>(R.id.webinarNoPermissionApply).also {
            it.setVisible(!enabled)
        }

        findViewById<TextView>(R.id.webinarNoPermissionApply).also {
            // The notice text is set on every update, even while the notice is hidden.
            it.text = data.getString(610052L)
        }
    }

    override fun onPermissionResult(id: String, granted: Boolean) {
        // Sends the item id and the decision together in one map, keyed 610070 and 610071.
        viewModel.handle(610067, Variant.ofLongMap(
            610070L to id,
            610071L to granted
        ))
    }
}
