package com.tencent.wemeet.module.calendarevent.view.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment as BaseDialogFragment
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BaseBottomSheetFragment

internal class CalendarTaskDateSelectDialog() : BaseBottomSheetFragment() {
    private lateinit var viewModel: StatefulViewModel

    // The variant is kept in the arguments, so the fragment that Android rebuilds with no
    // arguments after a rotation or a process restore can still lay out its dates. That fragment
    // has no view model, but it is never shown (the base saves the sheet as not shown); the view
    // model's next ask shows a new one.
    constructor(viewModel: StatefulViewModel, variant: Variant.Map) : this() {
        this.viewModel = viewModel
        arguments = Bundle().apply { putParcelable(ARG_VARIANT, variant.variant) }
    }

    /**
     * Returns the view model given to the constructor.
     */
    fun getViewModel() = viewModel
    fun getVariant(): Variant.Map = requireArguments().getParcelable<Variant>(ARG_VARIANT)!!.asMap()

    companion object {
        fun show(
            host: BaseDialogFragment.BottomSheetHost,
            viewModel: StatefulViewModel,
            param: Variant.Map,
            dismissListener: BaseBottomSheetFragment.Callback
        ) {
            val fragmentManager = host.getBaseActivity().supportFragmentManager
            // Do nothing while this dialog is already showing
            val existing = fragmentManager.findFragmentByTag("view_calendar_task_date_select") as? BaseDialogFragment
            // A tagged fragment whose dialog is null or not showing does not block a new one from
            // being added.
            if (existing != null) {
                val existingDialog = existing.dialog
                // Already visible, so a second instance is not stacked on top.
                if (existingDialog != null && existingDialog.isShowing) {
                    return
                }
            }
            // Hide the topmost bottom sheet before showing this one
            val topFragment = host.getBaseActivity().supportFragmentManager.fragments
                .lastOrNull { it is BaseDialogFragment }
            (topFragment as? BaseBottomSheetFragment)?.dialog?.hide()
            val transaction = fragmentManager.beginTransaction()
            // Each show creates a new fragment bound to the given view model and a copy() of
            // param.
            val dialog = CalendarTaskDateSelectDialog(viewModel, param.copy())
            dialog.setCallback(dismissListener)
            // The tag must match the one looked up above, or the already-showing check never finds
            // this dialog.
            transaction.add(dialog, "view_calendar_task_date_select").commit()
        }

        private const val ARG_VARIANT = "variant"
    }

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?): View {
        return inflater.inflate(
            R.layout.calendar_task_date_select_dialog_view,
            parent,
            true
        ).also {
            it as CalendarTaskDateSelectDialogView
            it.bindDialog(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
