/*
 * A horizontal title bar with left, middle and right slots, built by inflating a layout into
 * itself. Each slot's container can take a caller's view through setLeftView, setMiddleView or
 * setRightView. The text and style setters then call an ensure helper, which puts back the default
 * child saved at construction and makes it visible. That saved child is what brings the defaults
 * back after removeAllViews. Click listeners and enabled state sit on the containers, so they
 * outlast swaps of the content, and setDefaultAction wires a back icon that finishes the host
 * Activity.
 */
package com.tencent.wemeet.module.calendarevent.view.widget

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "calendar_event")
class HeaderView : LinearLayout {
    /**
     * Starts as header_view and is replaced in the constructor by the headerViewLayoutId attribute
     * when one is given.
     */
    private var layoutId = R.layout.header_view
    /**
     * These four references are taken once, right after inflation, while the defaults are still
     * attached; they are the only way the ensure helpers can re-add a default after a custom view
     * removed it.
     */
    private var defaultLeftLayout: RelativeLayout? = null
    private var defaultMiddleTextView: TextView? = null
    private var defaultRightTextView: TextView? = null
    private var defaultMiddleSubTextView: TextView? = null

    /**
     * Delegates with defStyleAttr 0, so no theme default style is applied.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // With a null context the typed array is null and the elvis below falls back to
        // header_view.
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.HeaderView)
        layoutId =
            typedArray?.getResourceId(R.styleable.HeaderView_headerViewLayoutId, R.layout.header_view) ?: R.layout.header_view
        typedArray?.recycle()

        // Inflates with this view as root, so the layout's top-level views become direct children
        // of the header rather than one wrapped child.
        inflate(context, layoutId, this)

        // Orientation, gravity and zero padding are set after inflation and override whatever the
        // XML attributes gave this LinearLayout.
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setPadding(0, 0, 0, 0)

        val rightTextView = findViewById<TextView>(R.id.tv_right)
        defaultLeftLayout = findViewById<RelativeLayout>(R.id.layout_left)
        defaultMiddleTextView = findViewById<TextView>(R.id.tv_middle)
        defaultRightTextView = rightTextView
        defaultMiddleSubTextView = findViewById<TextView>(R.id.tv_middle_sub)
        // Fake bold is applied to the paint, so the right text looks bold without needing a bold
        // typeface.
        rightTextView.paint.isFakeBoldText = true
    }

    /**
     * The listener goes on left_container, so the whole left area finishes the Activity, not only
     * the icon; the context must be an Activity or the click does nothing.
     */
    fun setDefaultAction(activity: Context) {
        setLeftImage(R.drawable.back_normal, R.string.abt_common_back)
        setLeftClickListener(FinishOnClickListener(activity))
    }

    /**
     * This clears every child, including layout_left; a later left text setter discards this view
     * and restores the default through ensureLeftVisible.
     */
    fun setLeftView(leftView: View) {
        val leftContainer = findViewById<FrameLayout>(R.id.left_container)
        leftContainer.removeAllViews()
        leftContainer.addView(leftView)
    }

    fun setLeftText(stringId: Int) {
        ensureLeftVisible()

        val leftTextView = findViewById<TextView>(R.id.tv_left)
        leftTextView.text = context.getString(stringId)
    }

    fun setLeftText(text: String?) {
        ensureLeftVisible()

        val leftTextView = findViewById<TextView>(R.id.tv_left)
        // A null text is shown as an empty string rather than clearing to null.
        leftTextView.text = text ?: ""
    }

    /**
     * This is the alternative to the icon-and-text layout: it hides layout_left and shows
     * tv_only_left. It doesn't call ensureLeftVisible, so tv_only_left must already be in the
     * hierarchy. showLeftImage switches back.
     */
    fun setLeftOnlyText(text: String?) {
        val leftLayout = findViewById<RelativeLayout>(R.id.layout_left)
        leftLayout.visibility = View.GONE
        val leftText = findViewById<TextView>(R.id.tv_only_left)
        leftText.visibility = View.VISIBLE
        leftText.text = text
    }

    fun setLeftOnlyTextSize(textSize: Float) {
        // ensureLeftVisible only re-adds layout_left when it was removed; it doesn't undo the GONE
        // set by setLeftOnlyText, so the only-text mode stays in place.
        ensureLeftVisible()
        // COMPLEX_UNIT_PX means the value is raw pixels, e.g. 16f is 16 px on any screen density.
        findViewById<TextView>(R.id.tv_only_left).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    fun setLeftOnlyTextXOffset(xOffset: Int) {
        val onlyLeft = findViewById<TextView>(R.id.tv_only_left)
        (onlyLeft.layoutParams as? FrameLayout.LayoutParams)?.apply {
            marginStart = xOffset
        }?.also {
            // Reassigning layoutParams requests a new layout, so the changed margin takes effect.
            findViewById<TextView>(R.id.tv_only_left).layoutParams = it
        }
    }

    fun setLeftOnlyTextColor(color: Int) {
        ensureLeftVisible()
        findViewById<TextView>(R.id.tv_only_left).setTextColor(color)
    }

    fun setLeftTextSize(textSize: Float) {
        ensureLeftVisible()
        findViewById<TextView>(R.id.tv_left).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    fun setLeftTextColor(color: Int) {
        ensureLeftVisible()
        findViewById<TextView>(R.id.tv_left).setTextColor(color)
    }

    // Puts the default left layout back if a custom view replaced it, then shows the left text.
    private fun ensureLeftVisible() {
        val leftContainer = findViewById<FrameLayout>(R.id.left_container)
        // indexOfChild checks direct children only, so a layout_left nested inside a custom view
        // still counts as missing and the custom view is cleared.
        if (leftContainer.indexOfChild(leftContainer.findViewById<RelativeLayout>(R.id.layout_left)) == -1) {
            leftContainer.removeAllViews()
            leftContainer.addView(defaultLeftLayout)
        }
        val leftTextView = findViewById<TextView>(R.id.tv_left)
        leftTextView.visibility = View.VISIBLE
    }

    /**
     * Removes tv_middle and tv_middle_sub together; setMiddleText restores only tv_middle, while
     * tv_middle_sub comes back only through setMiddleSubText or setMiddleSubTextColor.
     */
    fun setMiddleView(view: View) {
        findViewById<RelativeLayout>(R.id.middle_container).apply {
            removeAllViews()
            addView(view)
        }
    }

    fun setMiddleText(stringId: Int) {
        ensureMiddleVisible()

        val middleTextView = findViewById<TextView>(R.id.tv_middle)
        middleTextView.text = context.getString(stringId)
    }

    fun setMiddleText(text: String) {
        ensureMiddleVisible()

        val middleTextView = findViewById<TextView>(R.id.tv_middle)
        middleTextView.text = text
    }

    fun setMiddleTextSize(textSize: Float) {
        ensureMiddleVisible()
        // apply returns the receiver, so setTextSize acts on the same tv_middle; setting the size
        // therefore also makes the title fake-bold.
        findViewById<TextView>(R.id.tv_middle).apply {
            val middleTextView = findViewById<TextView>(R.id.tv_middle)
            middleTextView.paint.isFakeBoldText = true
        }.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    fun setMiddleTextMaxWidth(maxWidth: Int) {
        // Pixels; this doesn't call ensureMiddleVisible, so it only reaches tv_middle while it is
        // attached.
        findViewById<TextView>(R.id.tv_middle).maxWidth = maxWidth
    }

    fun setMiddleTextColor(color: Int) {
        ensureMiddleVisible()
        findViewById<TextView>(R.id.tv_middle).setTextColor(color)
    }

    fun setMiddleSubText(stringId: Int) {
        val text = context.getString(stringId)
        setMiddleSubText(text)
    }

    fun setMiddleSubText(text: String) {
        ensureMiddleSubVisible()
        findViewById<TextView>(R.id.tv_middle_sub).apply {
            this.text = text
        }
    }

    fun setMiddleSubTextVisibility(visibility: Int) {
        // Takes View.VISIBLE, INVISIBLE or GONE and doesn't re-add the view, so it acts only while
        // tv_middle_sub is attached.
        findViewById<TextView>(R.id.tv_middle_sub).apply {
            this.visibility = visibility
        }
    }

    fun setMiddleSubTextColor(color: Int) {
        ensureMiddleSubVisible()
        findViewById<TextView>(R.id.tv_middle_sub).setTextColor(color)
    }

    fun setMiddleBottomSubText(text: String) {
        // tv_middle_bottom_sub has no saved reference and no ensure helper, so it can only be
        // changed while it is in the hierarchy.
        val middleTextView = findViewById<TextView>(R.id.tv_middle_bottom_sub)
        middleTextView.visibility = View.VISIBLE
        middleTextView.text = text
    }

    fun setMiddleBottomSubText(stringId: Int) {
        val text = context.getString(stringId)
        setMiddleBottomSubText(text)
    }

    fun setMiddleBottomSubTextVisibility(visibility: Int) {
        findViewById<TextView>(R.id.tv_middle_bottom_sub).visibility = visibility
    }

    fun setMiddleBottomSubTextColor(color: Int) {
        findViewById<TextView>(R.id.tv_middle_bottom_sub).apply {
            // Setting the colour also forces the bottom subtitle visible, as setting its text
            // does.
            visibility = View.VISIBLE
        }.setTextColor(color)
    }

    // Puts the middle title back if a custom view replaced it, then shows it.
    private fun ensureMiddleVisible() {
        val middleContainer = findViewById<RelativeLayout>(R.id.middle_container)
        if (middleContainer.indexOfChild(middleContainer.findViewById<TextView>(R.id.tv_middle)) == -1) {
            middleContainer.removeAllViews()
            middleContainer.addView(defaultMiddleTextView)
        }
        val middleTextView = findViewById<TextView>(R.id.tv_middle)
        middleTextView.visibility = View.VISIBLE
    }

    // Adds the middle subtitle back without clearing the container, then shows it.
    private fun ensureMiddleSubVisible() {
        val middleContainer = findViewById<RelativeLayout>(R.id.middle_container)
        // Because nothing is cleared, calling this after setMiddleView keeps the custom view and
        // appends the subtitle beside it, placed by the subtitle's own RelativeLayout params.
        if (middleContainer.indexOfChild(middleContainer.findViewById<TextView>(R.id.tv_middle_sub)) == -1) {
            middleContainer.addView(defaultMiddleSubTextView)
        }
        val middleTextView = findViewById<TextView>(R.id.tv_middle_sub)
        middleTextView.visibility = View.VISIBLE
    }

    fun setRightView(rightView: View) {
        findViewById<ConstraintLayout>(R.id.right_container)
            .apply {
                removeAllViews()
                addView(rightView)
            }
    }

    fun setRightText(stringId: Int) {
        ensureRightVisible()

        val rightTextView = findViewById<TextView>(R.id.tv_right)
        rightTextView.text = context.getString(stringId)
    }

    fun setRightTextBackground(resId: Int) {
        ensureRightVisible()

        val rightTextView = findViewById<TextView>(R.id.tv_right)
        // getDrawable resolves the resource against this view's context theme.
        rightTextView.background = context.getDrawable(resId)
    }

    fun setRightText(text: String) {
        ensureRightVisible()

        val rightTextView = findViewById<TextView>(R.id.tv_right)
        rightTextView.text = text
    }

    /**
     * Passing a resource id through the intrinsic-bounds call replaces all four compound
     * drawables, so placing one at the start clears any end drawable, and the reverse. A
     * rightContentDescription of 0 leaves the description unchanged.
     */
    fun setRightTextDrawable(drawableRes: Int, startDrawable: Boolean = false, rightContentDescription: Int = 0) {
        ensureRightVisible()
        if (startDrawable) {
            findViewById<TextView>(R.id.tv_right).setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
        } else {
            findViewById<TextView>(R.id.tv_right).setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
        }

        if (rightContentDescription != 0 ) {
            findViewById<TextView>(R.id.tv_right).contentDescription = context.getString(rightContentDescription)
        }
    }

    fun setRightTextSize(textSize: Float) {
        ensureRightVisible()
        findViewById<TextView>(R.id.tv_right).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    fun setRightTextColorRes(color: Int) {
        ensureRightVisible()
        // Takes a colour resource id and resolves it; the setRightTextColor overloads take a
        // resolved colour int or a ColorStateList.
        findViewById<TextView>(R.id.tv_right).setTextColor(ContextCompat.getColor(context, color))
    }

    fun setRightTextColor(color: Int) {
        ensureRightVisible()
        findViewById<TextView>(R.id.tv_right).setTextColor(color)
    }

    fun setRightTextColor(color: ColorStateList) {
        ensureRightVisible()
        findViewById<TextView>(R.id.tv_right).setTextColor(color)
    }

    // Puts the right text back if a custom view replaced it, then shows it.
    private fun ensureRightVisible() {
        findViewById<ConstraintLayout>(R.id.right_container).apply {
            // Inside apply the unqualified findViewById calls resolve on the container; the two
            // lookups by right_container then return the container itself, since findViewById
            // matches the view's own id.
            if (indexOfChild(findViewById<TextView>(R.id.tv_right)) == -1) {
                findViewById<ConstraintLayout>(R.id.right_container).removeAllViews()
                findViewById<ConstraintLayout>(R.id.right_container).addView(defaultRightTextView)
            }
        }
        val rightTextView = findViewById<TextView>(R.id.tv_right)
        rightTextView.visibility = View.VISIBLE
    }

    fun setRightTvClickVisible(visible: Boolean) {
        val rightTextView = findViewById<TextView>(R.id.tv_right)
        // GONE here lasts only until the next right text setter, because ensureRightVisible makes
        // the text visible again.
        rightTextView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLeftClickListener(onClickListener: OnClickListener?) {
        // The listener sits on the container, which is never removed, so it survives setLeftView;
        // passing null clears it.
        findViewById<FrameLayout>(R.id.left_container).setOnClickListener(onClickListener)
    }

    fun setMiddleClickListener(onClickListener: OnClickListener?) {
        findViewById<RelativeLayout>(R.id.middle_container).setOnClickListener(onClickListener)
    }

    fun setRightClickListener(onClickListener: OnClickListener?) {
        findViewById<ConstraintLayout>(R.id.right_container).setOnClickListener(onClickListener)
    }

    fun setRightImageClickLister(listener: OnClickListener?) {
        // A child with its own click listener takes the touches it receives, so right_container's
        // listener won't fire for taps on this image.
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(listener)
    }

    fun setRightTextClickLister(listener: OnClickListener?) {
        findViewById<TextView>(R.id.tv_right).setOnClickListener(listener)
    }

    fun setLeftEnable(enable: Boolean) {
        // Only the container is disabled; its children keep their own state, and a disabled
        // container doesn't deliver its click listener.
        findViewById<FrameLayout>(R.id.left_container).isEnabled = enable
    }

    fun setRightEnable(enable: Boolean) {
        findViewById<ConstraintLayout>(R.id.right_container).isEnabled = enable
    }

    /**
     * When visible is false the image and its description are left untouched and the view becomes
     * INVISIBLE, keeping its space so the left layout doesn't shift. Only a positive
     * contentDescriptionId sets a description.
     */
    fun setLeftImage(resId: Int, contentDescriptionId: Int = 0, visible: Boolean = true) {
        if (visible) {
            findViewById<ImageView>(R.id.iv_left).apply {
                setImageResource(resId)
            }
            if (contentDescriptionId > 0) {
                findViewById<ImageView>(R.id.iv_left).apply {
                    contentDescription = context.getString(contentDescriptionId)
                }
            }
        }

        findViewById<ImageView>(R.id.iv_left).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Reverses setLeftOnlyText: hides the only-text view and shows the icon-and-text layout before
     * setting the image.
     */
    fun showLeftImage(resId: Int, visible: Boolean = true) {
        findViewById<TextView>(R.id.tv_only_left).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.layout_left).visibility = View.VISIBLE

        if (visible) {
            findViewById<ImageView>(R.id.iv_left).apply {
                setImageResource(resId)
            }
        }

        findViewById<ImageView>(R.id.iv_left).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setRightImage(visible: Boolean, resId: Int) {
        if (visible) {
            findViewById<ImageView>(R.id.iv_right).setImageResource(resId)
        }

        // INVISIBLE rather than GONE keeps the image's space reserved.
        findViewById<ImageView>(R.id.iv_right).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setRightImageVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.iv_right).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Holds the context given to setDefaultAction; onClick brackets its work between the QAPM
     * enter and exit calls, and when the context isn't an Activity only those two calls run.
     */
    private class FinishOnClickListener(private val context: Context) : OnClickListener {

        override fun onClick(v: View?) {
            QAPMActionInstrumentation.onClickEventEnter(v, this)
            if (context is Activity) {
                context.finish()
            }
            QAPMActionInstrumentation.onClickEventExit()
        }
    }
}
