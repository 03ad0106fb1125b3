/*
 * Drives PermissionProcessor through a fake PermissionListener. Its isGranted reads Robolectric's
 * shadow grants, and its requestPermissions records each system ask in `asked`. Each request built
 * by request() writes its outcome to `results`. The first test shows that a granted permission is
 * answered with no ask. The second answers an ask through onRequestPermissionsResult, then sends a
 * cancelled result with empty arrays and checks that the processor still asks for the next queued
 * request.
 */
package com.tencent.wemeet.sdk.permission

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.app.AppGlobals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The permission helper answers a granted permission at once, and asks the system for a denied one
 * and reports the denial.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionProcessorTest {
    private lateinit var app: Application
    /**
     * One entry per system ask, holding the permissions asked together, so both the count and the
     * order of asks can be checked.
     */
    private val asked = mutableListOf<List<String>>()
    private val results = mutableListOf<String>()

    private val host = object : PermissionListener {
        // Checks the real application context, so each test's grantPermissions or denyPermissions
        // call decides the answer.
        override fun isGranted(permission: String) =
            ContextCompat.checkSelfPermission(app, permission) == PackageManager.PERMISSION_GRANTED
        override fun shouldShowRationale(permission: String) = false
        override fun requestPermission(permission: PermissionRequest) {}
        override fun requestPermissions(permissions: Array<String>) {
            asked.add(permissions.toList())
        }
        // Calls the requester at once, so a rationale path goes straight on to the ask with no
        // message shown.
        override fun requestPermissionWithRationale(permission: PermissionRequest, requester: () -> Unit) = requester()
    }

    /**
     * The group name is the permission itself; the callbacks record "granted <name>" or "denied
     * <name>" in the order they arrive.
     */
    private fun request(name: String) = object : PermissionRequest() {
        override val groupName = name
        override fun onGranted(name: String) { results.add("granted $name") }
        override fun onDenied(name: String, forever: Boolean) { results.add("denied $name") }
        override fun dismiss() {}
        override fun getPermissionName(resId: Int): String? = null
        override fun showMessageRes(resId: Int) {}
        override fun isForceShowRationale() = false
        override fun release() {}
    }

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppGlobals.init(app)
    }

    @Test
    fun grantedPermissionIsAnsweredWithoutAsking() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The results are checked right after enqueue, so a granted permission must be answered
        // synchronously, inside this call.
        PermissionProcessor(host).enqueue(request(Manifest.permission.CAMERA))
        assertEquals(listOf("granted " + Manifest.permission.CAMERA), results)
        assertTrue(asked.isEmpty())
    }

    @Test
    fun deniedPermissionIsAskedForAndTheDenialReported() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val processor = PermissionProcessor(host)
        processor.enqueue(request(Manifest.permission.RECORD_AUDIO))
        // Exactly one ask, holding only RECORD_AUDIO.
        assertEquals(listOf(listOf(Manifest.permission.RECORD_AUDIO)), asked)

        // Stands in for the system's reply to that ask.
        processor.onRequestPermissionsResult(
            arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        assertEquals(listOf("denied " + Manifest.permission.RECORD_AUDIO), results)

        // A request the user cancels comes back with empty arrays: it is reported denied, and the
        // next request is asked for.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS)
        processor.enqueue(request(Manifest.permission.CAMERA))
        processor.onRequestPermissionsResult(emptyArray(), IntArray(0))
        assertEquals("denied " + Manifest.permission.CAMERA, results.last())
        processor.enqueue(request(Manifest.permission.READ_CONTACTS))
        // READ_CONTACTS being the newest ask shows the cancelled CAMERA request no longer blocks
        // the queue.
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), asked.last())
    }
}
