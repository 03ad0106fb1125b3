/*
 * Sends the string to the application view model with code 50. The string is dropped if that model
 * is not attached.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.appcommon.Variant

/*
* 向 Wemeet 发送数据
*/
internal class StringPropSender(private val value: String): () -> Unit {
    override fun invoke() {
        if (AppInitializer.applicationVm.attached) {
            val result =
                Variant.ofString(value)
            AppInitializer.applicationVm.handle(50, result)
        }
    }
}
