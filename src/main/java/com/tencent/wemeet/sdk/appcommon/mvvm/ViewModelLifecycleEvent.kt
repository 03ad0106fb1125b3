/*
 * Lists the lifecycle events sent to listeners. PRE_CREATE and CREATED are singletons with a fixed
 * reason, and the other three carry the reason passed by the caller.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

sealed class ViewModelLifecycleEvent(val name: String, val reason: String) {
    object PRE_CREATE : ViewModelLifecycleEvent("PRE_CREATE", "view created")
    /**
     * The name reported and logged for this event is "CREATE".
     */
    object CREATED : ViewModelLifecycleEvent("CREATE", "view created")
    class ATTACHED(reason: String) : ViewModelLifecycleEvent("ATTACHED", reason)
    class DETACHED(reason: String) : ViewModelLifecycleEvent("DETACHED", reason)
    class DESTROYED(reason: String) : ViewModelLifecycleEvent("DESTROYED", reason)
}
