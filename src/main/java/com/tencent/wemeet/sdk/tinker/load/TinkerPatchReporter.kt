package com.tencent.wemeet.sdk.tinker.load

import android.content.Context
import com.tencent.tinker.lib.reporter.DefaultPatchReporter

/**
 * The patch reporter handed to Tinker at install. Patch outcomes reach the app through
 * SampleResultService and TinkerWrapper's apply callback, so it keeps Tinker's defaults.
 */
internal class TinkerPatchReporter(context: Context) : DefaultPatchReporter(context)
