/*
 * Binds a watermark settings screen to a StatefulViewModel of type 155. The view model pushes a
 * Variant.Map through property 803, and onUiDataUpdate applies it to texts, visibility, enabled
 * state and the selected style. Clicks go back to the view model as handle calls 853, 854, 857 and
 * 858. onFinishInflate reads the host activity's intent extras into initParams and wires the
 * listeners, and onViewModelAttached forwards non-empty params with 860. selectedStyle is written
 * only by updates and read by clicks, while bubbleHelper's bubble state is shared by the touch
 * overrides, onLayout and handleBack.
 */
package com.tencent.wemeet.sdk.meeting.settings

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.ktextensions.setRightCompoundDrawablesWithIntrinsicBounds
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.view.TopBubbleView
import com.tencent.wemeet.sdk.util.DensityUtil

@WemeetModule(name = "app")
class ScreenShareWaterMarkView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), View.OnClickListener, MVVMView<StatefulViewModel> {

    /**
     * Holds 0 or 1, copied from key 809 on the last update. It starts at 0, so before any update a
     * tap on the single layout sends nothing.
     */
    private var selectedStyle: Int = 0
    /**
     * Set from keys 820 and 821 earlier in the same update, before the style switch reads them, so
     * the preview caption always comes from the current map.
     */
    private var singleStyleText = ""
    private var multiStyleText = ""
    /**
     * One controller for the multi-row help bubble. The help icon shows it, handleBack closes it,
     * any touch reaching onTouchEvent hides it, and onLayout repositions it.
     */
    private val bubbleHelper = TopBubbleView.Controller()

    // 从 intent extras 读取的初始参数
    private var initParams: Variant.Map = Variant.newMap()

    /**
     * An empty map changes nothing. Order matters: the 808 block sets enabled states and colours
     * first, and the later 831 and 833 blocks override parts of it, so those blocks must stay
     * after it.
     */
    @VMProperty(name = 803)
    fun onUiDataUpdate(sharedData: Variant.Map) {
        if (sharedData.isNotEmpty) {
            // header
            val headerView = findViewById<HeaderView>(R.id.waterMarkSettingHeader)
            headerView.setMiddleText(sharedData.getString(812L))

            val titleTextView = findViewById<TextView>(R.id.waterMarkSettingTitle)
            titleTextView.text = sharedData.getString(826L)

            val desTextView = findViewById<TextView>(R.id.waterMarkSettingDesText)
            desTextView.text = sharedData.getString(817L)
            val styleTextView = findViewById<TextView>(R.id.waterMarkSettingStyleText)
            styleTextView.text = sharedData.getString(813L)

            val singleStyleTextView = findViewById<TextView>(R.id.waterMarkSettingSingleTitle)
            singleStyleTextView.text = sharedData.getString(814L)

            val multiStyleTextView = findViewById<TextView>(R.id.waterMarkSettingMultiTitle)
            multiStyleTextView.text = sharedData.getString(815L)

            // 多行显示布局
            val multiLayout = findViewById<ConstraintLayout>(R.id.waterMarkSettingMultiLayout)
            multiLayout.visibility = if (sharedData.getBoolean(816L)) View.VISIBLE else View.GONE

            singleStyleText = sharedData.getString(820L)

            multiStyleText = sharedData.getString(821L)

            // The tip text is captured per update, so each update installs a fresh listener
            // holding the newest text.
            val multiRowBubbleTip = sharedData.getString(811L)
            findViewById<ImageView>(R.id.waterMarkSettingMultiHelp).setOnClickListener(object : View.OnClickListener {
                override fun onClick(anchor: View) {
                    QAPMActionInstrumentation.onClickEventEnter(anchor, this)
                    bubbleHelper.show(findViewById<TopBubbleView>(R.id.waterMarkSettingMultiBubbleTip), anchor, multiRowBubbleTip)
                    QAPMActionInstrumentation.onClickEventExit()
                }
            })
            // 多行提示气泡
            findViewById<ImageView>(R.id.waterMarkSettingMultiHelp).visibility = if (sharedData.getBoolean(824L)) View.VISIBLE else View.GONE
            //水印switch
            val switchChecked = sharedData.getBoolean(808L)
            findViewById<CheckBox>(R.id.waterMarkSettingCheckbox).isChecked = switchChecked
            // With 808 true, both buttons get the selected drawable, both titles take the normal
            // colour, and the help icon and both layouts are enabled. With 808 false, the same
            // views get the disable drawable, gray titles and disabled state.
            if (switchChecked) {
                findViewById<TextView>(R.id.waterMarkSettingSingleButton).setRightCompoundDrawablesWithIntrinsicBounds(R.drawable.water_mark_check_selected)
                findViewById<TextView>(R.id.waterMarkSettingMultiButton).setRightCompoundDrawablesWithIntrinsicBounds(R.drawable.water_mark_check_selected)
                findViewById<TextView>(R.id.waterMarkSettingSingleTitle).setTextColor(ContextCompat.getColor(context, R.color.schedule_common_text_color))
                findViewById<TextView>(R.id.waterMarkSettingMultiTitle).setTextColor(ContextCompat.getColor(context, R.color.schedule_common_text_color))
                findViewById<ImageView>(R.id.waterMarkSettingMultiHelp).isEnabled = true
                findViewById<ConstraintLayout>(R.id.waterMarkSettingSingleLayout).isEnabled = true
                findViewById<ConstraintLayout>(R.id.waterMarkSettingMultiLayout).isEnabled = true
            } else {
                findViewById<TextView>(R.id.waterMarkSettingSingleButton).setRightCompoundDrawablesWithIntrinsicBounds(R.drawable.water_mark_check_disable)
                findViewById<TextView>(R.id.waterMarkSettingMultiButton).setRightCompoundDrawablesWithIntrinsicBounds(R.drawable.water_mark_check_disable)
                findViewById<TextView>(R.id.waterMarkSettingSingleTitle).setTextColor(ContextCompat.getColor(context, R.color.action_sheet_button_gray))
                findViewById<TextView>(R.id.waterMarkSettingMultiTitle).setTextColor(ContextCompat.getColor(context, R.color.action_sheet_button_gray))
                findViewById<ImageView>(R.id.waterMarkSettingMultiHelp).isEnabled = false
                findViewById<ConstraintLayout>(R.id.waterMarkSettingSingleLayout).isEnabled = false
                findViewById<ConstraintLayout>(R.id.waterMarkSettingMultiLayout).isEnabled = false
            }
            //样式选择
            when (sharedData.getInteger(809L).toInt()) {
                0 -> {
                    findViewById<TextView>(R.id.waterMarkSettingSingleButton).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.waterMarkSettingMultiButton).visibility = View.GONE
                    findViewById<TextView>(R.id.waterMarkSettingStyleImage).background = ResourcesCompat.getDrawable(resources, R.drawable.water_mark_single_row_style_image, null)
                    selectedStyle = 0
                    findViewById<TextView>(R.id.waterMarkSettingImageText).text = singleStyleText
                }
                1 -> {
                    findViewById<TextView>(R.id.waterMarkSettingSingleButton).visibility = View.GONE
                    findViewById<TextView>(R.id.waterMarkSettingMultiButton).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.waterMarkSettingStyleImage).background = ResourcesCompat.getDrawable(resources, R.drawable.water_mark_multi_row_style_image, null)
                    selectedStyle = 1
                    findViewById<TextView>(R.id.waterMarkSettingImageText).text = multiStyleText
                }
            }
            findViewById<ConstraintLayout>(R.id.waterMarkSettingBusinessLayout).visibility = if (sharedData.getBoolean(830L)) View.VISIBLE else View.GONE
            val description = sharedData.getString(828L)
            val jumpText = sharedData.getString(829L)
            // The text is description followed by jumpText, each coloured separately. Example:
            // "Ab" and "cde" give wm_k6 over 0..2 and wm_b7 over 2..5; an empty jumpText makes the
            // second span empty.
            val spannableString = SpannableString("$description$jumpText")
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.wm_k6)), 0, description.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.wm_b7)), description.length, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.waterMarkSettingBusinessText).text = spannableString

            // 831 grays only the multi title and disables the help icon, overriding what 808 true
            // set; the multi layout itself stays enabled.
            if (sharedData.getBoolean(831L)) {
                findViewById<TextView>(R.id.waterMarkSettingMultiTitle).setTextColor(ContextCompat.getColor(context, R.color.action_sheet_button_gray))
                findViewById<ImageView>(R.id.waterMarkSettingMultiHelp).isEnabled = false
            }

            // 833 locks the setting whatever 808 says: the checkbox is neither enabled nor
            // clickable, both layouts are disabled, and both buttons and titles take the disabled
            // look. The help icon is left as the earlier blocks set it.
            if(sharedData.getBoolean(833L)){
                findViewById<CheckBox>(R.id.waterMarkSettingCheckbox).isEnabled = false
                findViewById<CheckBox>(R.id.waterMarkSettingCheckbox).isClickable = false
                findViewById<ConstraintLayout>(R.id.waterMarkSettingMultiLayout).isEnabled = false
                findViewById<ConstraintLayout>(R.id.waterMarkSettingSingleLayout).isEnabled = false
                findViewById<TextView>(R.id.waterMarkSettingSingleButton).setRightCompoundDrawablesWithIntrinsicBounds(R.drawable.water_mark_check_disable)
                findViewById<TextView>(R.id.waterMarkSettingMultiButton).setRightCompoundDrawablesWithIntrinsicBounds(R.drawable.water_mark_check_disable)
                findViewById<TextView>(R.id.waterMarkSettingMultiTitle).setTextColor(ContextCompat.getColor(context, R.color.action_sheet_button_gray))
                findViewById<TextView>(R.id.waterMarkSettingSingleTitle).setTextColor(ContextCompat.getColor(context, R.color.action_sheet_button_gray))
            }

        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Extras are read at inflation so that initParams already holds them when
        // onViewModelAttached checks it.
        loadIntentParams(getActivity().intent)
        val headerView = findViewById<HeaderView>(R.id.waterMarkSettingHeader)
        headerView.setMiddleTextSize(DensityUtil.getDimens(R.dimen.schedule_common_text_size))
        headerView.setLeftIcon(R.drawable.back_normal, R.string.abt_common_back)
        headerView.setRightImageVisible(false)
        // The header's back arrow shares handleBack with the system back key that the activity
        // routes here.
        headerView.setLeftClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                QAPMActionInstrumentation.onClickEventEnter(v, this)
                handleBack()
                QAPMActionInstrumentation.onClickEventExit()
            }
        })
        // All five targets share onClick, which dispatches on the view id.
        findViewById<CheckBox>(R.id.waterMarkSettingCheckbox).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.waterMarkSettingRightIcon).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.waterMarkSettingSingleLayout).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.waterMarkSettingMultiLayout).setOnClickListener(this)
        findViewById<TextView>(R.id.waterMarkSettingBusinessText).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        when (v.id) {
            // A CheckBox toggles itself before its click listener runs, so only the right icon
            // needs a manual toggle, and only while the checkbox is enabled. Either way the
            // current state is sent with 854. Example: the box is unchecked and the icon is
            // tapped, so it toggles and 854 carries true; under 833 an icon tap resends the
            // unchanged state.
            R.id.waterMarkSettingCheckbox, R.id.waterMarkSettingRightIcon -> {
                // 切换水印开关状态
                val checkBox = findViewById<CheckBox>(R.id.waterMarkSettingCheckbox)
                if (v.id == R.id.waterMarkSettingRightIcon && checkBox.isEnabled) {
                    checkBox.toggle()
                }
                getViewModel().handle(854, Variant.ofBoolean(checkBox.isChecked))
            }
            R.id.waterMarkSettingSingleLayout -> {
                // Only a change of style is requested. selectedStyle is not set here and follows
                // the next 809 the view model pushes back.
                if (selectedStyle != 0) {
                    // 变更选择的水印样式
                    getViewModel().handle(857, Variant.ofInt(0))
                }
            }
            R.id.waterMarkSettingMultiLayout -> {
                if (selectedStyle != 1) {
                    // 变更选择的水印样式
                    getViewModel().handle(857, Variant.ofInt(1))
                }
            }
            R.id.waterMarkSettingBusinessText -> {
                // 858 is sent with no payload.
                getViewModel().handle(858)
            }
        }
        QAPMActionInstrumentation.onClickEventExit()
    }

    /**
     * Back first dismisses a visible help bubble; only when none is shown does 853 go to the view
     * model.
     */
    fun handleBack() {
        if (bubbleHelper.isBubbleShown()) {
            bubbleHelper.closeBubble()
        } else {
            getViewModel().handle(853)
        }
    }

    /**
     * super runs first on every event. While the bubble shows, returning true steals touches from
     * the children, so the tap reaches onTouchEvent and hides the bubble instead of hitting a
     * control.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val bubbleShowing = bubbleHelper.isShowing
        return super.onInterceptTouchEvent(ev) || bubbleShowing
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Hides the bubble on every event that arrives here (down, move or up), then falls through
        // to the default handling.
        bubbleHelper.hideBubble()
        return super.onTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after super so the bubble follows its anchor's final position.
        bubbleHelper.reposition()
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Empty extras send nothing, so 860 is only sent when the intent carried extras.
        if (initParams.isNotEmpty) {
            getViewModel().handle(860, initParams)
        }
    }

    private fun loadIntentParams(intent: Intent?) {
        // A null intent or null extras leave initParams as the empty map from its initializer.
        intent ?: return
        intent.extras?.toVariant()?.let {
            initParams = it
        }
    }

    /**
     * The fixed type id that getViewModel and attachment use for this view.
     */
    override val viewModelType: Int
        get() = 155
}
