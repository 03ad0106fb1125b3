/*
 * Runs runtime permission requests one at a time from a FIFO queue, where the head is the request
 * in progress. Starting a head resolves its name into a group. It finishes at once as granted when
 * everything is already held or the API level is below M; otherwise it asks the PermissionListener
 * to request, optionally after a rationale. The listener must then call
 * onRequestPermissionsResult, which reports to the stored request and advances the queue. Denials
 * that can still show a rationale are kept in a pending list and retried once through
 * requestPermission when the queue empties. First-request flags persist in app settings.
 */
package com.tencent.wemeet.sdk.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.tencent.wemeet.sdk.WeMeet
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appSettings
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.util.storage.PermissionGroupResolver
import java.util.ArrayDeque

class PermissionProcessor(
    private val mController: PermissionListener
) {
    companion object {
        /**
         * Prefix for the app-settings key per permission name; a missing key reads as true,
         * meaning never requested.
         */
        private const val FIRST_REQUEST_PREFIX = "first_request_permisson_of_"
    }

    /**
     * Holds a name with its resolved permission list; only built when the name resolved to
     * something other than just itself.
     */
    inner class PermissionGroup(
        private val name: String,
        private val permissions: List<String>
    ) {
        fun getName(): String {
            return name
        }

        fun getPermissions(): List<String> {
            return permissions
        }
    }

    // current request task
    private var currentRequest: PermissionRequest? = null

    // current permissions group
    private var currentGroup: PermissionGroup? = null

    // time of the last permission request
    private var requestStartTime: Long = 0

    /**
     * The request at the head stays queued while in progress and is removed only by advanceQueue.
     */
    private val processQueue = ArrayDeque<PermissionRequest>()

    // denied requests to check again once the queue is empty
    private val alreadyCheckedBeh: Lazy<ArrayList<PermissionRequest>> = lazy {
        ArrayList<PermissionRequest>(4)
    }


    /**
     * Adds a permission request to the queue
     */
    fun enqueue(handler: PermissionRequest) {

        // Drops the handler without any callback if a request with the same groupName is already
        // queued, or if its groupName is empty and the queue is not empty. For example, with
        // CAMERA queued, a second CAMERA request is ignored.
        if (processQueue.any {
                TextUtils.isEmpty(handler.groupName) || it.groupName == handler.groupName
            }) {
            return
        }
        // Only an idle processor starts the new request now; otherwise it waits until advanceQueue
        // reaches it.
        val isEmpty = processQueue.isEmpty()
        processQueue.addLast(handler)
        if (isEmpty) {
            doRequestPermissionCheckGroup(handler)
        }
    }

    private fun doRequestPermissionCheckGroup(requestHandler: PermissionRequest) {
        val permissionName = requestHandler.groupName
        // Below API 23 no runtime check is made and the request finishes as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionList = PermissionGroupResolver.resolve(permissionName).asList()

            // the name resolves to a permission group
            if (permissionList.size > 1 || permissionName != permissionList[0]) {
                // onRequestPermissionsResult reads currentGroup to decide whether to report once
                // for the whole group or once per result entry.
                currentGroup = PermissionGroup(permissionName, permissionList)
            } else {
                currentGroup = null
            }

            val isAllGranted = isGroupGranted(permissionName, currentGroup)
            if (isAllGranted) {
                // No system dialog is needed; this request is reported and the next one starts.
                finishRequestGranted(requestHandler, permissionName)
                return
            }

            // First Call in this APP
            val firstKey = FIRST_REQUEST_PREFIX + permissionName
            val appPre = AppGlobals.getApplication().appSettings()

            val forceShowRationale = requestHandler.isForceShowRationale()
            var shouldShowRationale = false
            // On the first request the flag is written as false and no rationale is shown. Later
            // requests show one only if every permission in the list asks for it.
            if (!appPre.getBoolean(firstKey, true)) {
                // not the first request
                shouldShowRationale =
                    permissionList.all { mController.shouldShowRationale(it) }
            } else {
                // mark as requested
                appPre.edit().putBoolean(firstKey, false).apply()
            }

            LogRouter.log(
                6,
                LogTag.getDefault().getName(),
                "shouldShowRequestPermissionRationale：${shouldShowRationale}, " +
                        "forceShowRationale: ${forceShowRationale}" +
                        "   for ${requestHandler.groupName}",
                null,
                "PermissionProcessor.kt",
                "doRequestPermissionCheckGroup",
                72
            )

            // With a rationale, the listener gets a lambda that makes the real request; until it
            // runs or skipRequest is called, this request stays at the head and the queue does not
            // move.
            if (!shouldShowRationale && !forceShowRationale) {
                requestPermissions(permissionList, requestHandler)
            } else {
                mController.requestPermissionWithRationale(requestHandler) {
                    requestPermissions(permissionList, requestHandler)
                }
            }
        } else {
            // skip check
            finishRequestGranted(requestHandler, permissionName)
        }
    }

    /**
     * 添加到异常结束的队列中，需要进行二次检查
     */
    private fun addToDenied(handler: PermissionRequest) {
        // Only requests denied without the forever flag land here, through handleDenied.
        getPendingQueue().add(handler)
    }

    /**
     * advanceQueue runs before onGranted, so the next request may already start before this
     * callback runs.
     */
    private fun finishRequestGranted(handler: PermissionRequest, permissionName: String) {
        advanceQueue()
        handler.onGranted(permissionName)
    }


    private fun requestPermissions(
        permissions: List<String>,
        requestHandler: PermissionRequest
    ) {
        // onRequestPermissionsResult reports to this request and then clears it.
        this.currentRequest = requestHandler
        this.requestStartTime = System.currentTimeMillis()
        mController.requestPermissions(permissions.toTypedArray())
    }


    private fun advanceQueue() {
        // Removes the finished head, which is whatever request is first, not a particular handler.
        processQueue.pollFirst()

        // Queued requests always go first; the pending list is only looked at once the queue is
        // empty.
        val head = processQueue.peekFirst()
        if (head != null) {
            doRequestPermissionCheckGroup(head)
            return
        }

        // handle exception requester
        getPendingQueue()
            .filter {
                // should request again
                !mController.isGranted(it.groupName)
            }
            .also {
                // Only the first pending request that is still not granted goes to
                // requestPermission, then the whole list is cleared. For example, with CAMERA and
                // MICROPHONE both pending and denied, only CAMERA is passed on.
                if (it.isNotEmpty()) {
                    mController.requestPermission(it[0])
                    getPendingQueue().clear()
                }
            }
    }

    /**
     * Must follow the listener's requestPermissions; clearing currentRequest means a repeated call
     * reports to no request but still dispatches permission changes.
     */
    fun onRequestPermissionsResult(
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // process once
        val requester = this.currentRequest.also { currentRequest = null }
        val permissionGroup = this.currentGroup.also { currentGroup = null }

        val isGroup = permissionGroup != null

        // Becomes false for good once any denied permission has no rationale; passed on as the
        // forever flag, so such a denial is kept and advanceQueue then shows the settings guide.
        var isBusiness = true
        // For the location group one grant is enough, so coarse granted with fine denied counts as
        // success. Other cases need a non-empty result with every entry granted.
        val isLocationGroup = permissionGroup?.getName() == Manifest.permission_group.LOCATION
        val isGroupSuccess = if (isLocationGroup) {
            grantResults.any { it == PackageManager.PERMISSION_GRANTED }
        } else {
            grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        }

        // zip stops at the shorter array. For a single permission, each entry calls handleGranted
        // or handleDenied, and each of those advances the queue.
        permissions.zip(grantResults.toList()).forEach { (key, value) ->
            val isSuccess = value == PackageManager.PERMISSION_GRANTED
            if (isSuccess) {
                // 处理结果交给整组
                if (!isGroup) requester?.let { handleGranted(it) }
            } else {
                if (!mController.shouldShowRationale(key)) {
                    isBusiness = false
                }
                if (!isGroup) requester?.let { handleDenied(it, isBusiness) }
            }
            // Every entry is dispatched to permissionManager, group or not.
            WeMeet.permissionManager.dispatchPermissionChange(key, isSuccess)
        }


        // Groups report once here. An empty grantResults also lands here and counts as a failure
        // with isBusiness still true, so the request is denied and kept for a retry.
        if (isGroup || grantResults.isEmpty()) {
            if (isGroupSuccess) {
                requester?.let { handleGranted(it) }
            } else {
                requester?.let { handleDenied(it, isBusiness) }
            }
        }
    }

    /**
     * A denial that is not forever is kept for the retry in advanceQueue; onDenied runs before the
     * queue moves on.
     */
    private fun handleDenied(denied: PermissionRequest, forever: Boolean) {
        val groupName = denied.groupName
        if (!forever) {
            addToDenied(denied)
        }

        LogRouter.log(
            6,
            LogTag.getDefault().getName(),
            "permissionDenied for ${denied.groupName}",
            null,
            "PermissionProcessor.kt",
            "permissionDenied",
            186
        )
        denied.onDenied(groupName, forever)
        advanceQueue()
    }

    /**
     * Unlike finishRequestGranted, onGranted runs before the next request starts.
     */
    private fun handleGranted(granted: PermissionRequest) {
        LogRouter.log(
            6,
            LogTag.getDefault().getName(),
            "permissionGranted for ${granted.groupName}",
            null,
            "PermissionProcessor.kt",
            "permissionGranted",
            192
        )
        granted.onGranted(granted.groupName)
        advanceQueue()
    }

    /**
     * With a group, every resolved permission must be granted; without one, only the name itself
     * is checked.
     */
    private fun isGroupGranted(permissionName: String, group: PermissionGroup?): Boolean {
        return if (group != null) {
            group.getPermissions().all(mController::isGranted)
        } else mController.isGranted(permissionName)
    }

    /**
     * Reports a forever denial without adding it to the pending list. advanceQueue then removes
     * the current queue head, whichever request that is.
     */
    fun skipRequest(handler: PermissionRequest) {
        handler.onDenied(handler.groupName, true)
        advanceQueue()
    }

    /**
     * 判断是否是第一次申请组内某个特定权限
     */
    fun isFirstRequest(permission: String): Boolean {
        // Reads the same key doRequestPermissionCheckGroup writes, so this stays true until the
        // first request for that exact name.
        val appPre = AppGlobals.getApplication().appSettings()
        return appPre.getBoolean(FIRST_REQUEST_PREFIX + permission, true)
    }

    /**
     * Whether this one permission is granted now, without resolving groups.
     */
    fun checkPermission(permission: String): Boolean {
        // Checks only the given name, with no group resolution and no API level check.
        return mController.isGranted(permission)
    }

    /**
     * 判断该权限（或其所在组的全部权限）是否已授予
     */
    fun isRationaleNeeded(permission: String): Boolean {
        // Uses the same group detection as doRequestPermissionCheckGroup, but without the API
        // level check and without touching currentGroup.
        val permissionList = PermissionGroupResolver.resolve(permission).asList()

        var permissionGroup: PermissionGroup? = null
        // the name resolves to a permission group
        if (permissionList.size > 1 || permission != permissionList[0]) {
            permissionGroup =
                PermissionGroup(permission, permissionList)
        }
        return isGroupGranted(permission, permissionGroup)
    }

    private fun getPendingQueue(): ArrayList<PermissionRequest> {
        // The list is created on first use with room for 4 requests.
        return alreadyCheckedBeh.value
    }
}
