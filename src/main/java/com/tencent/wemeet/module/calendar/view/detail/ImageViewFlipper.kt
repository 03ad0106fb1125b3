/*
 * Image carousel: showSlideImages turns each image URL into a SlideFragment page of a ViewPager.
 * It keeps an ImageProgressBar's dot count and selected dot in step with the pager. Each page
 * builds a centre-cropped ImageView in onCreateView and loads its URL into it with Glide. The bar
 * is hidden whenever there are fewer than two images.
 */
package com.tencent.wemeet.module.calendar.view.detail

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.glide.GlideApp
import com.tencent.wemeet.sdk.util.log.LogHelper

@WemeetModule(name = "calendar")
class ImageViewFlipper : ConstraintLayout {

    /**
     * Inflates the pager and progress bar as children of this layout, so both are found by id
     * later.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.calendar_detail_view_flipper_layout, this)
    }

    class SlideFragment() : Fragment() {
        private var imageView: ImageView? = null
        // Kept in the arguments, so the page that Android rebuilds with no arguments after a
        // rotation or a process restore still has its URL.
        private val imageUrl: String? get() = arguments?.getString(ARG_IMAGE_URL)
        /**
         * Replaces any arguments already set and must be called before the fragment is attached,
         * since onCreateView reads the URL from them.
         */
        fun setImageUrl(url: String?) {
            arguments = Bundle().apply { putString(ARG_IMAGE_URL, url) }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // With no URL in the arguments, the page is an empty ImageView.
            imageView = ImageView(context)
            imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView?.let { imageView ->
                imageUrl?.let { url ->
                    GlideApp.with(imageView).load(url).into(imageView)
                }
            }
            return imageView!!
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        companion object {
            private const val ARG_IMAGE_URL = "image_url"
        }
    }

    fun showSlideImages(imgs: List<String>){
        // An empty list only logs; any adapter from an earlier call stays in place.
        if(imgs.size == 0){
            LogHelper.wtf("hide slide imgs", "ImageViewFlipper.kt", "showSlideImgs", 49)
        }else{
            // One new fragment per URL, in list order, so a page's position equals its image
            // index.
            val frags = ArrayList<SlideFragment>()
            for(img in imgs){
                var slideF = SlideFragment()
                slideF.setImageUrl(img)
                frags.add(slideF)
            }
            // The context must be a BaseBottomSheetFragment.BottomSheetHost, whose activity's
            // supportFragmentManager backs the adapter. The overrides return frags[position],
            // frags.count() and no saved pages.
            findViewById<ViewPager>(R.id.view_fillper).adapter = object : FragmentStatePagerAdapter((context as BaseBottomSheetFragment.BottomSheetHost).getBaseActivity().supportFragmentManager){
                override fun getItem(position: Int): Fragment {
                    return frags[position]
                }

                override fun getCount(): Int {
                    return frags.count()
                }

                // CalendarDetailView removes the fragments Android restores, so saved pages would
                // name fragments that are gone; the view model's images build the pages again.
                override fun saveState(): Parcelable? {
                    return null
                }
            }

            findViewById<ViewPager>(R.id.view_fillper).addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
                override fun onPageSelected(position: Int) {
                    QAPMActionInstrumentation.onPageSelectedEnter(position, this)
                    // Mirrors the selected page onto the progress bar's dot, between the paired
                    // instrumentation enter and exit calls.
                    findViewById<ImageProgressBar>(R.id.progressBar).setSelectIndex(position)
                    QAPMActionInstrumentation.onPageSelectedExit()
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageScrollStateChanged(state: Int) {}
            })

            // Sets one dot per image, so dot i matches page i.
            findViewById<ImageProgressBar>(R.id.progressBar).setTotalCount(imgs.size)
        }

        // With zero or one image the bar is INVISIBLE, which keeps its layout space; otherwise it
        // is shown.
        if(imgs.size<=1) {
            findViewById<ImageProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
        }else {
            findViewById<ImageProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        }
    }
}
