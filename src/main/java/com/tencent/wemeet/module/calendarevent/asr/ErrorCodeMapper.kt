/*
 * Maps an error code to another: 0 and 4002 pass unchanged, -211 becomes -1009.
 */
package com.tencent.wemeet.module.calendarevent.asr

object ErrorCodeMapper {
  // unknown codes map to -10001
  fun mapErrorCode(code: Int): Int {
    return when (code) {
      0 -> 0
      -211 -> -1009
      4002 -> 4002
      else -> -10001
    }
  }
}
