/*
 * Makes an AppCompatActivity act as an MVVMLifecycleOwner. Every request for the layout inflater
 * service gets one shared ObservableLayoutInflater, and the navigator context is read lazily from
 * the intent extras. onCreate may write a router scheme into the intent, then builds the
 * MVVMLifecycle, which calls back into initViewModel, and an ActivityLifecycle. onNewIntent
 * refreshes the navigator context in place and asks the view-model lifecycle to update router
 * params, but only once MVVMLifecycle exists.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm.component

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.NavigatorContexts
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMLifecycle
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMLifecycleOwner
import com.tencent.wemeet.sdk.appcommon.mvvm.ObservableLayoutInflater
import com.tencent.wemeet.sdk.util.LazyValue
import com.tencent.wemeet.sdk.util.log.LogHelper

/**
 * MVVM Activity 基类
 */
open class MVVMActivity : AppCompatActivity(), MVVMLifecycleOwner {
    /**
     * Hook handed to MVVMLifecycle in onCreate as its view-model callback; the default does
     * nothing.
     */
    protected open fun initViewModel(view: View, viewModel: StatefulViewModel) {
    }

    protected open val customRouterScheme : String? = null

    /**
     * When false, onCreate returns right after super, so neither lifecycle is built and reading
     * mvvmLifecycle throws because the lateinit field stays unset.
     */
    open val enableMVVMLifecycle = true

    /**
     * Wraps the inflater from super.getSystemService rather than this class's override, which
     * would return this same lazy value and recurse.
     */
    private val observableInflater by lazy { ObservableLayoutInflater(super.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this) }

    private var activityLifecycle: ActivityLifecycle<MVVMActivity>? = null

    private lateinit var mMvvmLifecycle: MVVMLifecycle

    override val decorView: ViewGroup
        get() = window.decorView as ViewGroup

    override val contentView: ViewGroup
        get() = decorView.findViewById<View>(android.R.id.content) as ViewGroup

    override val navigatorContext: Variant
        get() = mNavigatorContext.get()


    /**
     * Built on the first get: with no extras, or no context found in them, it falls back to a new
     * empty map.
     */
    private val mNavigatorContext = LazyValue {
        intent.extras?.let { NavigatorContexts.getFromBundle(it) } ?: Variant.newMap().variant
    }

    override val mvvmLifecycle: MVVMLifecycle
        get() = mMvvmLifecycle


    override val observableLayoutInflater: ObservableLayoutInflater
        get() = observableInflater

    override fun getSystemService(name: String): Any? {
        return when (name) {
            // Returning the wrapper here means any inflation that uses this activity as its
            // context goes through the observable inflater.
            Context.LAYOUT_INFLATER_SERVICE -> observableInflater
            else -> super.getSystemService(name)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!enableMVVMLifecycle){
            return
        }

        var routerStr : String? = null
        customRouterScheme?.apply {
            routerStr = this
        }

        // Written into the intent before MVVMLifecycle is created.
        routerStr?.let {
            fillCustomRouterScheme(it)
        }

        mMvvmLifecycle = MVVMLifecycle(this) {
            view,viewModel ->
            initViewModel(view,viewModel)
        }

        activityLifecycle = ActivityLifecycle(this)
    }

    override fun onNewIntent(intent: Intent) {
        this.getIntent().extras?.let {
            it.getString("router_scheme")?.apply {
                fillCustomRouterScheme(this)
            }
        }
        super.onNewIntent(intent)
        // Assigns into the Variant already held by the LazyValue instead of replacing it; both
        // null extras and a missing context give an empty map.
        mNavigatorContext.get().assign(intent.extras?.let {
            NavigatorContexts.getFromBundle(it)
                ?: Variant.newMap().variant
        } ?: Variant.newMap().variant)
        // Covers the case where enableMVVMLifecycle was false and onCreate never set the field.
        if (::mMvvmLifecycle.isInitialized) {
            mMvvmLifecycle.viewModelLifecycle.updateRouterParams()
        }
    }

    private fun fillCustomRouterScheme(routerScheme:String){
        this.intent?.apply{
            putExtra("router_scheme",routerScheme)
        }
        LogHelper.wtf("NavigatorContexts set routerScheme=${routerScheme}", "MVVMActivity.kt", "fillCustomRouterScheme", 95)
    }


}
