/*
 * Draws a bubble with text, an optional image and an arrow, and places it above an anchor view
 * that shares its parent. Text, text size and maximum width are read from XML attributes once at
 * inflation. Children are looked up through findCachedView, which fills a lazily created
 * id-to-view map so each id is searched only once. Controller keeps weak references to one bubble
 * and its anchor: show fills in the text and makes the bubble visible but does not position it, so
 * reposition has to be called afterwards, once both views have been laid out. dismissBubble hides
 * the bubble and drops both references.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.schedule.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

import java.lang.ref.WeakReference
import java.util.HashMap

@WemeetModule(name = "app")
class TopBubbleView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(ctx, attrs, defStyle) {

    init {
        inflate(ctx, R.layout.layout_top_bubble_view, this)
        applyAttributes(ctx, attrs)
    }

    /**
     * An empty or missing text leaves the layout's own text, and a size or width of 0 keeps the
     * layout defaults; the TypedArray is recycled once all three have been read.
     */
    private fun applyAttributes(ctx: Context, attrs: AttributeSet?) {
        ctx.obtainStyledAttributes(attrs, R.styleable.TopBubbleView).apply {
            getString(R.styleable.TopBubbleView_android_text)?.takeIf {
                it.isNotEmpty()
            }?.let {
                findCachedView<TextView>(R.id.tvContent).text = it
            }

            val textSize = getDimensionPixelSize(R.styleable.TopBubbleView_android_textSize, 0)
            if (textSize > 0) {
                findCachedView<TextView>(R.id.tvContent).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }

            val maxWidth = getDimensionPixelSize(R.styleable.TopBubbleView_android_maxWidth, 0)
            if (maxWidth > 0) {
                findCachedView<TextView>(R.id.tvContent).maxWidth = maxWidth
            }

            recycle()
        }
    }

    private fun setText(text: CharSequence) {
        findCachedView<TextView>(R.id.tvContent).text = text
    }

    /**
     * Decodes only the bounds, so no bitmap is allocated, then sizes the image to the larger of
     * its own width and the text's maxWidth while keeping its aspect ratio: a 100x50 image with
     * maxWidth 300 becomes 300x150.
     */
    fun setImage(resId: Int) {
        findCachedView<ImageView>(R.id.ivContent).visibility = View.VISIBLE
        findCachedView<ImageView>(R.id.ivContent).setImageResource(resId)
        val opt = BitmapFactory.Options()
        opt.inJustDecodeBounds = true
        BitmapFactory.decodeResource(resources, resId, opt)
        val width = if (opt.outWidth > findCachedView<TextView>(R.id.tvContent).maxWidth)
            opt.outWidth else findCachedView<TextView>(R.id.tvContent).maxWidth
        val height = opt.outHeight * width / opt.outWidth
        val params = findCachedView<ImageView>(R.id.ivContent).layoutParams
        params.width = width
        params.height = height
        findCachedView<ImageView>(R.id.ivContent).layoutParams = params
        findCachedView<ImageView>(R.id.ivContent).scaleType = ImageView.ScaleType.FIT_XY
    }

    fun hideImage() {
        findCachedView<ImageView>(R.id.ivContent).visibility = View.GONE
    }

    private val tempRect = Rect()

    /**
     * Offsets are set through translation, so the bubble's layout position stays where its parent
     * placed it.
     */
    private fun positionAt(anchor: View) {
        // Bounds of a descendant in this group's coordinates
        fun ViewGroup.getLayoutRectTmp(child: View, rect: Rect): Rect {
            rect.set(0, 0, child.width, child.height)
            this.offsetDescendantRectToMyCoords(child, rect)
            return rect
        }

        val parent = (parent as? ViewGroup) ?: return
        // tempRect is reused for the bubble's own bounds below, so the anchor's top and centre are
        // read out before that second call overwrites it.
        val anchorRect = parent.getLayoutRectTmp(anchor, tempRect)
        val yOnParent = anchorRect.top

        val anchorArrowOnX = anchorRect.centerX()
        val arrowRadius = findCachedView<ImageView>(R.id.arrow).width / 2
        val selfRect = parent.getLayoutRectTmp(this, tempRect)
        val xOnParent = selfRect.left
        val yMarginOnParent = selfRect.bottom
        val arrowOnParentX = selfRect.centerX()
        val leftThresholdX = selfRect.left + arrowRadius + findCachedView<ImageView>(R.id.arrow).paddingLeft
        val rightThresholdX = selfRect.right - arrowRadius - findCachedView<ImageView>(R.id.arrow).paddingRight
        // If the anchor centre lies between the thresholds, only the arrow moves: with bubble
        // bounds 100..300 and a 20px arrow (radius 10, no padding), an anchor centre of 200 gives
        // an arrow offset of 200-100-10 = 90.
        if (leftThresholdX <= anchorArrowOnX && rightThresholdX >= anchorArrowOnX) {
            setTranslationX(0f)
            findCachedView<ImageView>(R.id.arrow).translationX = (
                anchorArrowOnX
                    - xOnParent
                    - arrowRadius
                ).toFloat()
        } else {
            // Otherwise the whole bubble shifts so its centre meets the anchor centre, for example
            // by 350-200 = 150 for an anchor at 350, and the arrow is centred at (200-20)/2 = 90.
            translationX = (anchorArrowOnX - arrowOnParentX).toFloat()
            findCachedView<ImageView>(R.id.arrow).translationX = (
                width - findCachedView<ImageView>(R.id.arrow).width
                ).toFloat() / 2f
        }
        // Lifts the bubble so its bottom sits bottomMargin above the anchor's top: anchor top 500,
        // bubble bottom 80 and margin 8 give 412.
        translationY = (yOnParent - yMarginOnParent - ((layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0)).toFloat()
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * The cast is unchecked, so asking for an id with the wrong type fails only where the result
     * is used.
     */
    fun <T : View> findCachedView(id: Int): T {
        val cache = viewCache ?: hashMapOf<Int, View>().also { viewCache = it }
        @Suppress("UNCHECKED_CAST")
        return cache.getOrPut(id) { findViewById(id) } as T
    }

    /**
     * Only references the bubble and anchor weakly, so a controller that outlives them does not
     * keep them in memory.
     */
    class Controller() {
        private var bubble: WeakReference<TopBubbleView>? = null
        private var anchor: WeakReference<View>? = null
        val isShowing: Boolean
            get() {
                return isBubbleVisible()
            }

        private fun isBubbleVisible(): Boolean {
            return bubble?.get()?.visibility == View.VISIBLE
        }

        /**
         * Replaces any earlier bubble and anchor and hides the image, so a shown bubble is text
         * only.
         */
        fun show(bubbleView: TopBubbleView, anchorView: View, text: String) {
            bubble = WeakReference(bubbleView)
            anchor = WeakReference(anchorView)
            bubbleView.hideImage()
            bubbleView.setText(text)
            bubbleView.visibility = View.VISIBLE
        }
        /**
         * If the anchor has been collected, the bubble is dismissed instead of being positioned; a
         * missing bubble makes this a no-op.
         */
        fun reposition() {
            val anchorView = anchor?.get() ?: run {
                dismissBubble()
                return
            }
            bubble?.get()?.positionAt(anchorView)
        }

        /**
         * Returns whether the bubble was visible before the call, and clears both references
         * either way, so a later reposition does nothing until show is called again.
         */
        fun dismissBubble(): Boolean {
            val isVisible = isBubbleVisible()
            if (isVisible) {
                val bubbleView = bubble?.get()
                bubbleView?.visibility = View.GONE
            }
            bubble = null
            anchor = null
            return isVisible
        }

        /**
         * Same as dismissBubble, including its return value.
         */
        fun closeBubble(): Boolean {
            return dismissBubble()
        }

        /**
         * Same as dismissBubble, including its return value.
         */
        fun hideBubble(): Boolean {
            return dismissBubble()
        }

        fun isBubbleShown(): Boolean {
            return isBubbleVisible()
        }
    }

}
