/*
 * Shows a swipeable carousel of images whose URLs come from a Variant map, and reports a tapped
 * image's index to a listener. bindData reads the URL list, shows or hides the view, and installs
 * a fresh ImagePagerAdapter on the LoopViewPager. Each page is an ImageView loaded by Glide and
 * tagged with its position, so the click handler can read the index back. The host must forward
 * activity lifecycle events so that ON_RESUME and ON_PAUSE reach the pager's resume and pause.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.rd.PageIndicatorView
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.uicomponent.carousel.LoopViewPager

@WemeetModule(name = "calendar_event")
class CalendarEventDetailsBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), ActivityLifecycleListener {

    /**
     * Stays null until setUIInterface is called, and banner taps made before then are dropped.
     */
    private var uiInterface: BannerViewListener? = null

    interface BannerViewListener {
        fun onBannerClick(index: Int)
    }

    init {
        // Starts hidden at runtime but visible in the layout editor, so previews show it; only
        // bindData can show it at runtime.
        visibility = if (isInEditMode) View.VISIBLE else View.GONE
        inflate(context, R.layout.calendar_event_details_banner_view, this)
        // The indicator is tied to the pager once, here; bindData later swaps only the pager's
        // adapter.
        findViewById<PageIndicatorView>(R.id.pageIndicator).setViewPager(findViewById(R.id.viewPager))
    }

    fun bindData(data: Variant.Map) {
        val urls = mutableListOf<String>()
        // The value under key 920083L is read as a list, and each element is read as a string URL.
        data.get(920083L).asList().forEach {
            urls.add(it.asString())
        }
        visibility = if (urls.isNotEmpty()) VISIBLE else GONE
        // Each call builds a new adapter, so binding again replaces every page rather than
        // updating pages in place.
        val adapter = ImagePagerAdapter(urls)
        findViewById<LoopViewPager>(R.id.viewPager).adapter = adapter
    }

    fun setUIInterface(listener: BannerViewListener) {
        uiInterface = listener
    }

    override fun onActivityLifecycleEvent(lifecycleEvent: Lifecycle.Event) {
        when (lifecycleEvent) {
            Lifecycle.Event.ON_RESUME -> {
                findViewById<LoopViewPager>(R.id.viewPager).resume()
            }
            Lifecycle.Event.ON_PAUSE -> {
                findViewById<LoopViewPager>(R.id.viewPager).pause()
            }
            else -> {}
        }
    }

    private inner class ImagePagerAdapter(private val urls: List<String>) : PagerAdapter() {

        override fun getCount(): Int = urls.size

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page's ImageView itself, so the page view and its key
            // object are the same instance.
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            // The position is stored as a tag under R.id.viewPager; for example, the third URL
            // gets tag 2, and tapping it calls onBannerClick(2).
            imageView.setItemPosition(position)
            imageView.setOnClickListener {
                uiInterface?.onBannerClick(it.getTag(R.id.viewPager) as Int)
            }
            // The placeholder shows while loading, and the image is requested at the container's
            // current size and then center-cropped.
            Glide.with(container).load(urls[position]).placeholder(R.drawable.wca_image_placeholder).override(container.width, container.height)
                .centerCrop()
                .into(imageView)
            container.addView(imageView)
            return imageView
        }

        private fun View.setItemPosition(index: Int) {
            setTag(R.id.viewPager, index)
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // This removes the same view that instantiateItem added for this position.
            container.removeView(obj as View)
        }
    }
}
