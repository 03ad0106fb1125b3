/*
 * Registers WemeetAppLike by class name with Tinker's loader, which then drives the application
 * lifecycle.
 */
package com.tencent.calendar.app

import com.tencent.tinker.loader.app.TinkerApplication

class WeMeetApp : TinkerApplication(
    // tinker flags
    15, "com.tencent.calendar.app.WemeetAppLike",
    "com.tencent.tinker.loader.TinkerLoader", false, false
) {}
