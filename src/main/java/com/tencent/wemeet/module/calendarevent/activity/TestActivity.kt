/*
 * Shows the calendar_event_activity_test layout. During initView the window is made non-focusable,
 * and it becomes focusable again once a runnable posted to the decor view runs. The other
 * callbacks only add QAPM markers around the BaseActivity behaviour.
 */
package com.tencent.wemeet.module.calendarevent.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.base.BaseActivity

class TestActivity: BaseActivity() {
  /**
   * Fixed here rather than passed through the constructor, unlike the other activities in this
   * package.
   */
  private val layoutId = R.layout.calendar_event_activity_test

  override fun initView(savedInstanceState: Bundle?) {
    super.initView(savedInstanceState)
    // While this flag is set, the window cannot take input focus, so no field in it can grab focus
    // or bring up the input method during setup.
    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    // post defers the clear to a later main-thread message. The flag therefore stays on for the
    // rest of this setup and is removed without any timer.
    window.decorView.post {
      window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }
  }

  override fun getLayoutId() = layoutId


  override fun onResume() {
    QAPMAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
    super.onResume()
    QAPMAppInstrumentation.activityResumeEndIns()
  }
  override fun onCreate(savedInstanceState: Bundle?) {
    QAPMTraceEngine.startTracing(this.javaClass.name)
    super.onCreate(savedInstanceState)
    QAPMAppInstrumentation.activityCreateEndIns()
    QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)    }


  public override fun onKeyDown(keyCode: Int, event:KeyEvent): Boolean {
    QAPMActionInstrumentation.onKeyDownAction(keyCode,javaClass.name)
    return super.onKeyDown(keyCode, event)
  }

  override fun onRestart() {
    QAPMAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
    super.onRestart()
    QAPMAppInstrumentation.activityRestartEndIns()
  }

  override fun onStart() {
    QAPMApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
    super.onStart()
    QAPMAppInstrumentation.activityStartEndIns()
  }

  override fun onStop() {
    QAPMApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
    super.onStop()
  }
}
