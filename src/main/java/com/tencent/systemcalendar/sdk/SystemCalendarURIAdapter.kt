/*
 * Chooses between the platform CalendarContract URIs and a second set under the
 * "com.coloros.calendar" authority, with one UriProvider implementation per set. The first call to
 * any context-taking getter runs ensureAuthorityType. That call keeps the default provider on
 * listed ROM types. On any other ROM it switches only if the alternate calendars table returns
 * rows. The chosen provider and type are cached in this object and reused for every later call.
 * The Int-keyed getters skip detection and the cache entirely, so statistics code can query either
 * provider explicitly.
 */
package com.tencent.systemcalendar.sdk

import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import com.tencent.wemeet.sdk.util.RomUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * URI适配，适配Oppo新建日历属性
 */
object SystemCalendarURIAdapter {
    const val TYPE_DEFAULT = 1
    const val TYPE_OPPO_NEW = 2
    /**
     * Each provider is created lazily on first use and then shared.
     */
    private val defaultUriProvider: UriProvider by lazy { DefaultUriProvider() }
    private val oppoNewUriProvider: UriProvider by lazy { OppoNewUriProvider() }
    /**
     * Starts as the default and is only replaced inside ensureAuthorityType.
     */
    private var uriProvider: UriProvider = defaultUriProvider
    private var uriType = TYPE_DEFAULT
    /**
     * Once true, detection is never repeated, even if calendars appear in the alternate provider
     * later.
     */
    private var hasInitAuthority = false

    /**
     * contract 层级 URI
     */
    fun getContractUri(context: Context): Uri {
        // Each context-taking getter runs detection first, so whichever getter is called first
        // fixes the provider for all of them.
        ensureAuthorityType(context)
        return uriProvider.getContractUri()
    }

    /**
     * calendar 层级 URI
     */
    fun getCalendarUri(context: Context): Uri {
        ensureAuthorityType(context)
        return uriProvider.getCalendarUri()
    }

    /**
     * event 层级 URI
     */
    fun getEventUri(context: Context): Uri {
        ensureAuthorityType(context)
        return uriProvider.getEventUri()
    }

    /**
     * reminder 层级 URI
     */
    fun getReminderUri(context: Context): Uri {
        ensureAuthorityType(context)
        return uriProvider.getReminderUri()
    }

    /**
     * instance 层级 URI
     */
    fun getInstanceUri(context: Context): Uri {
        ensureAuthorityType(context)
        return uriProvider.getInstanceUri()
    }

    /**
     * attendee 层级 URI
     */
    fun getAttendeeUri(context: Context): Uri {
        ensureAuthorityType(context)
        return uriProvider.getAttendeeUri()
    }

    /**
     * 获取当前URI类型
     */
    fun getType(context: Context): Int {
        ensureAuthorityType(context)
        return uriType
    }

    /**
     * 获取提醒方式类型
     */
    fun getReminderMethod(): Int {
        // ROM types 2 and 14 get METHOD_ALERT and every other ROM gets METHOD_DEFAULT, independent
        // of the detected URI type.
        return if (RomUtil.isRomType(2) || RomUtil.isRomType(14)) {
            CalendarContract.Reminders.METHOD_ALERT
        } else CalendarContract.Reminders.METHOD_DEFAULT
    }

    /**
     * Ignores the cached detection result. Any type other than TYPE_OPPO_NEW, including unknown
     * values, maps to the default calendars URI.
     */
    fun getCalendarUri(type: Int): Uri {
        return when (type) {
            TYPE_OPPO_NEW -> {
                oppoNewUriProvider.getCalendarUri()
            }
            else -> {    // TYPE_DEFAULT
                defaultUriProvider.getCalendarUri()
            }
        }
    }

    /**
     * The TYPE_DEFAULT branch and the else branch return the same URI, so unknown types also get
     * the platform instances URI.
     */
    fun getInstanceUri(type: Int): Uri {
        when (type) {
            TYPE_OPPO_NEW -> {
                return oppoNewUriProvider.getInstanceUri()
            }
            TYPE_DEFAULT -> {
                return defaultUriProvider.getInstanceUri()
            }
            else -> {
                return defaultUriProvider.getInstanceUri()
            }
        }
    }

    /**
     * 确保URI类型不会被修改
     */
    private fun ensureAuthorityType(context: Context) {
        if (hasInitAuthority) {
            return
        }
        // Listed ROM types are fixed to the default provider without any query.
        if (isNotOppoRom()) {    // 非OPPO设备，默认
            uriProvider = defaultUriProvider
            uriType = TYPE_DEFAULT
        } else {    // OPPO设备
            // Probes the alternate authority by querying its whole calendars table with no
            // projection or selection.
            val calendarUri = oppoNewUriProvider.getCalendarUri()
            context.contentResolver.query(calendarUri, null, null, null, null).use { query ->
                LogRouter.log(
                    7,
                    LogTag.DEFAULT.name,
                    "oppo new calendar data: ${query?.count}",
                    null,
                    "SystemCalendarURIAdapter.kt",
                    "ensureAuthorityType",
                    94
                )
                // Switches only if at least one calendar row exists. A null cursor or zero rows
                // leaves the default provider in place.
                if (query != null && query.count > 0) {
                    uriProvider = oppoNewUriProvider
                    uriType = TYPE_OPPO_NEW
                }
            }
        }
        // Reached only if the probe query did not throw, so a throwing probe leaves the flag false
        // and the probe runs again on the next call.
        hasInitAuthority = true
    }

    /**
     * Returns true on the first listed ROM type that matches. A ROM matching none of them,
     * including an unrecognised one, is treated as OPPO and gets probed.
     */
    private fun isNotOppoRom(): Boolean {
        // ROM types that are treated as non-OPPO
        val romTypes =
            listOf(3, 4, 5, 6, 7, 1)
        for (romType: Int in romTypes) {
            if (RomUtil.isRomType(romType)) {
                return true
            }
        }
        return false
    }

    /**
     * One method per CalendarContract level, so the two implementations can be swapped without
     * callers changing.
     */
    private interface UriProvider {
        fun getContractUri(): Uri
        fun getCalendarUri(): Uri
        fun getEventUri(): Uri
        fun getReminderUri(): Uri
        fun getInstanceUri(): Uri
        fun getAttendeeUri(): Uri
    }

    /**
     * Returns the platform CalendarContract content URIs unchanged.
     */
    private class DefaultUriProvider : UriProvider {
        override fun getContractUri(): Uri {
            return CalendarContract.CONTENT_URI
        }

        override fun getCalendarUri(): Uri {
            return CalendarContract.Calendars.CONTENT_URI
        }

        override fun getEventUri(): Uri {
            return CalendarContract.Events.CONTENT_URI
        }

        override fun getReminderUri(): Uri {
            return CalendarContract.Reminders.CONTENT_URI
        }

        override fun getInstanceUri(): Uri {
            return CalendarContract.Instances.CONTENT_URI
        }

        override fun getAttendeeUri(): Uri {
            return CalendarContract.Attendees.CONTENT_URI
        }
    }

    /**
     * Builds the same table paths under a different authority. The instances URI ends at
     * "instances/when", so callers append begin and end times just as with Instances.CONTENT_URI.
     */
    private class OppoNewUriProvider : UriProvider {
        private val mAuthority = "com.coloros.calendar"
        override fun getContractUri(): Uri {
            return Uri.parse("content://$mAuthority")
        }

        override fun getCalendarUri(): Uri {
            return Uri.parse("content://$mAuthority/calendars")
        }

        override fun getEventUri(): Uri {
            return Uri.parse("content://$mAuthority/events")
        }

        override fun getReminderUri(): Uri {
            return Uri.parse("content://$mAuthority/reminders")
        }

        override fun getInstanceUri(): Uri {
            return Uri.parse("content://$mAuthority/instances/when")
        }

        override fun getAttendeeUri(): Uri {
            return Uri.parse("content://$mAuthority/attendees")
        }
    }
}
