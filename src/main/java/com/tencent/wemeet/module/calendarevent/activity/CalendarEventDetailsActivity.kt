/*
 * Shows a calendar event's details page and, when launched with useSceneTransition, grows it out
 * of the tapped item with a Material container transform. On closing, it shrinks back to that item
 * with the same rounded corners. The transitions are set up in onPreInit, before the base class
 * finishes initialising. Toasts are cleared once the animated finish is requested.
 */
package com.tencent.wemeet.module.calendarevent.activity

import android.os.Bundle
import android.transition.Transition
import android.view.View
import android.view.Window
import androidx.core.content.ContextCompat
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.transition.platform.MaterialContainerTransform
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.view.details.CalendarEventDetailsView
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.base.router.ActivityTransition
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.sdk.util.ScreenUtil

@ActivityTransition(useSceneTransition = true)
class CalendarEventDetailsActivity(
    private val layoutId: Int = R.layout.calendar_event_activity_calendar_details
) : BaseActivity(), BaseBottomSheetFragment.BottomSheetHost {

    /**
     * Android creates activities through a no-argument constructor. Kotlin emits one because
     * layoutId has a default, so a page the system launches always uses the default details
     * layout.
     */
    override fun getLayoutId(): Int = layoutId

    override fun hasCustomStatusBar(): Boolean = false

    override fun isStatusBarTransparent(): Boolean = true

    override fun getBaseActivity(): BaseActivity = this

    override fun onPreInit(savedInstanceState: Bundle?) {
        super.onPreInit(savedInstanceState)

        // Without this extra, none of the transition setup below runs and the window keeps its
        // default behaviour.
        if (intent.getBooleanExtra("useSceneTransition", false)) {
            // Android accepts requestFeature only before content is added to the window, which is
            // why this sits in the pre-init step.
            window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)

            val container = findViewById<View>(android.R.id.content)
            // Shared-element transitions pair views by transition name, so this string has to
            // match the name the launching side gave its element.
            container.transitionName = "shared_element_container"
            setEnterSharedElementCallback(MaterialContainerTransformSharedElementCallback())
            // The launcher's corner radius in pixels; when absent it is 0, giving square corners.
            val startCorner = intent.getFloatExtra("startContainerCorner", 0f)

            // The true flag marks this as the entering transform; the return transform below
            // passes false.
            window.sharedElementEnterTransition = MaterialContainerTransform(this, true).apply {
                // Limits the transform to the window's content frame, the same view that was named
                // above.
                addTarget(android.R.id.content)
                setDuration(400L)
                // One colour fills the start, end and container surfaces, so the morph shows no
                // colour change.
                setAllContainerColors(ContextCompat.getColor(this@CalendarEventDetailsActivity, R.color.G_1))
                setInterpolator(BezierInterpolator.LINEAR_EASE)
                // The enter animation starts from the launcher's rounded shape. For example, with
                // startContainerCorner 24 the page grows out of a 24 px rounded card.
                setStartShapeAppearanceModel(
                    ShapeAppearanceModel.builder().setAllCornerSizes(startCorner)
                        .setAllCorners(RoundedCornerTreatment())
                        .build()
                )
                addListener(object : Transition.TransitionListener {
                    override fun onTransitionStart(transition: Transition) {
                        // The details view starts its own entrance animation while the container
                        // is still expanding.
                        findViewById<CalendarEventDetailsView>(R.id.rrCalendarDetailsView).playEntranceAnimation()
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

            window.sharedElementReturnTransition = MaterialContainerTransform(this, false).apply {
                addTarget(android.R.id.content)
                setDuration(400L)
                setAllContainerColors(ContextCompat.getColor(this@CalendarEventDetailsActivity, R.color.G_1))
                setInterpolator(BezierInterpolator.LINEAR_EASE)
                // The return animation ends on the same radius the entry started from, so the page
                // shrinks back into a card that matches the one it came from.
                setEndShapeAppearanceModel(
                    ShapeAppearanceModel.builder().setAllCornerSizes(startCorner)
                        .setAllCorners(RoundedCornerTreatment())
                        .build()
                )
            }
        }
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)

        ScreenUtil.statusBar.setLightStatusBar(this@CalendarEventDetailsActivity, false)
    }

    override fun onHostDetached() {
    }

    /**
     * Shown toasts are cancelled after the finish transition is requested, so none survive the
     * closing page.
     */
    override fun finishAfterTransition() {
        super.finishAfterTransition()
        cancelToasts()
    }
}
