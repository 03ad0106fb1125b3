/*
 * Gives the app module an empty layout map, so no LayoutId resolves here.
 */
package com.tencent.wemeet.sdk.modules

import com.tencent.wemeet.sdk.appcommon.modularization.LayoutId
import com.tencent.wemeet.sdk.appcommon.modularization.ViewMapping

internal object AppViewMapping : ViewMapping() {

    override val viewMapping = HashMap<LayoutId, Int>()
}
