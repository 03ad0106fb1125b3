/*
 * Shows a memorial day's details in a full activity that can open and close with a Material
 * container transform from a view in the calling screen. When the launching intent sets
 * useSceneTransition, onPreInit turns on activity transitions and names the content frame as the
 * shared element. It then builds an enter transform and a return transform that share a duration,
 * a color, an interpolator and the caller's corner radius. As the morph begins, the enter
 * transform also starts the details view's own entrance animation. The activity serves as a
 * BottomSheetHost for sheet fragments.
 */
package com.tencent.wemeet.module.calendarevent.activity

import android.os.Bundle
import android.transition.Transition
import android.view.View
import android.view.Window
import androidx.core.content.ContextCompat
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.transition.platform.MaterialContainerTransform
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.view.details.CalendarMemorialDayDetailsView
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.base.router.ActivityTransition
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.sdk.util.ScreenUtil

@ActivityTransition(useSceneTransition = true)
class CalendarMemorialDayDetailsActivity(
    private val layoutId: Int = R.layout.calendar_memorial_day_activity_details
) : BaseActivity(), BaseBottomSheetFragment.BottomSheetHost {

    override fun getLayoutId(): Int = layoutId

    override fun onPreInit(savedInstanceState: Bundle?) {
        super.onPreInit(savedInstanceState)
        // The extra defaults to false, so without it no shared-element transition is set up here.
        if (intent.getBooleanExtra("useSceneTransition", false)) {
            // Android rejects requestFeature once window content exists, so this call must run
            // before the layout is set.
            window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)

            val contentView = findViewById<View>(android.R.id.content)
            // This name has to match the shared element name in the caller's scene-transition
            // options, or the container transform has nothing to pair with.
            contentView.transitionName = "shared_element_container"
            setEnterSharedElementCallback(MaterialContainerTransformSharedElementCallback())

            // The container corner radius specified in the call intent
            val containerCornerRadius = intent.getFloatExtra("startContainerCorner", 0f)
            // A missing corner extra yields 0 and square corners. A radius of 16 starts the enter
            // morph with 16 px rounded corners, matching the caller's view. The return transform
            // ends with the same corners, so the shape meets up again on the way back.
            val enter = MaterialContainerTransform(this, true).apply {
                addTarget(android.R.id.content)
                setDuration(400L)
                setAllContainerColors(ContextCompat.getColor(this@CalendarMemorialDayDetailsActivity, R.color.G_1))
                setInterpolator(BezierInterpolator.LINEAR_EASE)
                setStartShapeAppearanceModel(ShapeAppearanceModel.builder()
                    .setAllCornerSizes(containerCornerRadius)
                    .setAllCorners(RoundedCornerTreatment())
                    .build())
                addListener(object : Transition.TransitionListener {
                    override fun onTransitionStart(transition: Transition) {
                        // Starting the details view's animation here runs it alongside the 400 ms
                        // morph rather than after it. The other listener callbacks do nothing.
                        findViewById<CalendarMemorialDayDetailsView>(R.id.memorialDayDetailsView).startEntranceAnimation()
                    }

                    override fun onTransitionEnd(transition: Transition) {
                    }

                    override fun onTransitionCancel(transition: Transition) {
                    }

                    override fun onTransitionPause(transition: Transition) {
                    }

                    override fun onTransitionResume(transition: Transition) {
                    }
                })
            }
            window.sharedElementEnterTransition = enter
            val exit = MaterialContainerTransform(this, false).apply {
                addTarget(android.R.id.content)
                setDuration(400L)
                setAllContainerColors(ContextCompat.getColor(this@CalendarMemorialDayDetailsActivity, R.color.G_1))
                setInterpolator(BezierInterpolator.LINEAR_EASE)
                setEndShapeAppearanceModel(ShapeAppearanceModel.builder()
                    .setAllCornerSizes(containerCornerRadius)
                    .setAllCorners(RoundedCornerTreatment())
                    .build())
            }
            window.sharedElementReturnTransition = exit
        }
    }


    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)

        ScreenUtil.setStatusBarDarkMode(this, false)
    }

    override fun finishAfterTransition() {
        // Toasts are cancelled only after super has started the return transition.
        super.finishAfterTransition()
        cancelToasts()
    }

    override fun getBaseActivity(): BaseActivity = this

    override fun onHostDetached() {
    }

    override fun hasCustomStatusBar(): Boolean {
        return false
    }

    override fun isStatusBarTransparent(): Boolean {
        return true
    }

}
