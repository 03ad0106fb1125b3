package com.tencent.wemeet.sdk.appcommon

/**
 * Implements (Int) -> CharSequence so it can be passed wherever a type-to-name function is
 * expected.
 */
internal object TypeNameFormatter: (Int) -> CharSequence {
    /**
     * Convert a type from int to string.
     */
    override fun invoke(type: Int): CharSequence = Variant.typeToString(type)

}
