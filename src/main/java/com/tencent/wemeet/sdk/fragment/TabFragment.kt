/*
 * Defers building a tab's real content. onCreateView always returns an empty FrameLayout, and
 * createContentView is inflated into it only once load() has run, in whichever order the two calls
 * happen. loaded stays true for the fragment's lifetime, while pendingAdd is reset for each new
 * view, so every recreated container receives its content again.
 */
package com.tencent.wemeet.sdk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.tencent.wemeet.sdk.util.log.LogHelper

/**
 * Wraps the content view with a [FrameLayout], so that
 * the content view can be added later, once [load] is called.
 */
abstract class TabFragment : Fragment() {

    private var loaded: Boolean = false
    private var container: FrameLayout? = null
    private var pendingAdd: Boolean = false
    private var viewCache: HashMap<Any, Any>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogHelper.wtf("onCreateView $loaded ${javaClass.name}", "TabFragment.kt", "onCreateView", 23)
        // 默认先插入一个空的布局,有 loaded 就插入,没有 loaded 不插入
        this.container = this.context?.let { FrameLayout(it) }
        // Marks this new container as still lacking content, so a later load() knows it must add
        // the content view.
        this.pendingAdd = true
        if (loaded) {
            this.container!!.addView(createContentView(inflater))
            this.pendingAdd = false
        }
        return this.container
    }

    /**
     * 首次调用时标记为已加载，若空布局已创建且内容视图还未插入，则插入内容视图
     */
    fun load() {
        if (loaded) {
            return
        }
        loaded = true

        // If load() runs before onCreateView, container is still null and nothing is added here;
        // onCreateView then adds the content because loaded is already true.
        if (this.container != null && pendingAdd) {
            this.context?.let { context ->
                this@TabFragment.container!!.addView(createContentView(LayoutInflater.from(context)))
                this@TabFragment.pendingAdd = false
            }
        }
    }

    abstract fun createContentView(inflater: LayoutInflater): View

    /**
     * Subclasses may override this. onDestroyView calls it after the superclass has torn down the
     * view.
     */
    open fun clearCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

}
