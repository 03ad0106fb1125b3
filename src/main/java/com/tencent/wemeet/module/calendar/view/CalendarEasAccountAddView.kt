/*
 * Form view for adding an EAS account. User input goes out to the view model as numbered events,
 * and view model state comes back through the VMProperty-annotated methods, which set hints,
 * texts, enablement, focus and tip messages. onFinishInflate wires up the login button, the three
 * text fields with their watchers and focus listeners, the password eye toggle and the header's
 * back action. All error and help tips go through showTipsText, where an empty string hides the
 * tip. The only state kept in the view itself is whether the password is shown as plain text.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.text.Selection
import android.text.method.PasswordTransformationMethod
import android.text.method.SingleLineTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.button.WCAButton
import com.tencent.wemeet.uicomponent.setTint

@WemeetModule(name = "calendar")
class CalendarEasAccountAddView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), View.OnClickListener, MVVMStatefulView {

    /**
     * False means the password is masked. Each tap on the eye icon flips it, so the first tap
     * reveals the text.
     */
    var passwordEyeOpen = false

    /**
     * Builds a new metadata object with the fixed value 22 on every read.
     */
    override val viewModelMetadata: ViewModelMetadata get() {
        return ViewModelMetadata(22)
    }

    override fun onFinishInflate() {
        // Runs after all children are inflated, so the findViewById lookups in the init calls
        // below can find their views.
        super.onFinishInflate()
        initLoginButton()
        initEditTexts()
        initPasswordEyeToggle()
        findViewById<HeaderView>(R.id.headerView).setLeftClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                QAPMActionInstrumentation.onClickEventEnter(view, this)
                // Back in the header closes the hosting activity without sending anything to the
                // view model.
                getActivity().finish()
                QAPMActionInstrumentation.onClickEventExit()
            }
        })
    }

    fun initLoginButton() {
        // This view is the click listener, so taps go to onClick, which checks the id.
        findViewById<WCAButton>(R.id.easLoginBtn).setOnClickListener(this)
    }

    fun initEditTexts() {
        findViewById<EditText>(R.id.easAccountEt).apply {
            // The watcher gets the same EditText it observes so it can restyle that field's paint.
            addTextChangedListener(AccountTextWatcher(this, this@CalendarEasAccountAddView))
            setOnFocusChangeListener { _, hasFocused ->
                if (!hasFocused) getViewModel().handle(480041)
            }
                 }
        findViewById<EditText>(R.id.easPasswordEt).apply {
            addTextChangedListener(PasswordTextWatcher(this,this@CalendarEasAccountAddView))
            setOnFocusChangeListener { _, hasFocused ->
                if (!hasFocused) getViewModel().handle(480042)
            }
        }

        findViewById<EditText>(R.id.easServerAddressEt).apply {
            // The server address field reports only text changes and has no focus listener.
            addTextChangedListener(ServerAddressTextWatcher(this,this@CalendarEasAccountAddView))
        }
    }

    fun initPasswordEyeToggle(){
        findViewById<IconView>(R.id.esaPasswordEyeImg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                QAPMActionInstrumentation.onClickEventEnter(view, this)
                // Flips the flag first, then picks the icon and transformation for the new state.
                // True shows plain single-line text and false masks it.
                passwordEyeOpen = !passwordEyeOpen
                if(passwordEyeOpen){
                    findViewById<IconView>(R.id.esaPasswordEyeImg).setImageResource(R.drawable.wca_icon_wenjing_kai)
                    findViewById<EditText>(R.id.easPasswordEt).transformationMethod = SingleLineTransformationMethod.getInstance()
                }else{
                    findViewById<IconView>(R.id.esaPasswordEyeImg).setImageResource(R.drawable.wca_icon_yulan_guan)
                    findViewById<EditText>(R.id.easPasswordEt).transformationMethod = PasswordTransformationMethod.getInstance()
                }
                //让光标始终在密码末尾
                val editable = findViewById<EditText>(R.id.easPasswordEt).text
                Selection.setSelection(editable, editable.length)
                QAPMActionInstrumentation.onClickEventExit()
            }
        })
    }

    @VMProperty(name = 480020)
    fun loadUiData(data: Variant.Map) {
        LogHelper.log("loadUiData $data", "CalendarEasAccountAddView.kt", "loadUiData", 144)
        // Hints, header subtext and button label come from keys 480024 to 480027 of the map.
        findViewById<EditText>(R.id.easAccountEt).hint = data.getString(480024L)
        findViewById<EditText>(R.id.easPasswordEt).hint = data.getString(480025L)
        findViewById<HeaderView>(R.id.headerView).setLeftBottomSubText(data.getString(480027L))

        val showServerAddress =  data.getBoolean(480028L)
        // The server address field is shown only when key 480028 is true.
        findViewById<EditText>(R.id.easServerAddressEt).setVisible(showServerAddress)

        findViewById<WCAButton>(R.id.easLoginBtn).text = data.getString(480026L)
    }

    @VMProperty(name = 480010)
    fun updateAccountEditEnable(params: Variant) {
        val state = params.asBoolean()
        // When false, the user cannot edit the account field, but setText from
        // updateAccountNameText still changes it.
        findViewById<EditText>(R.id.easAccountEt).isEnabled = state
    }

    @VMProperty(name = 480009)
    fun updateAccountNameText(params: Variant) {
        val state = params.asString()
        // setText fires AccountTextWatcher, so the view model receives 480043 carrying the text it
        // just pushed.
        findViewById<EditText>(R.id.easAccountEt).setText(state)
    }

    @VMProperty(name = 480018)
    fun updateServerAddressEtPlaceHolder(data: Variant){
        val hint = data.asString()
        findViewById<EditText>(R.id.easServerAddressEt).hint = hint
    }


    @VMProperty(name = 480011)
    fun updateServerAddressText(params: Variant) {
        val state = params.asString()
        // Likewise fires ServerAddressTextWatcher, which sends a 480045 event.
        findViewById<EditText>(R.id.easServerAddressEt).setText(state)
    }

    @VMProperty(name = 480019)
    fun focusPasswordEdit() {
        // Moving focus here takes it from whichever field held it. If that was the account field,
        // its focus listener sends 480041.
        findViewById<EditText>(R.id.easPasswordEt).requestFocus()
    }

    @VMProperty(name = 480013)
    fun showAccountErrorTips(data: Variant) {
        val tips = data.asString()
        // Logged at level 6 on the default tag before the tip is shown.
        LogHelper.log(6, LogTag.getDefault().getName(), "tips: $tips", null, "CalendarEasAccountAddView.kt", "showAccountErrorTips", 189)
        // The view model clears a tip by sending an empty string, which hides the TextView.
        showTipsText(findViewById(R.id.easAccountErrorTips), tips)
    }

    @VMProperty(name = 480014)
    fun showPasswordErrorTips(data: Variant) {
        val tips = data.asString()
        LogHelper.log(6, LogTag.getDefault().getName(), "tips: $tips", null, "CalendarEasAccountAddView.kt", "showPasswordErrorTips", 196)
        showTipsText(findViewById(R.id.easPasswordErrorTips), tips)
    }

    @VMProperty(name = 480015)
    fun showServerAddressErrorTips(data: Variant) {
        val tips = data.asString()
        LogHelper.log(6, LogTag.getDefault().getName(), "tips: $tips", null, "CalendarEasAccountAddView.kt", "showServerAddressErrorTips", 203)
        showTipsText(findViewById(R.id.easServerAddressErrorTips), tips)
    }

    @VMProperty(name = 480017)
    fun showAddResultErrorTips(data: Variant) {
        val tips = data.asString()
        LogHelper.log(6, LogTag.getDefault().getName(), "tips: $tips", null, "CalendarEasAccountAddView.kt", "showAddResultErrorTips", 210)
        showTipsText(findViewById(R.id.easAddResultErrorTips), tips)
    }

    @VMProperty(name = 480016)
    fun showServerAddressHelpTips(data: Variant) {
        val tips = data.asString()
        LogHelper.log(6, LogTag.getDefault().getName(), "tips: $tips", null, "CalendarEasAccountAddView.kt", "showServerAddressHelpTips", 217)
        // The help tip follows the same show and hide rule as the error tips.
        showTipsText(findViewById(R.id.easTencentAddressTips), tips)
    }

    fun showTipsText(view: TextView, tips:String){
        // Example: "" sets GONE, which frees the tip's layout space but leaves the old text in
        // place. "Wrong password" sets VISIBLE and replaces the text.
        if(tips.isEmpty()){
            view.visibility = View.GONE
        }else{
            view.visibility = View.VISIBLE
            view.text = tips
        }
    }

    override fun onClick(v: View) {
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        LogHelper.log("click by ${v.id}", "CalendarEasAccountAddView.kt", "onClick", 134)
        // In this view, only the login button registers this listener, so other ids get just the
        // log line.
        if(v.id == R.id.easLoginBtn){
            submitLogin()
        }
        QAPMActionInstrumentation.onClickEventExit()
    }

    fun submitLogin() {
        // Sends 480046 with no payload. Field contents reach the view model only through the
        // watcher events.
        getViewModel().handle(480046)
    }

    /**
     * 登录按钮可用性状态
     */
    @VMProperty(name = 480012)
    fun onEasLoginBtnStatus(data: Variant) {
        val enable = data.asBoolean()
        LogHelper.log("enable: $enable", "CalendarEasAccountAddView.kt", "onEasLoginBtnStatus", 129)
        // A disabled button delivers no clicks, so submitLogin cannot run until the view model
        // enables it.
        findViewById<WCAButton>(R.id.easLoginBtn).isEnabled = enable
    }

    @VMProperty(name = 480021)
    fun updateBottomHelpTips(data: Variant){
        val map = data.asMap()
        val visibility = map.getBoolean(480032L)
        findViewById<ConstraintLayout>(R.id.bottomHelpTipsLayout).setVisible(visibility)
        // When hidden, the earlier text, colors and click listener stay as they were.
        if(!visibility) return
        val tips = map.getString(480033L)
        // The icon and the text share one color, G_6 from resources.
        val normalColor = ContextCompat.getColor(context, R.color.G_6)
        val clickId = map.getInt(480034L)
        findViewById<IconView>(R.id.bottomHelpTipsIcon).setTint(normalColor)
        findViewById<TextView>(R.id.bottomHelpTipsTv).setTextColor(normalColor)
        findViewById<TextView>(R.id.bottomHelpTipsTv).text = tips
        // Each visible update installs a new listener carrying this call's clickId, replacing the
        // previous one.
        findViewById<ConstraintLayout>(R.id.bottomHelpTipsLayout).setOnClickListener(BottomHelpTipsClickListener(clickId,this))
    }

}
