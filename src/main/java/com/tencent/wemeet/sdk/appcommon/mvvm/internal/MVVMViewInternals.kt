/*
 * Creates the view model for an MVVMView by finding, through reflection, the type argument its
 * class hierarchy passes to MVVMView. If that argument is StatefulViewModel itself, which is also
 * the fallback when none is found, the model comes from StatefulViewModel.create with the
 * metadata's runtime and type. Otherwise the found class is instantiated through its no-argument
 * constructor. The metadata comes from the view when it is an MVVMStatefulView, and otherwise is
 * built from its viewModelType.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm.internal

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.getRuntime
import java.lang.reflect.ParameterizedType

internal fun createViewModelOf(view: MVVMView<*>): StatefulViewModel {
    val viewModelMetadata = getViewModelMetadataCompat(view)
    val viewModelType = getGenericTypeArgumentOfView(view)
    val runtime = viewModelMetadata.module.getRuntime(view)
    return if (viewModelType == StatefulViewModel::class.java) {
        StatefulViewModel.create(runtime, viewModelMetadata.type)
    } else {
        // Class.newInstance needs an accessible no-argument constructor and throws without one.
        viewModelType.newInstance()
    }
}

private fun getViewModelClass(viewModelClass: Class<*>): Class<StatefulViewModel> {
    // Only interfaces declared directly on this class are checked, so for class A :
    // MVVMView<FooVM> the result is FooVM.
    for (type in viewModelClass.genericInterfaces) {
        if (type is ParameterizedType && type.rawType == MVVMView::class.java) {
            type.actualTypeArguments.let {
                if (it.isNotEmpty()) {
                    @Suppress("UNCHECKED_CAST")
                    return it[0] as Class<StatefulViewModel>
                }
            }
        }
    }
    // For class B : A() with no direct MVVMView, recursion into A still finds FooVM.
    val superClass = viewModelClass.superclass
    return if (superClass != null) {
        if (MVVMView::class.java.isAssignableFrom(superClass)) {
            getViewModelClass(superClass)
        } else {
            StatefulViewModel::class.java
        }
    } else {
        StatefulViewModel::class.java
    }
}

private fun getGenericTypeArgumentOfView(view: Any): Class<StatefulViewModel> {
    return getViewModelClass(view.javaClass)
}

private fun getViewModelMetadataCompat(view: MVVMView<*>): ViewModelMetadata {
    return if (view is MVVMStatefulView) {
        view.viewModelMetadata
    } else {
        ViewModelMetadata(view.viewModelType)
    }
}
