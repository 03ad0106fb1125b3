package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.reference.IndirectRefTable

/**
 * The context of an [MVVMViewGroup]: also holds the references of the extension views created
 * for it, by which native code names them.
 */
class MVVMViewGroupContext(lifecycle: MVVMLifecycle, navigatorContext: Variant) :
    MVVMViewContext(lifecycle, navigatorContext) {

    var childrenRefTable: IndirectRefTable<View> = IndirectRefTable()
        private set

    /**
     * Once the children are handed to the group, the table no longer keeps them alive.
     */
    fun weakenChildrenRefTable() {
        childrenRefTable = childrenRefTable.weaken()
    }
}
