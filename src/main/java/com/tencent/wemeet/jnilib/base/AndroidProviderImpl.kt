/*
 * Static entry that passes a scheme string to SchemeRouter.route.
 */
package com.tencent.wemeet.jnilib.base

object AndroidProviderImpl {
  @JvmStatic
  fun innerOpen(scheme: String) {
    SchemeRouter.route(scheme)
  }
}
