/*
 * Inflates a meeting code and password form and forwards each user action to the bound view model
 * as a numeric command, with typed text wrapped in a Variant. Every meeting code edit sends the
 * full text to the view model and switches visibility locally: a non-empty code reveals the submit
 * button and hides the label and the clickable row beneath it, and clearing the code brings them
 * back. Label texts and hints arrive from the view model through updateUiData. A layout transition
 * on contentView animates these visibility changes and returns focus to the code field when each
 * one finishes.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit

import android.animation.LayoutTransition
import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.view.setVisible
import kotlinx.android.synthetic.main.calendar_event_meeting_edit_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarEventMeetingEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr),
    MVVMView<StatefulViewModel> {

    override val viewModelType: Int
        get() = 16

    init {
        // Children are inflated in the constructor so the synthetic view references exist;
        // onFinishInflate, where all listeners are wired, runs only when this view is itself
        // inflated from XML.
        inflate(context, R.layout.calendar_event_meeting_edit_view, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Submit starts hidden and is shown only while the meeting code is non-empty.
        headerLayout.findViewById<View>(R.id.submitButton).setVisible(false)
        headerLayout.setBackAction {
            viewModel.handle(970029)
        }
        headerLayout.setSubmitAction {
            viewModel.handle(970030)
        }

        etMeetingCode.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                val txt = s.toString()
                // INVISIBLE rather than GONE keeps the clear button's space reserved, so the field
                // width does not change as text appears.
                btnMeetingCodeClear.visibility = if (txt.isNotEmpty()) VISIBLE else INVISIBLE
                // The whole current text is sent on every change, including the empty string after
                // a clear.
                viewModel.handle(
                    970026,
                    Variant.ofAny(txt)
                )
                headerLayout.findViewById<View>(R.id.submitButton).setVisible(txt.isNotEmpty())
                // The password row is made visible on any code edit, even one that leaves the code
                // empty, and nothing here hides it again.
                layoutMeetingPassword.setVisible(true)
                // Typing "1" hides the label and row; deleting back to "" shows them again.
                tvMeetingLabel.setVisible(txt.isEmpty())
                layoutTencentMeeting.setVisible(txt.isEmpty())
            }
        })
        etMeetingPassword.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                val txt = s.toString()
                btnMeetingPasswordClear.visibility = if (txt.isNotEmpty()) VISIBLE else INVISIBLE
                viewModel.handle(
                    970027,
                    Variant.ofAny(txt)
                )
            }
        })
        // setText("") fires the watcher above, so a clear also resets the buttons and notifies the
        // view model.
        btnMeetingCodeClear.setOnClickListener {
            etMeetingCode.setText("")
        }
        btnMeetingPasswordClear.setOnClickListener {
            etMeetingPassword.setText("")
        }
        layoutTencentMeeting.setOnClickListener {
            viewModel.handle(970028)
        }

        // Zero start delays make the appear and disappear animations begin without waiting.
        contentView.layoutTransition = LayoutTransition().apply {
            setStartDelay(LayoutTransition.APPEARING, 0)
            setStartDelay(LayoutTransition.DISAPPEARING, 0)
            // Give the meeting code field focus once a layout change has finished animating.
            addTransitionListener(object : LayoutTransition.TransitionListener {
                override fun endTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
                    etMeetingCode.requestFocus()
                }

                override fun startTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {}
            })
            // Keeps the animation inside contentView instead of also animating the layout changes
            // of its parents.
            setAnimateParentHierarchy(false)
        }
    }

    // Bound to view-model property 970009; each map key fills one label text or hint.
    @VMProperty(name = 970009)
    fun updateUiData(uiData: Variant.Map) {
        tvMeetingLabel.text = uiData.getString(970012L)
        tvTencentMeetingPlaceholder.text = uiData.getString(970017L)
        tvMeetingManualLabel.text = uiData.getString(970013L)
        etMeetingCode.hint = uiData.getString(970014L)
        etMeetingPassword.hint = uiData.getString(970015L)
    }
}
