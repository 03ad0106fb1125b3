/*
 * An ImageView that gets its picture through a view model. setImageUrl sends the URL to the view
 * model as action 1. The view model then reports a local file path through a state change, and
 * that file is loaded either cropped to a circle or plain, as set by the isCircular XML attribute.
 * A URL set before the view model is attached is kept in pendingUrl and sent on attach. Load
 * failures are logged, not thrown.
 */
package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.CircularImageLoader
import com.tencent.wemeet.sdk.util.DelegatingImageLoader
import com.tencent.wemeet.sdk.util.ImageTarget
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

@WemeetModule(name = "app")
class WebImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    ImageView(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    // URL requested before the view model was attached; loaded once it is.
    private var pendingUrl: String = ""

    /**
     * Read once from the layout attributes and false by default. It picks between
     * CircularImageLoader and the delegating engine.
     */
    private val circular: Boolean

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.wemeet_webImageView)
        circular = array.getBoolean(R.styleable.wemeet_webImageView_isCircular, false)
        // The typed array is recycled as soon as the flag is read.
        array.recycle()
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // A blank value means nothing is pending. The value is cleared after it is sent so it is
        // not requested again.
        if (pendingUrl.isNotBlank()) {
            setImageUrl(pendingUrl)
            pendingUrl = ""
        }
    }

    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        // States other than 1 are ignored. Only a non-blank data.path is loaded.
        if (value.getInt("state") == 1) {
            val path = value.getMap("data")?.getString("path")
            if (!path.isNullOrBlank()) {
                LogRouter.log(7, LogTag.defaultTag().name(), "[${hashCode()}] try to load $path as image.", null,
                    "WebImageView.kt", "onStateChange", 55)
                try {
                    if (circular) {
                        CircularImageLoader.load(this, path)
                    } else {
                        DelegatingImageLoader.engine.loadImage(context, "file://$path", ImageTarget(this, 0))
                    }
                } catch (e: Throwable) {
                    LogRouter.log(4, LogTag.defaultTag().name(), null,
                        RuntimeException("[${hashCode()}] $path is not a valid image file.", e),
                        "WebImageView.kt", "onStateChange", 63)
                }
            } else {
                // A null or blank path under state 1 is logged as a warning and nothing is loaded.
                LogRouter.log(3, LogTag.defaultTag().name(), "[${hashCode()}] get an invalid path [$path].", null,
                    "WebImageView.kt", "onStateChange", 66)
            }
        }
    }

    fun setImageUrl(url: String) {
        if (isViewModelAttached()) {
            LogRouter.log(7, LogTag.defaultTag().name(), "[${hashCode()}] start load $url.", null,
                "WebImageView.kt", "setImageUrl", 73)
            // The URL goes to the view model under the key "url". The image arrives later through
            // onStateChange.
            viewModel.handle(1, Variant.ofMap("url" to url))
        } else {
            LogRouter.log(7, LogTag.defaultTag().name(),
                "[${hashCode()}] skip load $url, because view model is not ready.", null,
                "WebImageView.kt", "setImageUrl", 76)
            // Only the latest URL is kept, so a second call before attach replaces the first.
            pendingUrl = url
        }
    }

    fun cancelLoad() {
        LogRouter.log(7, LogTag.defaultTag().name(), "[${hashCode()}] cancel load.", null,
            "WebImageView.kt", "cancelLoad", 82)
        isViewModelAttached()
    }

    override val viewModelType get() = 8

}
