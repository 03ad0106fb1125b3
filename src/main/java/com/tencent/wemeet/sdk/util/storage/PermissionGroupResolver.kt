package com.tencent.wemeet.sdk.util.storage

import android.Manifest

object PermissionGroupResolver {
    /**
     * The permissions that a request for [name] asks for: the members of a permission group the
     * app requests, or the name itself when it is a single permission (or a group it does not use).
     */
    fun resolve(name: String): Array<String> {
        return when (name) {
            Manifest.permission_group.LOCATION -> arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            Manifest.permission_group.CALENDAR -> arrayOf(
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
            )
            Manifest.permission_group.CAMERA -> arrayOf(Manifest.permission.CAMERA)
            Manifest.permission_group.MICROPHONE -> arrayOf(Manifest.permission.RECORD_AUDIO)
            Manifest.permission_group.STORAGE -> arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            Manifest.permission_group.PHONE -> arrayOf(Manifest.permission.READ_PHONE_STATE)
            Manifest.permission_group.CONTACTS -> arrayOf(Manifest.permission.READ_CONTACTS)
            else -> arrayOf(name)
        }
    }
}
