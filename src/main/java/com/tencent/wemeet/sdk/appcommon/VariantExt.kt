package com.tencent.wemeet.sdk.appcommon

import android.os.Bundle

/**
 * 向 Bundle 写入值类型 Variant
 */
fun Bundle.putVariant(key: String, value: Variant.VariantSubclass) {
    // 深拷贝
    putParcelable(
        key,
        value.variant.copy()
    )
}
