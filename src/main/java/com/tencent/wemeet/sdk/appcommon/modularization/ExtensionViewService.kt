/*
 * Bridges a native service to Android view creation. Event 0 carries an extension id, a contribute
 * id and a parent view ref. The service maps the ids to a layout resource, inflates it in the
 * parent's context and registers the view in the parent's child ref table. It then calls method 1
 * with the same params plus the new view ref. initNativeExtensionView must run once before any
 * events arrive.
 */
package com.tencent.wemeet.sdk.appcommon.modularization

import android.view.LayoutInflater
import com.tencent.wemeet.sdk.appcommon.Service
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.GlobalViewRefTable
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMViewGroup
import com.tencent.wemeet.sdk.appcommon.mvvm.asViewGroup
import com.tencent.wemeet.sdk.appcommon.mvvm.mvvmContext
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * 扩展视图系统服务
 *
 * 根据请求创建扩展视图，并把它注入到指定的父级视图中。
 *
 * @property currentModuleName 当前模块名
 */
class ExtensionViewService(private val viewMapping: ViewMapping, private val currentModuleName: String) {
    /**
     * 端能力
     * * method_id:
     *   * 0: 申请创建指定类型的视图，并且把该视图添加到指定父级视图中
     */
    private lateinit var nativeExtensionViewService: Service

    /**
     * 初始化端能力实现
     */
    fun initNativeExtensionView(nativeExtensionViewService: Service) {
        // A second init throws IllegalStateException instead of subscribing to the events twice.
        check(!this::nativeExtensionViewService.isInitialized)

        this.nativeExtensionViewService = nativeExtensionViewService

        nativeExtensionViewService.subscribe(0) {
            LogRouter.log(6, LogTag.Companion.getDefault().name, "$it, currentModule: $currentModuleName", null, "ExtensionViewService.kt", "onEvent", 28)
            createView(it)
        }

        // Event 1 is only logged.
        nativeExtensionViewService.subscribe(1) {
            LogRouter.log(6, LogTag.Companion.getDefault().name, "$it, currentModule: $currentModuleName", null, "ExtensionViewService.kt", "onEvent", 35)
        }
    }

    /**
     * 反初始化端能力实现
     */
    fun unInitNativeExtensionView() {
        // Throws if init never ran, because the lateinit service is still unset.
        nativeExtensionViewService.unsubscribeAll()
    }

    private fun createView(params: Variant.Map) {
        val layoutId = StandardLayoutId(params.getString("extension_id"), params.getString("contributes_id"))
        val layout = viewMapping.getTargetLayout(layoutId)
        LogRouter.log(6, LogTag.Companion.getDefault().name, "layoutId: $layout, curModuleName: $currentModuleName", null, "ExtensionViewService.kt", "createView", 48)
        // The integer param is a handle into the global ref table; the check throws
        // IllegalStateException if it does not resolve to an MVVM view group.
        val parentView = GlobalViewRefTable[params["parent_view"].asInteger()]
        check(parentView is MVVMViewGroup<*>)
        // Passing the parent with attachToRoot false gives the view the parent's layout params
        // without adding it as a child here.
        val view =
            LayoutInflater.from(parentView.context).inflate(layout, parentView.asViewGroup, false)
        if (view is MVVMView<*>) {
            view.mvvmContext.extensionId = layoutId.extensionId
        }
        val viewRefTable = parentView.mvvmContext.childrenRefTable
        // The handle returned by the child table is what the native side receives as "view".
        onViewCreated(params, viewRefTable.add(view))
    }

    private fun onViewCreated(params: Variant.Map, viewRef: Long) {
        // This mutates the map received from the event and sends it back on method 1.
        params["view"] = viewRef
        nativeExtensionViewService.call(1, params)
    }
}
