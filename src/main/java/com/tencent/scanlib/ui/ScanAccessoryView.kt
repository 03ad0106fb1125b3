/*
 * Turns a layout of scan controls into a set of screen states: default, an animated scan frame, a
 * failure tip, no result, detected codes and loading. Each state method calls resetUi to hide
 * every managed view and drop the detected-code icons. It then clones the current ConstraintSet,
 * switches on the views that state needs and applies the set. Taps and chosen codes go to the
 * ScanAccessoryListener held in operation, which may be null. After enableTorch, each light-sensor
 * reading updates lightValue, and the torch button appears while the reading is below
 * lightThreshold.
 */
package com.tencent.scanlib.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group

import com.tencent.calendar.app.PrivacyHooks
import com.tencent.scanlib.R
import com.tencent.scanlib.ScanRegistry
import com.tencent.scanlib.b.ScanDecodeQueue

/**
 * Acts both as the overlay layout and as the light sensor's listener. The lazy findViewById fields
 * below must not be read before bindViews has inflated the layout into this view.
 */
@Suppress("DEPRECATION")
class ScanAccessoryView(context: Context) : ConstraintLayout(context), SensorEventListener {    private val cancelView by lazy { findViewById<TextView>(R.id.cancel) }

    private val backView by lazy { findViewById<View>(R.id.back) }
    private val galleryView by lazy { findViewById<View>(R.id.gallery) }
    private val flashView by lazy { findViewById<TextView>(R.id.torch) }
    private val maskView by lazy { findViewById<View>(R.id.mask) }
    private val noResultsGroupView by lazy { findViewById<Group>(R.id.no_results_group) }
    private val errorTipsView by lazy { findViewById<TextView>(R.id.scan_error_tips) }
    private val loadingTitleView by lazy { findViewById<TextView>(R.id.loading_title) }
    private val loadingMessageView by lazy { findViewById<TextView>(R.id.loading_message) }
    private val scanTipsView by lazy { findViewById<TextView>(R.id.scan_text) }

    /**
     * Holds the icon that will carry the loading spinner. onCodeSelected sets it to the tapped
     * result icon, showLoadingUi creates one when it is null, and hideLoadingUi removes it and
     * resets it to null.
     */
    private var loadingIcon: ImageView? = null
    /**
     * Gets the corner points of every code shown by setDetectedCodes; resetUi empties it.
     */
    private val detectedPoints = ArrayList<Point>()
    /**
     * Holds the result icons added by setDetectedCodes, so resetUi can remove them from the
     * layout.
     */
    private val detectedViews = ArrayList<View>()

    // imageview的size
    private val imageSize by lazy { resources.getDimensionPixelSize(R.dimen.icon_go_size) }

    companion object

    /**
     * Callbacks that the overlay fires toward whoever owns the scanner. Every call is made through
     * operation?., so nothing happens while no listener is set.
     */
    interface ScanAccessoryListener {
        // 点击方形按钮
        fun onMaskClick()

        // 相册
        fun onGalleryClick()

        // 取消按钮
        fun onCancel()

        /**
         * Called when the user turns the torch off, and also when hideFlashIcon hides a torch
         * button that is still selected.
         */
        fun onFlashOff()

        fun onFlashOn()

        /**
         * Receives qBarResult.data from the result icon that was tapped or clicked automatically.
         */
        fun onCodeChosen(code: String)

        fun onBackClick()

        /**
         * Checked on every sensor event; if this returns false, readings are dropped and the torch
         * button never appears.
         */
        fun isTorchSupported(): Boolean

        /**
         * Fired only when showFlashIcon actually changes the torch button from hidden to visible,
         * not on every low reading.
         */
        fun onTorchShown()
    }

    // flash、相册、取消等操作回调
    var operation: ScanAccessoryListener? = null

    private val maxScale = 100f

    // 低于10lux显示手电筒入口
    private val lightThreshold = 10f
    // Make sure the torch button won't be shown until the first event comes in.
    private var lightValue = maxScale

    /**
     * Sweeps the vertical bias of scan_mask from 0.3 to 0.7 over 2 s, then jumps back to 0.3,
     * without end. Each frame clones and reapplies the whole layout's constraints. The sweep stops
     * only when resetUi or disableTorch cancels it.
     */
    val anim by lazy {
        ValueAnimator.ofFloat(0.3F, 0.7F).also { anim ->
            anim.duration = 2000
            anim.repeatMode = ValueAnimator.RESTART
            anim.repeatCount = ValueAnimator.INFINITE
            anim.addUpdateListener {
                val set = ConstraintSet()
                set.clone(this)
                set.setVerticalBias(R.id.scan_mask, it.animatedValue as Float)
                set.applyTo(this)
            }
        }
    }

    /**
     * The cast is nullable, so a device without the service gives null here, and enableTorch then
     * finds no sensor.
     */
    private val sensorManager by lazy {
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    }
    /**
     * Keeps the registered light sensor so that disableTorch can unregister the same object.
     */
    private var sensor: Sensor? = null

    /**
     * The stroke is 2 dp converted with the system display density; for example, at density 3 it
     * is 6 px.
     */
    val paint by lazy {
        return@lazy Paint().apply {
        flags = Paint.ANTI_ALIAS_FLAG
        style = Paint.Style.STROKE
        strokeWidth = 2 * Resources.getSystem().displayMetrics.density }
    }

    /**
     * Inflation and click wiring run in the constructor, so a new instance already shows the
     * default UI.
     */
    init {
        bindViews()
    }

    private fun bindViews() {
        LayoutInflater.from(context).inflate(R.layout.scan_accessory_view, this, true)
        // isSelected on the torch button means the torch is on; see toggleFlashHint.
        flashView?.setOnClickListener { toggleFlashHint(flashView!!) }

        galleryView?.setOnClickListener {
            operation?.onGalleryClick()
        }

        backView?.setOnClickListener {
            operation?.onBackClick()
        }

        // Returns the overlay to the scan frame before telling the listener, so whatever the
        // listener does next starts from scan mode.
        cancelView?.setOnClickListener {
            showScanMode()
            operation?.onCancel()
        }

        maskView?.setOnClickListener {
            // The mask acts only in the no-result or error-tip states; in the detected-codes and
            // loading states a tap on it is ignored.
            if (noResultsGroupView?.visibility != VISIBLE && errorTipsView?.visibility != VISIBLE) {
                return@setOnClickListener
            }
            showScanMode()
            operation?.onMaskClick()
        }
        // Setting the group members in code lets one setVisibility on a group id show or hide the
        // title and message together.
        findViewById<Group>(R.id.loading_group).referencedIds = intArrayOf(
            R.id.loading_title, R.id.loading_message
        )
        findViewById<Group>(R.id.no_results_group).referencedIds = intArrayOf(
            R.id.no_results, R.id.tap_to_scan
        )

        showDefaultUi()
        // Marks the layout as drawing nothing of its own, so the framework normally skips its
        // onDraw.
        setWillNotDraw(true)
    }

    /**
     * Shared first step of every state method. It hides each managed view, restores the default
     * scan tip, removes the result icons and stops the sweep. loadingIcon is left alone once
     * onCodeSelected has taken it out of detectedViews.
     */
    private fun resetUi() {
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.torch, GONE)
        set.setVisibility(R.id.back, GONE)
        set.setVisibility(R.id.cancel, GONE)
        set.setVisibility(R.id.scan_mask, GONE)
        set.setVisibility(R.id.scan_text, GONE)
        scanTipsView?.setText(R.string.scan_text)
        set.setVisibility(R.id.mask, GONE)
        set.setVisibility(R.id.scan_error_tips, GONE)
        set.setVisibility(R.id.no_results_group, GONE)
        set.setVisibility(R.id.loading_group, GONE)
        set.setVisibility(R.id.gallery, GONE)
        if (detectedViews.isNotEmpty()) {
            detectedViews.forEach {
                removeView(it)
            }
        }
        detectedViews.clear()
        detectedPoints.clear()
        // The set was cloned before the icons were removed, and it is applied only afterwards.
        set.applyTo(this)
        if (anim.isRunning) {
            anim.cancel()
        }
    }

    // 默认UI：扫描提示、返回、相册
    private fun showDefaultUi() {
        ScanRegistry.logger.info("ScanAccessoryView","defaultUI")
        resetUi()
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.scan_text, VISIBLE)
        set.setVisibility(R.id.back, VISIBLE)
        set.setVisibility(R.id.gallery, VISIBLE)
        set.applyTo(this)
    }

    // 扫描状态，显示扫描框
    private fun showScanMode() {
        ScanRegistry.logger.info("ScanAccessoryView","enterScanMode")
        resetUi()
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.scan_text, VISIBLE)
        set.setVisibility(R.id.back, VISIBLE)
        set.setVisibility(R.id.scan_mask, VISIBLE)
        set.setVisibility(R.id.gallery, VISIBLE)
        set.applyTo(this)
        // resetUi has already cancelled the animator, so each entry into scan mode starts the
        // sweep again from 0.3.
        anim.start()
    }

    // 扫描失败，显示失败提示
    fun showVerifyFailed(tips: String) {
        ScanRegistry.logger.error("ScanAccessoryView","onVerifyQrcodeFailed $tips")
        resetUi()
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.scan_text, VISIBLE)
        set.setVisibility(R.id.back, VISIBLE)
        set.setVisibility(R.id.mask, VISIBLE)
        set.setVisibility(R.id.scan_error_tips, VISIBLE)
        set.setVisibility(R.id.gallery, GONE)
        errorTipsView?.text = tips
        set.applyTo(this)
        anim.start()
    }

    /**
     * Shows an icon over each decoded code. With more than one result, the user gets a cancel
     * button and a hint to tap a code; with one result, only back is shown and that icon is
     * clicked automatically.
     */
    internal fun showScanResults(results: List<ScanDecodeQueue.ScanResult>) {
        ScanRegistry.logger.info("ScanAccessoryView","enterScanResult：${results}")
        // 进入二维码扫描结果状态，隐藏手电筒UI
        hideFlashIcon()
        resetUi()
        val set = ConstraintSet()
        set.clone(this)
        if (results.size > 1) {
            set.setVisibility(R.id.cancel, VISIBLE)
            set.setVisibility(R.id.scan_text, VISIBLE)
            scanTipsView?.setText(R.string.tips_click_qrcode_jump)
        } else {
            set.setVisibility(R.id.back, VISIBLE)
        }
        set.setVisibility(R.id.mask, VISIBLE)
        set.setVisibility(R.id.gallery, GONE)
        set.setVisibility(R.id.torch, GONE)
        set.applyTo(this)
        // Icons are added only after the state's constraints are applied, because setDetectedCodes
        // clones the layout again for each icon.
        setDetectedCodes(results)
    }

    /**
     * Turning the torch on also calls checkTorchOff. If the light is already at least 10 lux, say
     * 25, the button is hidden at once and the listener receives onFlashOn followed by onFlashOff.
     */
    private fun toggleFlashHint(flashView: TextView) {
        if (flashView.isSelected) {
            flashView.text = resources.getText(R.string.scan_flash_off_hint)
            operation?.onFlashOff()
            flashView.isSelected = false
        } else {
            flashView.text = resources.getText(R.string.scan_flash_on_hint)
            operation?.onFlashOn()
            flashView.isSelected = true
            checkTorchOff()
        }
    }

    /**
     * Below 10 lux, for example 5, the button is shown. At 50 lux it is hidden only if the torch
     * is off, so a lit torch keeps its button; if flashView is null, the elvis default of true
     * skips hiding.
     */
    private fun onLightChanged() {
        if (lightValue < lightThreshold) {
            showFlashIcon()
        } else if(!(flashView?.isSelected ?: true)) {
            hideFlashIcon()
        }
    }

    private fun checkTorchOff() {
        if (lightValue >= lightThreshold) {
            hideFlashIcon()
        }
    }

    /**
     * The early return stops repeated sensor events from re-applying constraints and firing
     * onTorchShown again. The torch button takes the place of scan_text.
     */
    private fun showFlashIcon() {
        if (flashView?.visibility == VISIBLE) {
            return
        }
        ScanRegistry.logger.info("ScanAccessoryView","showFlashIcon")
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.torch, VISIBLE)
        set.setVisibility(R.id.scan_text, GONE)
        set.applyTo(this)
        operation?.onTorchShown()
    }

    /**
     * Logs before the early return. A torch that is still on is switched off through the listener,
     * and scan_text comes back in the button's place.
     */
    private fun hideFlashIcon() {
        ScanRegistry.logger.info("ScanAccessoryView","hideFlashIcon")
        if (flashView?.visibility == GONE) {
            return
        }
        if (flashView?.isSelected == true) {
            flashView?.isSelected = false
            operation?.onFlashOff()
        }
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.torch, GONE)
        set.setVisibility(R.id.scan_text, VISIBLE)
        set.applyTo(this)
    }

    /**
     * In this state the mask listener accepts taps, which return the overlay to scan mode and call
     * onMaskClick.
     */
    fun showNoResultFound() {
        ScanRegistry.logger.error("ScanAccessoryView","noFoundQRCodeInFile")
        resetUi()
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.mask, VISIBLE)
        set.setVisibility(R.id.back, VISIBLE)
        set.setVisibility(R.id.no_results_group, VISIBLE)
        set.setVisibility(R.id.gallery, GONE)
        set.applyTo(this)
    }

    /**
     * Adds one clickable icon per code and places it with left and top margins from the parent
     * corner. A single code uses the single-result drawable; several codes use the go icon.
     */
    private fun setDetectedCodes(codes: List<ScanDecodeQueue.ScanResult>) {
        ScanRegistry.logger.info("ScanAccessoryView","setDetectedCodes,size=${codes.size}")
        val resIcon = if (codes.size == 1) {
            R.drawable.selector_single_scan_result
        } else {
            R.drawable.selector_icon_go
        }
        codes.forEach { qRCodeResult ->
            detectedPoints.addAll(qRCodeResult.code.points)
            val imageView = ImageView(context)
            addView(imageView)
            // The tag carries the result itself, so the click handler reads the code from the view
            // and not from a captured index.
            imageView.setTag(R.id.scan_result_tag,qRCodeResult)
            imageView.setImageResource(resIcon)
            detectedViews.add(imageView)
            // ConstraintSet addresses views by id, so each new icon needs a generated id before it
            // is connected.
            imageView.id = View.generateViewId()
            imageView.animation =
                AnimationUtils.loadAnimation(imageView.context, R.anim.anim_show_icon)
            imageView.setOnClickListener {
                val tag = it.getTag(R.id.scan_result_tag);
                if (tag is ScanDecodeQueue.ScanResult)
                    onCodeSelected(it as ImageView, tag.qBarResult.data);
            }
            val set = ConstraintSet()
            set.clone(this)
            set.connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            set.connect(imageView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            // Only points 0 and 2 are used, as opposite corners, so each result needs at least
            // three points.
            val bounds = qRCodeResult.code.points;

            var point1 = bounds[0];
            var point3 = bounds[2];

            // 图标居中放在二维码第1、3个角点围成的区域内
            val widthDif = ((point3.x - point1.x) - imageSize).shr(1);
            val heightDif = ((point3.y - point1.y) - imageSize).shr(1);
            // Example: point1 (100,200), point3 (400,500), imageSize 60 gives widthDif (300-60)>>1
            // = 120, so x = 220, y = 320, and the icon spans 220 to 280, centred on 250. A code
            // narrower than the icon gives a negative offset, and the icon overhangs the corners.
            var x = point1.x + widthDif;
            var y = point1.y + heightDif;
            ScanRegistry.logger.info("ScanAccessoryView", "setDetectedCodes: x=${x},y=${y}, point1:${point1},point3 :${point3},imagesize=${imageSize}");

            set.setMargin(imageView.id, ConstraintSet.LEFT, x);
            set.setMargin(imageView.id, ConstraintSet.TOP, y);
            set.applyTo(this)
        }
        // With one code, the result is chosen automatically after 700 ms. The size check matters
        // because a resetUi or a manual tap in the meantime may have emptied the list.
        if (detectedViews.size == 1) {
            postDelayed({
                if (detectedViews.size > 0) {
                    detectedViews[0].performClick();
                }
            }, 700)
        }
    }

    /**
     * Swaps the icon's image for the loading drawable and rotates it through 360 degrees each
     * second, restarting forever; the animator is not stored.
     */
    private fun startLoading(imageView: ImageView?) {
        ScanRegistry.logger.info("ScanAccessoryView","startLoading")
        imageView?.let {
            it.setImageResource(R.drawable.loading)
            ObjectAnimator.ofFloat(it, "rotation", 0f, 360f).apply {
                duration = 1000
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
            }.start()
        }
    }

    /**
     * On API 23 and later, this first ends the transitions of this layout, such as the one begun
     * by showLoadingUi. It then removes the loading icon and hides the title and message group.
     */
    fun hideLoadingUi() {
        ScanRegistry.logger.info("ScanAccessoryView","hideLoadingUI")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TransitionManager.endTransitions(this)
        }
        loadingIcon?.let {
            it.animation?.cancel()
            removeView(it)
        }
        loadingIcon = null
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.loading_group, GONE)
        set.applyTo(this)
    }

    /**
     * When loadingIcon is the tapped result icon, it survived resetUi, and an AutoTransition of
     * 400 ms moves it from the code's position to the centre. Only at the end of that transition
     * does the spinner start. When no icon exists, a new one is centred at once and does not spin.
     */
    fun showLoadingUi(title: String, message: String) {
        ScanRegistry.logger.info("ScanAccessoryView","showLoadingUI")
        resetUi()
        if (loadingIcon == null) {
            val imageView = ImageView(context)
            imageView.id = View.generateViewId()
            loadingIcon = imageView
            addView(loadingIcon)
        } else {
            val transition = AutoTransition()
            transition.duration = 400
            transition.addTarget(loadingIcon)
            transition.addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {
                }

                override fun onTransitionEnd(transition: Transition) {
                    startLoading(loadingIcon)
                }

                override fun onTransitionCancel(transition: Transition) {
                }

                override fun onTransitionPause(transition: Transition) {
                }

                override fun onTransitionResume(transition: Transition) {
                }
            })
            TransitionManager.beginDelayedTransition(this, transition)
        }
        loadingIcon?.let {
            it.animation?.cancel()
            val set = ConstraintSet()
            set.clone(this)
            set.setVisibility(R.id.mask, VISIBLE)

            // The margins and edges set by setDetectedCodes are cleared, so that the icon can be
            // re-centred.
            set.clear(it.id, ConstraintSet.RIGHT)
            set.clear(it.id, ConstraintSet.LEFT)
            set.clear(it.id, ConstraintSet.TOP)
            set.clear(it.id, ConstraintSet.BOTTOM)
            set.clear(R.id.loading_title, ConstraintSet.TOP)

            it.setImageResource(R.drawable.selector_single_scan_result)
            set.connect(it.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            set.connect(it.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            set.connect(it.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // The icon and loading_title are linked both ways into a packed vertical chain, so
            // they sit stacked and centred together between the parent top and the title's lower
            // constraints.
            set.connect(it.id, ConstraintSet.BOTTOM, R.id.loading_title, ConstraintSet.TOP)
            set.connect(R.id.loading_title, ConstraintSet.TOP, it.id, ConstraintSet.BOTTOM)
            set.setVerticalChainStyle(it.id, ConstraintSet.CHAIN_PACKED)
            set.setVisibility(R.id.loading_group, VISIBLE)
            set.applyTo(this)
            loadingTitleView?.text = title
            loadingMessageView?.text = message

            // The 400 ms fades match the transition's duration, so the text appears as the icon
            // arrives.
            loadingTitleView?.startAnimation(AlphaAnimation(0f, 1f).apply {
                duration = 400
            })
            loadingMessageView?.startAnimation(AlphaAnimation(0f, 1f).apply {
                duration = 400
            })
        }
    }

    // 选中二维码
    private fun onCodeSelected(imageView: ImageView, code: String) {
        // Removing the icon from detectedViews keeps it from being deleted by the resetUi call in
        // a later showLoadingUi, where it becomes the spinner.
        loadingIcon = imageView
        detectedViews.remove(imageView)
        operation?.onCodeChosen(code)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    /**
     * Enters scan mode and registers for light readings at the normal rate. If no light sensor is
     * found, scan mode still starts, but the torch button can never appear.
     */
    fun enableTorch() {
        ScanRegistry.logger.info("ScanAccessoryView","support torch :${operation?.isTorchSupported()}" )
        showScanMode()
        sensor =
            sensorManager?.let { PrivacyHooks.getDefaultSensor(it, Sensor.TYPE_LIGHT) }?.also {
                sensorManager?.registerListener(
                    this, it,
                    SensorManager.SENSOR_DELAY_NORMAL
                )
            }
        if (sensor == null) {
            ScanRegistry.logger.warn("ScanAccessoryView","not found Light Sensor, so do not support torch")
        }
    }

    /**
     * Unregisters the sensor and hides the torch, turning it off through the listener if it was
     * lit. It also hides the scan frame and stops its sweep.
     */
    fun disableTorch() {
        if (sensor != null) {
            sensorManager?.unregisterListener(this, sensor)
        }
        sensor = null
        hideFlashIcon()
        val set = ConstraintSet()
        set.clone(this)
        set.setVisibility(R.id.scan_mask, GONE)
        set.setVisibility(R.id.torch, GONE)
        set.applyTo(this)
        anim.cancel()
    }

    /**
     * For a light sensor, values[0] is the ambient level in lux. Readings are kept only while the
     * listener reports torch support.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        if(operation?.isTorchSupported() == true) {
            event?.values?.let {
                if (it.isNotEmpty()) {
                    lightValue = it[0]
                    onLightChanged()
                }
            }
        }
    }

    /**
     * Accuracy changes are ignored; only the lux value matters here.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
