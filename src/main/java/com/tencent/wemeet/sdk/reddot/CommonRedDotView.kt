/*
 * Wraps one content view with a red dot badge that a StatefulViewModel turns on or off for a given
 * path. The constructor reads style, path, gravity, margins and image size from XML and adds the
 * inflated badge layout as a tagged child. onViewModelAttached or setRedDotPath then registers the
 * path with the view model, whose map updates arrive in updateRedDotUiData and show either a
 * drawable dot or a locally stored image. onMeasure and onLayout size the group to its children
 * and place the badge by gravity bits and margins, while dispatchTouchEvent reports throttled
 * touches back to the view model.
 */
package com.tencent.wemeet.sdk.reddot

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.glide.GlideApp
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class CommonRedDotView : ViewGroup, MVVMView<StatefulViewModel> {

    /**
     * Gravity values are single bits combined with or, so the default TOP or RIGHT is 2 or 8 = 10.
     * Setting both horizontal bits (1 and 8) or both vertical bits (2 and 4) centres the badge on
     * that axis, as adaptRedDotPosition shows.
     */
    companion object {
        private var GRAVITY_LEFT = 1
        private var GRAVITY_TOP = 2
        private var GRAVITY_BOTTOM = 4
        private var GRAVITY_RIGHT = 8
        private var GRAVITY_DEFAULT = GRAVITY_TOP or GRAVITY_RIGHT
    }

    /**
     * Style codes are compared against both the redDotStyle attribute and the style key sent by
     * the view model; any other value from the view model is logged and ignored in
     * updateRedDotUiData.
     */
    private val dotStyle: Int = 0 //普通小红点样式
    private val imageStyle: Int = 1 //图片样式

    private var redDotStyle: Int = dotStyle
    private var redDotPath: String = "" //需与ViewModel下发的path一致
    /**
     * Set as the tag of the inflated badge layout so onMeasure and onLayout recognise it by tag
     * rather than by index, since bringToFront moves it to the end of the child list.
     */
    private val redDotTag: Int = 1060886
    private var redDotShow: Boolean = false
    private var syncParentVisible: Boolean = false
    private var gravity: Int = GRAVITY_DEFAULT //小红点在视图中显示位置，默认 GRAVITY_TOP | GRAVITY_RIGHT
    private var marginLeft: Int = 0
    private var marginRight: Int = 0
    private var marginTop: Int = 0
    private var marginBottom: Int = 0
    private var imageWidth: Int = 0 //单位为px
    private var imageHeight: Int = 0 //单位为px
    /**
     * Both flags are sent to the view model only in onViewModelAttached, never by setRedDotPath.
     */
    private var isBindLifeCycle: Boolean = true
    private var needBindExposure: Boolean = true
    private val clickIntervalMs: Int = 500 //点击间隔，防止传递过多消息和频繁点击
    /**
     * Time of the last touch forwarded to the view model; it starts at 0, so the first touch
     * always passes the interval check.
     */
    private var lastTouchTime: Long = 0L

    private lateinit var redDotLayout: View

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (attrs != null) {
            // Attributes are read only when attrs is given; otherwise every field keeps its
            // initial value, including the empty path that skips view model registration.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonRedDotView)
            redDotStyle = typedArray.getInt(R.styleable.CommonRedDotView_redDotStyle, dotStyle)
            val path = typedArray.getString(R.styleable.CommonRedDotView_redDotPath) ?: ""
            redDotShow = typedArray.getBoolean(R.styleable.CommonRedDotView_redDotShow, false)
            needBindExposure = typedArray.getBoolean(R.styleable.CommonRedDotView_needBindExposure, true)
            isBindLifeCycle = typedArray.getBoolean(R.styleable.CommonRedDotView_isBindLifeCycle, true)
            syncParentVisible = typedArray.getBoolean(R.styleable.CommonRedDotView_syncParentVisible, false)
            gravity = typedArray.getInt(R.styleable.CommonRedDotView_redDotGravity, GRAVITY_DEFAULT)
            marginLeft = typedArray.getDimensionPixelSize(R.styleable.CommonRedDotView_redDotMarginLeft, 0)
            marginRight = typedArray.getDimensionPixelSize(R.styleable.CommonRedDotView_redDotMarginRight, 0)
            marginTop = typedArray.getDimensionPixelSize(R.styleable.CommonRedDotView_redDotMarginTop, 0)
            marginBottom = typedArray.getDimensionPixelSize(R.styleable.CommonRedDotView_redDotMarginBottom, 0)
            imageWidth = typedArray.getDimensionPixelSize(R.styleable.CommonRedDotView_imageWidth, 0)
            imageHeight = typedArray.getDimensionPixelSize(R.styleable.CommonRedDotView_imageHeight, 0)
            // An absent or empty attribute leaves redDotPath empty, which makes updateRedDotUiData
            // accept any path and onViewModelAttached skip registration.
            if (path.isNotEmpty()) {
                redDotPath = path
            }
            typedArray.recycle()
        }
        // Inflated without a root, so addView gives it the group's default layout params. It is
        // added before any children declared in XML, but bringToFront can move it later.
        redDotLayout = View.inflate(context, R.layout.common_reddot_view, null)
        redDotLayout.tag = redDotTag
        addView(redDotLayout)
    }

    @VMProperty(name = 0)
    fun updateRedDotUiData(data: Variant.Map) {
        Logger.log(7, "Log", "data: $data", null, "CommonRedDotView.kt", "updateRedDotUiData", 60)
        // An empty redDotPath turns this filter off, so an unbound view accepts data for any path,
        // while a bound view drops updates meant for other paths.
        val path = data["path"].asString()
        if (redDotPath.isNotEmpty() && path != redDotPath) {
            Logger.log(1, "Log", "view and vm path is mismatch ", null, "CommonRedDotView.kt", "updateRedDotUiData", 63)
            return
        }
        redDotShow = data["is_show"].asBoolean()
        if (redDotShow) {
            // Moving the badge to the last child index makes it draw above the content view.
            redDotLayout.bringToFront()
            redDotStyle = data["style"].asInt()
            when (redDotStyle) {
                imageStyle -> {
                    // Image style reads the file path from the local_path entry of the content
                    // map. showRedDotImage leaves the current state as it is when that path is
                    // empty or the image size is unset.
                    val localPath = data["content"].asMap()["local_path"].asString()
                    showRedDotImage(localPath)
                }
                dotStyle -> {
                    showRedDotResource(R.drawable.home_avatar_red_dot)
                }
                else -> {
                    Logger.log(1, "Log", "red dot style is invalid", null, "CommonRedDotView.kt", "updateRedDotUiData", 79)
                    return
                }
            }
        } else {
            // Hiding clears both the image and its container, while the badge layout itself stays
            // attached and is still measured.
            val imageView = findViewById<AppCompatImageView>(R.id.redDotImgView)
            imageView.visibility = View.GONE
            val container = findViewById<FrameLayout>(R.id.redDotContainer)
            container.visibility = View.GONE
            // With syncParentVisible the whole view is hidden, including the content child, and it
            // is shown again when a dot or image red dot is shown.
            if (syncParentVisible) {
                visibility = View.GONE
            }
        }
    }

    fun setRedDotPath(path: String) {
        if (path.isEmpty()) {
            Logger.log(1, "Log", "path is empty! please check.", null, "CommonRedDotView.kt", "setRedDotPath", 103)
            return
        }
        redDotPath = path
        // When no view model is attached yet, only the field changes; onViewModelAttached sends it
        // later together with the lifecycle and exposure flags.
        if (getViewModel().attached) {
            getViewModel().handle(0, Variant.ofMap("path" to path))
        }
    }

    private fun showRedDotImage(localPath: String) {
        Logger.log(7, "Log", "ready to load localPath image, $localPath", null, "CommonRedDotView.kt", "showRedDotImage", 141)
        if (localPath.isEmpty()) {
            Logger.log(3, "Log", "local path is empty", null, "CommonRedDotView.kt", "showRedDotImage", 143)
            return
        }
        // Image badges need both imageWidth and imageHeight from XML; if either is 0, nothing is
        // loaded or shown.
        if (imageWidth == 0 || imageHeight == 0) {
            Logger.log(1, "Log", "image red dot must be set width and height", null, "CommonRedDotView.kt", "showRedDotImage", 147)
            return
        }
        val imageView = findViewById<AppCompatImageView>(R.id.redDotImgView)
        // Glide loads the file asynchronously, while the view and its container become visible
        // right away.
        GlideApp.with(context).load(localPath).into(imageView)
        imageView.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.redDotContainer).visibility = View.VISIBLE
        if (syncParentVisible) {
            visibility = View.VISIBLE
        }
    }

    private fun showRedDotResource(resId: Int) {
        val imageView = findViewById<AppCompatImageView>(R.id.redDotImgView)
        imageView.setImageResource(resId)
        imageView.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.redDotContainer).visibility = View.VISIBLE
        if (syncParentVisible) {
            visibility = View.VISIBLE
        }
    }

    override val viewModelType: Int
        get() = 157

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Registration happens only for a non-empty path; setRedDotPath sends the same action 0
        // once the view model is attached.
        if (redDotPath.isNotEmpty()) {
            val params = Variant.ofMap(
                    "path" to redDotPath, "is_bind_lifecycle" to isBindLifeCycle,
                    "need_bind_exposure" to needBindExposure
            )
            getViewModel().handle(0, params)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Layout runs only with exactly two children, the tagged badge and one content view; any
        // other count is logged and nothing is placed. The content child sits at the top-left at
        // its measured size.
        if (childCount == 2) {
            for (i in 0 until childCount) {
                val child = this.getChildAt(i)
                val childWidth = child.measuredWidth
                val childHeight = child.measuredHeight
                if (child.tag == redDotTag) {
                    adaptRedDotPosition(child)
                } else {
                    child.layout(0, 0, childWidth, childHeight)
                }
            }
        } else {
            Logger.log(1, "Log", "common red dot view only can include a child view, $childCount", null,
                    "CommonRedDotView.kt", "onLayout", 175)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Without an image size, every child is measured with the parent's specs. Otherwise
        // imageWidth and imageHeight are first written into the layout params of the badge image
        // view, and then the badge and content are measured.
        if (imageWidth == 0 || imageHeight == 0) {
            measureChildren(widthMeasureSpec, heightMeasureSpec)
        } else {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child.tag == redDotTag) {
                    val layoutParams = findViewById<AppCompatImageView>(R.id.redDotImgView)
                            .layoutParams
                    var childWidthMeasureSpec = widthMeasureSpec
                    var childHeightMeasureSpec = heightMeasureSpec
                    if (imageWidth != 0) {
                        layoutParams.width = imageWidth
                        childWidthMeasureSpec = MeasureSpec.EXACTLY
                    }
                    if (imageHeight != 0) {
                        layoutParams.height = imageHeight
                        childHeightMeasureSpec = MeasureSpec.EXACTLY
                    }
                    measureChild(findViewById<AppCompatImageView>(R.id.redDotImgView), childWidthMeasureSpec, childHeightMeasureSpec)
                    measureChild(child, widthMeasureSpec, heightMeasureSpec)
                } else {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec)
                }
            }
        }
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // The group's size follows the spec modes. For example, width AT_MOST 300, height EXACTLY
        // 200, and visible children 120 and 16 wide give 120 by 200. Any mode other than AT_MOST
        // takes the spec size as it is.
        if (childCount == 0) {
            setMeasuredDimension(0, 0)
        } else {
            val maxWidth = getMaxChildWidth()
            val maxHeight = getMaxChildHeight()
            if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
                setMeasuredDimension(maxWidth, maxHeight)
            } else if (heightMode == MeasureSpec.AT_MOST) {
                setMeasuredDimension(widthSize, maxHeight)
            } else if (widthMode == MeasureSpec.AT_MOST) {
                setMeasuredDimension(maxWidth, heightSize)
            } else {
                setMeasuredDimension(widthSize, heightSize)
            }
        }
    }

    /**
     * GONE children are skipped. The badge layout's own visibility is not changed in this class,
     * so it always counts even when its inner container is hidden.
     */
    private fun getMaxChildWidth(): Int {
        var maxChildWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                if (child.measuredWidth > maxChildWidth) {
                    maxChildWidth = child.measuredWidth
                }
            }
        }
        return maxChildWidth
    }

    private fun getMaxChildHeight(): Int {
        var maxChildHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                if (child.measuredHeight > maxChildHeight) {
                    maxChildHeight = child.measuredHeight
                }
            }
        }
        return maxChildHeight
    }

    /**
     * Horizontally, with measuredWidth 100 and a badge 16 wide, the default gravity 10 has only
     * RIGHT set, so right = 100 - marginRight (96 with a margin of 4) and left = 80. With both
     * LEFT and RIGHT set, or neither, the badge is centred at 42..58. Vertically, TOP gives top =
     * marginTop and bottom = top + height. Margins apply only on the side the badge hugs, and
     * centring ignores them.
     */
    private fun adaptRedDotPosition(redDotView: View) {

        val redDotViewWidth: Int = redDotView.measuredWidth
        val redDotViewHeight: Int = redDotView.measuredHeight

        val left: Int
        val right: Int

        if (gravity and GRAVITY_LEFT == GRAVITY_LEFT && gravity and GRAVITY_RIGHT == GRAVITY_RIGHT) {
            /**
             * 水平居中
             */
            left = (measuredWidth - redDotViewWidth) / 2
            right = (measuredWidth + redDotViewWidth) / 2
        } else if (gravity and GRAVITY_LEFT != 0 || gravity and GRAVITY_RIGHT != 0) {
            /**
             * 水平方向上靠左或者靠右
             */
            if (gravity and GRAVITY_RIGHT == GRAVITY_RIGHT) {
                /**
                 * 水平方向上靠右
                 */
                right = measuredWidth - marginRight
                left = right - redDotViewWidth
            } else if (gravity and GRAVITY_LEFT == GRAVITY_LEFT) {
                /**
                 * 水平方向上靠左
                 */
                left = marginLeft
                right = left + redDotViewWidth
            } else {
                left = 0
                right = redDotViewWidth
            }
        } else {
            /**
             * 水平方向上居中
             */
            left = (measuredWidth - redDotViewWidth) / 2
            right = (measuredWidth + redDotViewWidth) / 2
        }

        val top: Int
        val bottom: Int

        if (gravity and GRAVITY_TOP == GRAVITY_TOP && gravity and GRAVITY_BOTTOM == GRAVITY_BOTTOM) {
            /**
             * 垂直居中
             */
            top = (measuredHeight - redDotViewHeight) / 2
            bottom = (measuredHeight + redDotViewHeight) / 2
        } else if (gravity and GRAVITY_TOP != 0 || gravity and GRAVITY_BOTTOM != 0) {
            /**
             * 垂直方向上靠上或者靠下
             */
            if (gravity and GRAVITY_TOP == GRAVITY_TOP) {
                /**
                 * 垂直方向上靠顶部
                 */
                top = marginTop
                bottom = top + redDotViewHeight
            } else if (gravity and GRAVITY_BOTTOM == GRAVITY_BOTTOM) {
                /**
                 * 垂直方向上靠下
                 */
                bottom = measuredHeight - marginBottom
                top = bottom - redDotViewHeight
            } else {
                top = 0
                bottom = redDotViewHeight
            }
        } else {
            /**
             * 垂直方向上居中
             */
            top = (measuredHeight - redDotViewHeight) / 2
            bottom = (measuredHeight + redDotViewHeight) / 2
        }
        Logger.log(7, "Log", "gravity is $gravity, left: $left, right: $right, top: $top, bottom: $bottom", null,
                "CommonRedDotView.kt", "adaptRedDotPosition", 284)
        redDotView.layout(left, top, right, bottom)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        Logger.log(7, "Log", "action: ${ev?.action ?: -1}", null, "CommonRedDotView.kt", "dispatchTouchEvent", 296)
        if (ev != null) {
            // Only ACTION_DOWN counts, and lastTouchTime moves only when a report is sent. Downs
            // at 1000, 1400 and 1600 ms report at 1000 and 1600, since 400 is not over 500. The
            // event goes on to the children either way.
            if (ev.action == MotionEvent.ACTION_DOWN) {
                if (System.currentTimeMillis() - lastTouchTime > clickIntervalMs) {
                    getViewModel().handle(2, Variant.ofMap("path" to redDotPath))
                    lastTouchTime = System.currentTimeMillis()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
