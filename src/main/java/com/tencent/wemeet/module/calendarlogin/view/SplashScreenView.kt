/*
 * Shows a splash screen of an image or a muted video, driven by a bound view model, and turns taps
 * and state updates into view-model commands or navigation. The view model pushes the UI setup
 * through initUi and the skip label through setSkipText, which are matched by their VMProperty
 * ids. It sends navigation data through onStateChange. Clicks on the skip button, the enter icon
 * and the two backgrounds go to viewModel.handle with one of two command ids. Every child view is
 * reached through findCachedView, which keeps a lazily built map from id to view.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.glide.GlideApp
import com.tencent.wemeet.sdk.splash.SplashWebActivity
import com.tencent.wemeet.sdk.startup.StartupMonitor
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uicomponent.button.WCAButton

@WemeetModule(name = "calendar_login")
class SplashScreenView : ConstraintLayout, View.OnClickListener, MVVMView<StatefulViewModel> {
    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    constructor (context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Reports the splash stage to the startup monitor once a view model is bound, passing this
        // view.
        StartupMonitor.reportStage(StartupMonitor.Stage.SplashActivity, this)
    }

    override val viewModelType: Int get() {
        return 25
    }

    override fun onFinishInflate() {
        // Listeners are attached here because the child views exist only after inflation. All four
        // views route their taps to onClick.
        super.onFinishInflate()
        (findCachedView(R.id.tvSkip) as WCAButton).setOnThrottleClickListener(this)
        (findCachedView(R.id.ivSlashEnter) as ImageView).setOnThrottleClickListener(this)
        (findCachedView(R.id.ivSplashImageBackground) as ImageView).setOnThrottleClickListener(this)
        (findCachedView(R.id.ivSplashVideoBackground) as VideoView).setOnThrottleClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvSkip -> {
                (context as Activity).finish()
                viewModel.handle(1110041)
            }
            R.id.ivSlashEnter -> {
                // The enter icon sends the same command as skip but leaves the activity open.
                viewModel.handle(1110041)
            }
            R.id.ivSplashImageBackground -> {
                // Both backgrounds send the same command. initUi sets their clickable flag from
                // the response flag.
                viewModel.handle(1110040)
            }
            R.id.ivSplashVideoBackground -> {
                viewModel.handle(1110040)
            }
        }
    }

    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        LogRouter.log(6, LogTag.defaultTag().name, "splash res, state=$value", null, "SplashScreenView.kt", "onStateChange", 87)
        val state = value.getInt("state")
        // Only state 2 carries navigation data. Every other state is logged and then ignored.
        if (state != 2) {
            return
        }
        val stateData = value.get("data").asMap()
        val schemeNavigation = stateData.getString("scheme")
        val webUrlNavigation = stateData.getString("url")
        val commandType = stateData.getInt("reason")

        // The reason decides whether the scheme is routed directly, a web page is opened or router data is passed on
        when (commandType) {
            3, 4 -> {
                when {
                    webUrlNavigation.isEmpty() && schemeNavigation.isNotEmpty() ->
                        ModuleRuntime.app.getRouterService().navigate(schemeNavigation)
                    // A non-empty url wins even when a scheme is also present. The scheme is then
                    // passed to SplashWebActivity as an extra next to the url. If both are empty,
                    // nothing happens.
                    webUrlNavigation.isNotEmpty() -> {
                        var intent = Intent(activity, SplashWebActivity::class.java)
                        intent.putExtra("url", webUrlNavigation)
                        intent.putExtra("scheme", schemeNavigation)
                        activity.startActivity(intent)
                    }
                    else -> return
                }
            }
            // For these reasons an empty scheme means no navigation.
            1, 2, 6 -> {
                if (schemeNavigation.isNotEmpty()) {
                    ModuleRuntime.app.getRouterService().navigate(schemeNavigation)
                }
            }
            // Only the two integer fields of router_data are copied into a new map, and the router
            // is called even when the scheme is empty. Reasons not listed fall through with no
            // action.
            7 -> {
                val routerData = stateData.get("router_data").asMap()
                val data = Variant.ofMap(
                    "time_stamp" to routerData.getInteger("time_stamp"),
                    "scheme_router_action" to routerData.getInteger("scheme_router_action"),
                )
                ModuleRuntime.app.getRouterService().navigate(schemeNavigation, data)
            }
        }
    }

    @VMProperty(name = 1110014)
    fun setSkipText(data: Variant.Map) {
        LogRouter.log(6, LogTag.defaultTag().name, "splash skip text , $data", null, "SplashScreenView.kt", "setSkipText", 146)
        val text = data.getString(1110031L)
        // The first character of the skip text is the countdown digit
        disappearTimeTick = text[0] - '0'
        val tvSkip = findCachedView(R.id.tvSkip) as WCAButton
        tvSkip.text = text
    }

    /**
     * Returns null when setDataSource rejects the path with IllegalArgumentException. The finally
     * block releases the retriever on both the success and failure paths.
     */
    private fun extractVideoFrame(videoPath: String): Bitmap? {
        var bitmap: Bitmap? = null
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoPath)

            // 提取视频帧作为封面
            bitmap = retriever.getFrameAtTime()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return bitmap
    }

    /**
     * Holds the countdown digit last set by setSkipText. Nothing in this view reads it.
     */
    var disappearTimeTick = 0
    @VMProperty(name = 1110013)
    fun initUi(data: Variant.Map) {
        LogRouter.log(6, LogTag.defaultTag().name, "splash res , $data", null, "SplashScreenView.kt", "initUi", 156)
        val displayButton = data.getBoolean(1110024L)
        (findCachedView(R.id.tvSkip) as WCAButton).visibility = if (displayButton) View.VISIBLE else View.INVISIBLE

        // The file is checked before anything is shown. If it is missing, both backgrounds stay as
        // inflated.
        val fileExist = FileUtil.isExistingFile(data.getString(1110027L))
        //文件不存在
        if (!fileExist) {
            LogRouter.log(3, LogTag.defaultTag().name, "splash res error, path invalid", null, "SplashScreenView.kt", "initUi", 162)
            return
        }

        val mediaType = data.getInt(1110026L)
        val responseType = data.getBoolean(1110025L)

        // The media type is compared with MediaType ordinals. A value matching neither image nor
        // video shows nothing.
        if (fileExist && mediaType == MediaType.Image.ordinal) {
            (findCachedView(R.id.ivSplashImageBackground) as ImageView).visibility = View.VISIBLE
            GlideApp.with(this)
                .load((data.getString(1110027L)))
                .into(findCachedView(R.id.ivSplashImageBackground) as ImageView)
            (findCachedView(R.id.ivSplashImageBackground) as ImageView).isClickable = responseType
        } else if (fileExist && mediaType == MediaType.Video.ordinal) {
            (findCachedView(R.id.ivSplashVideoBackground) as VideoView).visibility = View.VISIBLE
            (findCachedView(R.id.ivSplashVideoBackground) as VideoView).setVideoPath((data.getString(1110027L)))
            // The extracted frame becomes the VideoView's background, so a still image covers the
            // view until the first video frame renders. If extraction fails, no placeholder is
            // set.
            extractVideoFrame(data.getString(1110027L))?.let {
                (findCachedView(R.id.ivSplashVideoBackground) as VideoView).background = BitmapDrawable(context.resources, it)
            }
            (findCachedView(R.id.ivSplashVideoBackground) as VideoView).start()
            (findCachedView(R.id.ivSplashVideoBackground) as VideoView).isClickable = responseType
            (findCachedView(R.id.ivSplashVideoBackground) as VideoView).setOnPreparedListener { mp ->
                mp?.setOnInfoListener { mp, what, extra ->
                    when (what) {
                        // Once rendering starts, the background is cleared so it no longer covers
                        // the video surface.
                        MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                            //移除背景
                            (findCachedView(R.id.ivSplashVideoBackground) as VideoView).setBackgroundColor(Color.TRANSPARENT)
                        }
                    }
                    // Every info event is reported as handled, not only the rendering start.
                    return@setOnInfoListener true
                }
                // Both channels are set to zero volume, so the video always plays muted.
                mp?.setVolume(0F, 0F)
                mp?.start()
            }
        }
    }

    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(id: Int): View? {
        // The map is created on the first lookup and reused afterwards.
        val cache = this.viewCache?: HashMap<Int, View?>().also { this.viewCache = it }
        val view: View? = cache.get(id)
        // A stored null is not told apart from a missing key, so an id that findViewById cannot
        // find is looked up again on every call. A found view is returned from the map with no new
        // search.
        if (null == view) {
            cache.put(id, this.findViewById(id))
            return cache.get(id)
        }
        return view
    }

}
