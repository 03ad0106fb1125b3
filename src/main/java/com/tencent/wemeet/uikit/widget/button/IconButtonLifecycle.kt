/*
 * Gives shared default bodies for the lifecycle hooks of icon buttons. Each default makes a single
 * call to one ThemeAware or StateListener method on the button that is passed in, so implementers
 * delegate to these defaults instead of repeating the calls.
 */
package com.tencent.wemeet.uikit.widget.button

import com.tencent.wemeet.uikit.app.ThemeAware
import com.tencent.wemeet.uikit.widget.StateListener

interface IconButtonLifecycle: ThemeAware, StateListener {

    object IconButtonLifecycleDefaults {
        fun init(self: IconButtonLifecycle){
            self.resetTheme()
        }
        fun onAttach(self: IconButtonLifecycle){
            self.register()
        }

        fun onDetach(self: IconButtonLifecycle) {
            self.unregister()
        }

        fun initTheme(self: IconButtonLifecycle){
            self.observeAttachState()
        }

        fun applyStyle(self: IconButtonLifecycle){
            self.refresh()
        }
    }

}
