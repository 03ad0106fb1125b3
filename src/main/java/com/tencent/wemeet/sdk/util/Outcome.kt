/*
 * Sealed result type with exactly two singleton cases: success and failure.
 */
package com.tencent.wemeet.sdk.util

/**
 * 记录成功或者失败的结果
 */
sealed class Outcome {
    object Success : Outcome()
    object Failure : Outcome()
}
