/*
 * Shows one notification card that slides down into place and slides back up when hidden. A
 * ValueAnimator runs from 1 to 0, and each frame sets translationY to minus bottom times that
 * value. show() plays the animation forward and hide() plays it in reverse. The end callback acts
 * only after a hide: it reports onDismissed, but only if the user tapped the card, then clears the
 * card's state and removes it from its parent. setCallback must be called before show() for any
 * callback to fire.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.notify

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.view.setVisible

import java.util.HashMap

/**
 * 通用信令界面的item
 */
@WemeetModule(name = "app")
class CommonNotifyItemView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, style: Int = 0
) : LinearLayout(ctx, attrs, style), Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener,
    View.OnClickListener {
    private var token = Int.MIN_VALUE
    private var pendingParams: Variant.Map? = null

    private var callback: ActionCallback? = null

    override fun onAnimationRepeat(animation: Animator) = Unit

    private var hiding = false

    private var dismissedByUser = false

    override fun onAnimationCancel(animation: Animator) = Unit

    /**
     * At value 1 the card sits a full height above its place, and at 0 it rests in place; for
     * example, bottom 200 and value 0.5 give translationY -100.
     */
    private val animator = ValueAnimator.ofFloat(1f, 0f).apply {
        duration = 500
        addListener(this@CommonNotifyItemView)
        addUpdateListener(this@CommonNotifyItemView)
    }

    private fun updateTranslation() {
        val f = animator.animatedValue as Float
        translationY = bottom * -f
    }

    override fun onAnimationStart(animation: Animator) = updateTranslation()

    /**
     * This also fires when the show animation ends, so the hiding flag limits the cleanup to the
     * reversed run.
     */
    override fun onAnimationEnd(animation: Animator) {
        if (!hiding) return

        if (dismissedByUser) {
            pendingParams?.let { callback?.onDismissed(it) }
        }
        // Resets the token to the same sentinel as a fresh card, so lookups by token no longer
        // match it.
        token = Int.MIN_VALUE
        pendingParams = null
        callback = null
        dismissedByUser = false
        (parent as? ViewGroup)?.removeView(this)
    }

    override fun onAnimationUpdate(animation: ValueAnimator) = updateTranslation()

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // bottom is only known after layout, so the offset is applied again here; this keeps a
        // card that is not yet animated placed off-screen.
        updateTranslation()
    }

    override fun onClick(v: View) {
        when {
            v == this -> {
                dismissedByUser = true
                hide()
            }
            v.id == R.id.positiveText -> {
                // Does nothing if no params have been bound yet.
                callback?.onPositiveClicked(pendingParams ?: return)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        setOnClickListener(this)

        (findViewCached(R.id.positiveText) as TextView).setOnClickListener(this)
    }

    fun setCallback(cb: ActionCallback) {
        this.callback = cb
    }

    fun show(data: Variant.Map, token: Int) {
        this.token = token

        bindData(data)

        // show animation
        animator.start()
    }

    fun hide() {
        // Without this guard, a second hide would reverse the animator again and slide the card
        // back in.
        if (hiding) return
        hiding = true

        animator.reverse()
    }

    fun bindData(data: Variant.Map) {
        hiding = false

        // Keeps its own copy for later callbacks.
        pendingParams = data.copy()

        bindViews(data)
    }

    fun update(data: Variant.Map) {
        // Reversing a running hide brings the card back, and bindData clears hiding so the end
        // callback won't remove it.
        if (hiding) {
            animator.reverse()
        }

        bindData(data)
    }

    private fun bindViews(map: Variant.Map) {
        val bind = TextBinder


        // Only code 1 has a drawable; any other value gives 0, which hides the icon.
        val icon = when (map.getInt("icon")) {
            1 -> R.drawable.breakout_room_ask_help
            else -> 0
        }
        (findViewCached(R.id.icon) as ImageView).setVisible(icon != 0)
        (findViewCached(R.id.icon) as ImageView).setImageResource(icon)

        bind(findViewCached(R.id.title) as TextView, map, "title_visible", "title")
        bind(findViewCached(R.id.content) as TextView, map, "content_visible", "content")
        bind(findViewCached(R.id.positiveText) as TextView, map, "positive_visible", "positive_text")
    }

    interface ActionCallback {
        fun onPositiveClicked(params: Variant.Map)
        fun onDismissed(params: Variant.Map)
    }

    fun getToken(): Int = token

    // 缓存 findViewById 的结果
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Creates the cache lazily. A null lookup result is stored but counts as a miss, so it is
     * looked up again next time.
     */
    fun findViewCached(id: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (null == view) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
